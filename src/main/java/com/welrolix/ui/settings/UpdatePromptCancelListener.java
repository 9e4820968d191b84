/*
 * When the update prompt is cancelled, cancels versionCheckTask with interruption allowed,
 * dismisses the current dialog if there is one, and finishes the update activity.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class UpdatePromptCancelListener implements DialogInterface.OnCancelListener
{
    final OnlineUpdate update;

    UpdatePromptCancelListener(OnlineUpdate u)
    {
        this.update = u;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        update.versionCheckTask.cancel(true);
        if (update.dialog != null) update.dialog.dismiss();
        update.finish();
    }
}
