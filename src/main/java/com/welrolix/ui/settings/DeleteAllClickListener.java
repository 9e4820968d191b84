package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.view.View;

import com.quavatec.android.welrolix.R;

final class DeleteAllClickListener implements View.OnClickListener {
    final UserDictionaryEditorActivity activity;

    DeleteAllClickListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(View view) {
        UserDictionaryEditorActivity useractivity = activity;
        (new AlertDialog.Builder(useractivity)).setCancelable(true).setTitle(useractivity.getString(R.string.delete_dlg_title)).setMessage(useractivity.getString(R.string.delete_dlg_msg)).setPositiveButton(android.R.string.ok, new DeleteAllConfirmListener(useractivity)).setNegativeButton(android.R.string.cancel, new DeleteAllCancelListener(useractivity)).create().show();
    }
}
