/*
 * Handles the yes button of the install prompt by posting an InstallRunnable to the update
 * activity's handler, passing this listener, which holds both the activity and the downloaded
 * file.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

import java.io.File;

final class InstallClickListener implements DialogInterface.OnClickListener
{
    final File file;
    final OnlineUpdate update;

    InstallClickListener(OnlineUpdate u, File f)
    {
        this.update = u;
        this.file = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        update.handler.post(new InstallRunnable(this));
    }
}
