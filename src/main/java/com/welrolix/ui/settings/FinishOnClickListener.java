/*
 * Dialog button handler that finishes the editor activity only when its finishAfterEdit flag is
 * set, and otherwise leaves it open.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final UserDictionaryEditorActivity activity;

    FinishOnClickListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        if(activity.finishAfterEdit) {
            activity.finish();
        }
    }
}
