/*
 * Shows R.string.bug_report_text in a dialog over an activity that has no layout of its own, and
 * hands the OK button to a FinishClickListener built with this activity.
 */
package com.welrolix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.quavatec.android.welrolix.R;

/**
 * Bug report screen: a dialog whose button closes the screen.
 */
public class SendBugReportUiActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no setContentView, the dialog is all this screen shows.
        new AlertDialog.Builder(this).setMessage(R.string.bug_report_text)
                .setPositiveButton(android.R.string.ok, new FinishClickListener(this)).show();
    }
}
