/*
 * Handles the three rating dialog choices by position and records each in the editor
 * RateAppChecker opened. Position 0 opens the rate_uri link in a new task and sets RateSuccess, 1
 * sets RemindMeLater so the next check restarts the count at 0, and 2 sets DontRate; RateSuccess
 * or DontRate stops later checks.
 */
package com.welrolix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavatec.android.welrolix.R;

final class RateDialogClickListener implements DialogInterface.OnClickListener
{
    final AnySoftKeyboard keyboard;

    RateDialogClickListener(AnySoftKeyboard softKeyboard)
    {
        keyboard = softKeyboard;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        switch(which)
        {
        case 0:
            Uri uri = Uri.parse(keyboard.getResources().getString(R.string.rate_uri));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            keyboard.startActivity(intent);
            keyboard.rateEditor.putBoolean("RateSuccess", true);
            keyboard.rateEditor.commit();
            break;

        case 1:
            keyboard.rateEditor.putBoolean("RemindMeLater", true);
            keyboard.rateEditor.commit();
            break;

        case 2:
            keyboard.rateEditor.putBoolean("DontRate", true);
            keyboard.rateEditor.commit();
            break;
        }
    }
}
