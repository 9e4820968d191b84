/*
 * Asks for confirmation before clearing the dictionary: a cancelable dialog whose OK button runs
 * DeleteAllConfirmListener and whose Cancel button runs DeleteAllCancelListener.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.quavatec.android.welrolix.R;

final class DeleteAllClickListener implements View.OnClickListener {
    final UserDictionaryEditorActivity activity;

    DeleteAllClickListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    /**
     * A fresh dialog and fresh listeners are built on every click, each holding the same activity.
     */
    public final void onClick(View view) {
        (new AlertDialog.Builder(activity)).setCancelable(true).setTitle(activity.getString(R.string.delete_dlg_title)).setMessage(activity.getString(R.string.delete_dlg_msg)).setPositiveButton(android.R.string.ok, new DeleteAllConfirmListener(activity)).setNegativeButton(android.R.string.cancel, new DeleteAllCancelListener(activity)).create().show();
    }
}
