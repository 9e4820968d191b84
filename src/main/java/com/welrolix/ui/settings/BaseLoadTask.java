/*
 * Shared base for the user-dictionary editor's background loads. onPreExecute shows a spinner on
 * the activity that cannot be cancelled, and the subclass does its work in doInBackground.
 * onPostExecute then dismisses the spinner and calls onDataLoaded on the UI thread.
 */
package com.welrolix.ui.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quavatec.android.welrolix.R;

abstract class BaseLoadTask extends AsyncTask {
    final UserDictionaryEditorActivity activity;
    private ProgressDialog progressDialog;

    private BaseLoadTask(UserDictionaryEditorActivity useractivity) {
        super();
        activity = useractivity;
    }

    BaseLoadTask(UserDictionaryEditorActivity useractivity, byte b) {
        this(useractivity);
    }

    protected abstract void onDataLoaded();

    @Override
    protected void onPostExecute(Object aobj) {
        // progressDialog is set only in onPreExecute, so the task must be started through execute
        // for this dismiss to find it.
        progressDialog.dismiss();
        onDataLoaded();
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getText(R.string.user_dictionary_read_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOwnerActivity(activity);
        progressDialog.show();
    }
}
