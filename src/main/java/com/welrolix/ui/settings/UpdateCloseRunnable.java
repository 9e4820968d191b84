/*
 * Holds one OnlineUpdate and passes it to OnlineUpdate.dismissAndFinish when run, so the call can
 * be deferred, for example through a handler.
 */
package com.welrolix.ui.settings;

/**
 * Posts-ready wrapper that closes the OnlineUpdate dialog.
 */
final class UpdateCloseRunnable
  implements Runnable
{
	final OnlineUpdate update;
	
	UpdateCloseRunnable(OnlineUpdate onlineupdate)
  {
    this.update = onlineupdate;
  }

  public final void run()
  {
    // The dialog is closed through a static helper that takes the OnlineUpdate instance.
    OnlineUpdate.dismissAndFinish(this.update);
  }
}
