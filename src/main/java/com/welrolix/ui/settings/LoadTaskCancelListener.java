/*
 * Cancels the owning activity's check task when the contact dictionary load dialog is cancelled.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class LoadTaskCancelListener
  implements DialogInterface.OnCancelListener
{
	final ContactDictionaryLoadTask task;
	
	LoadTaskCancelListener(ContactDictionaryLoadTask loadTask)
  {
    task = loadTask;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    // The activity is reached through the load task, and the task keeps that reference.
    this.task.activity.checkTask.cancel(true);
  }
}
