/*
 * Dialog button handler that keeps one word and asks PhoneticUserWordsActivity to delete it when
 * pressed; the button index is ignored.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class PhoneticWordClickListener implements DialogInterface.OnClickListener {
    final PhoneticUserWordsActivity activity;
    final String word;

    PhoneticWordClickListener(PhoneticUserWordsActivity phoneticuserwordsactivity, String s) {
        activity = phoneticuserwordsactivity;
        word = s;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.deleteWord(word);
    }
}
