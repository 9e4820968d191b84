/*
 * Starts the package installer on the file held by an InstallClickListener, then finishes that
 * listener's update screen.
 */
package com.welrolix.ui.settings;

import android.content.Intent;
import android.net.Uri;

final class InstallRunnable implements Runnable
{
    final InstallClickListener installListener;

    InstallRunnable(InstallClickListener l)
    {
        this.installListener = l;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes this VIEW intent to the installer.
        intent.setDataAndType(Uri.fromFile(this.installListener.file), "application/vnd.android.package-archive");
        this.installListener.update.startActivity(intent);
        this.installListener.update.finish();
    }
}
