/*
 * Handles cancellation of a dialog shown over ContactsActivity. It stops the activity's check
 * task, dismisses its alert dialog if there is one, and closes the activity.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class ContactsCancelListener implements DialogInterface.OnCancelListener {
    final ContactsActivity activity;

    ContactsCancelListener(ContactsActivity contactsActivity) {
        this.activity = contactsActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        // The task is cancelled first, before the activity closes.
        this.activity.checkTask.cancel(true);
        // The alert dialog may not exist yet, so it is dismissed only when the field is set.
        if (this.activity.alertDialog != null) {
            this.activity.alertDialog.dismiss();
        }
        this.activity.finish();
    }
}
