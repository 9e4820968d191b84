/*
 * Activity that, on creation, runs a ContactDictionaryLoadTask with the PinyinIme instance.
 * showResultDialog builds its alert dialogs. The task, a Handler and a DismissAndFinishRunnable
 * are all created in the constructor, so they exist before onCreate runs. onDestroy dismisses any
 * alert or progress dialog still held, and onStart and onStop make paired calls into the analytics
 * library.
 */
package com.welrolix.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.drarevan.ime.PinyinIme;
import com.welrolix.dictionaries.ContactDictionary;
import com.quavatec.android.welrolix.R;

public class ContactsActivity extends Activity
{

    PinyinIme ime;

    AlertDialog alertDialog;

    ContactDictionaryLoadTask checkTask;

    Handler handler;

    Runnable checkRunnable;

    ProgressDialog progressDialog;

    public ContactsActivity()
    {
        super();
        checkTask = new ContactDictionaryLoadTask(this);
        // A Handler built with no arguments binds to the looper of the thread running this
        // constructor.
        handler = new Handler();
        checkRunnable = new DismissAndFinishRunnable(this);
    }

    ContactDictionary dictionary;

    /**
     * Shows the result dialog for the given result type, replacing any
     * dialog already shown.
     */
    static void showResultDialog(ContactsActivity activity, int result)
    {
        // The previous dialog is dismissed first, so alertDialog holds at most one result dialog
        // at a time.
        if (activity.alertDialog != null)
            activity.alertDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        // Result 1 gives the congratulations title and text, and 2 gives the checking text. Any
        // other value yields a dialog with only the positive button.
        if (1 == result)
        {
            builder.setTitle(activity.getResources().getText(R.string.Congratulations));
            builder.setMessage(activity.getResources().getText(R.string.Congratulations_info));
        }
        else if (2 == result)
        {
            builder.setTitle(activity.getResources().getText(R.string.Checking));
            builder.setMessage(activity.getResources().getText(R.string.Checking_info));
        }
        // Both the button press and a cancel go to listeners that receive this activity.
        builder.setPositiveButton(R.string.positive, new ContactsDismissListener(activity));
        builder.setOnCancelListener(new ContactsCancelListener(activity));
        activity.alertDialog = builder.create();
        activity.alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ime = PinyinIme.getInstance();
        checkTask.execute(ime);
    }

    @Override
    protected void onDestroy()
    {
        if (alertDialog != null)
            alertDialog.dismiss();
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

}
