/*
 * Dialog button listener that finishes the SendBugReportUiActivity it was given, whichever button
 * was pressed, because whichButton is ignored.
 */
package com.welrolix.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener
{
	final SendBugReportUiActivity activity;
        
	FinishClickListener(SendBugReportUiActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int whichButton)
    {
        activity.finish();
    }
}
