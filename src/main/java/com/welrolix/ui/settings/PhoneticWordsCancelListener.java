/*
 * Cancel handler for PhoneticUserWordsActivity dialogs; it does nothing, since the dialog closes
 * by itself when the button is pressed.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class PhoneticWordsCancelListener implements DialogInterface.OnClickListener {
    final PhoneticUserWordsActivity activity;

    PhoneticWordsCancelListener(PhoneticUserWordsActivity phoneticuserwordsactivity) {
        activity = phoneticuserwordsactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
