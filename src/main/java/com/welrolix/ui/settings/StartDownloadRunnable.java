/*
 * Starts the update activity's download task with the downloadUrl read at run time, reaching the
 * activity through the confirm listener that posted this runnable.
 */
package com.welrolix.ui.settings;

final class StartDownloadRunnable implements Runnable
{
    final UpdateConfirmClickListener confirmListener;

    StartDownloadRunnable(UpdateConfirmClickListener l)
    {
        this.confirmListener = l;
    }

    @Override
    public final void run()
    {
        this.confirmListener.update.downloadTask.execute(this.confirmListener.update.downloadUrl);
    }
}
