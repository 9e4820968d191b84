/*
 * Cancel handler for PhoneticUserRelatedWordsActivity dialogs; it does nothing, since the dialog
 * closes by itself when the button is pressed.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;

final class RelatedWordsCancelListener implements DialogInterface.OnClickListener {
    final PhoneticUserRelatedWordsActivity activity;

    RelatedWordsCancelListener(PhoneticUserRelatedWordsActivity phoneticuserrelatedwordsactivity) {
        activity = phoneticuserrelatedwordsactivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
