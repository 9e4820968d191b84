/*
 * Loads related words behind a spinner that cannot be cancelled, keeping only rows whose score is
 * above zero. onPreExecute creates userDictHelper if it is missing. doInBackground queries the
 * activity's tableName and projection off the UI thread. onPostExecute passes the cursor to
 * showWords and then closes the database and the helper.
 */
package com.welrolix.ui.settings;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.drarevan.ime.DictionaryDatabase;
import com.quavatec.android.welrolix.R;

final class RelatedWordsLoadTask extends AsyncTask {
    final PhoneticUserRelatedWordsActivity activity;
    private ProgressDialog progressDialog;

    private RelatedWordsLoadTask(PhoneticUserRelatedWordsActivity phoneticuserrelatedwordsactivity) {
        super();
        activity = phoneticuserrelatedwordsactivity;
    }

    RelatedWordsLoadTask(PhoneticUserRelatedWordsActivity phoneticuserrelatedwordsactivity, byte b) {
        this(phoneticuserrelatedwordsactivity);
    }

    protected final Object doInBackground(Object aobj[]) {
        // Rows whose score is 0, negative or NULL are left out, since an SQL comparison with NULL
        // is never true.
        activity.cursor = activity.database.query(activity.tableName, activity.projection, " score > 0 ", null, null, null, null);
        return "OK";
    }

    protected final void onPostExecute(Object aobj) {
        // doInBackground only returns "OK", so this runs whenever the query does not throw.
        if(((String) aobj).equals("OK")) {
            progressDialog.dismiss();
            PhoneticUserRelatedWordsActivity.showWords(activity, activity.cursor);
            if(activity.database != null && activity.database.isOpen()) {
                activity.database.close();
                activity.closeUserDictHelper();
            }
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(activity.userDictHelper == null) {
            activity.userDictHelper = new DictionaryDatabase(activity);
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getText(R.string.user_dictionary_read_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOwnerActivity(activity);
        progressDialog.show();
    }
}
