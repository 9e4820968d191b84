/*
 * Cancels the update activity's download task, passing true so a running download may be
 * interrupted, whenever the download progress dialog is cancelled.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnCancelListener
{
    final OnlineUpdate update;

    DownloadCancelListener(OnlineUpdate u)
    {
        this.update = u;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        update.downloadTask.cancel(true);
    }
}
