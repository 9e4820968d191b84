/*
 * Handles the Cancel button of the delete-all dialog by doing nothing, since the dialog closes by
 * itself when the button is pressed.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final UserDictionaryEditorActivity activity;

    DeleteAllCancelListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
