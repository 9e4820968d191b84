/*
 * On yes in the update prompt, posts a StartDownloadRunnable to the activity's handler, which then
 * starts downloadTask with downloadUrl.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class UpdateConfirmClickListener implements DialogInterface.OnClickListener
{
    final OnlineUpdate update;

    UpdateConfirmClickListener(OnlineUpdate u)
    {
        this.update = u;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        update.handler.post(new StartDownloadRunnable(this));
    }
}
