/*
 * Dialog button handler that keeps one word id and asks PhoneticUserRelatedWordsActivity to reset
 * that entry's score when pressed; the button index is ignored.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class RelatedWordClickListener implements DialogInterface.OnClickListener {
    final PhoneticUserRelatedWordsActivity activity;
    final String wordId;

    RelatedWordClickListener(PhoneticUserRelatedWordsActivity phoneticuserrelatedwordsactivity, String s) {
        activity = phoneticuserrelatedwordsactivity;
        wordId = s;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.resetScore(wordId);
    }
}
