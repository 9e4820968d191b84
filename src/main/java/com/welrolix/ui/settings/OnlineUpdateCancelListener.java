/*
 * Handles cancellation of the online update dialog. It stops the version check task and then
 * dismisses the dialog and closes through OnlineUpdate's static helper.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class OnlineUpdateCancelListener
  implements DialogInterface.OnCancelListener
{
	final OnlineUpdate update;
	
	OnlineUpdateCancelListener(OnlineUpdate onlineupdate)
  {
    this.update = onlineupdate;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    // The check is cancelled before dismissAndFinish, so the task is stopped before the screen
    // closes.
    this.update.versionCheckTask.cancel(true);
    OnlineUpdate.dismissAndFinish(this.update);
  }
}
