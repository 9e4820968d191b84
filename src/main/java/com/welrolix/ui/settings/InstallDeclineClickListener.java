/*
 * Handles the no button of the install prompt: it dismisses the current dialog if there is one and
 * finishes the update activity, leaving the downloaded file untouched.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class InstallDeclineClickListener implements DialogInterface.OnClickListener
{
    final OnlineUpdate update;

    InstallDeclineClickListener(OnlineUpdate u)
    {
        this.update = u;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (update.dialog != null) update.dialog.dismiss();
        update.finish();
    }
}
