/*
 * When the download-finished install prompt is cancelled, dismisses the current dialog if there is
 * one and finishes the update activity without installing anything.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class DownloadFinishCancelListener implements DialogInterface.OnCancelListener
{
    final OnlineUpdate update;

    DownloadFinishCancelListener(OnlineUpdate u)
    {
        this.update = u;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (update.dialog != null) update.dialog.dismiss();
        update.finish();
    }
}
