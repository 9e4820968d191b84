/*
 * Language button of HandwritingPopup. The keyboard view's last key code is read once and used
 * twice: as the nearby code sent with key -99, and as the feedback to play. The language count
 * comes from turning the InputLanguages collection into an array, so with a single language the
 * popup stays open.
 */
package com.drarevan.ime;

import android.view.View;

import com.welrolix.SettingsHost;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.InputLanguages;

final class LanguageClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    LanguageClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }

    @Override
    public final void onClick(View v) {
        // Commits any composing text first. The -99 key is sent and the popup dismissed only when
        // more than one keyboard is available, but feedback always plays.
        popup.keyboard.getCurrentInputConnection().finishComposingText();
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        if ((InputLanguages.getLanguages((SettingsHost) popup.keyboard)
                .toArray(new InputLanguage[0])).length > 1) {
            popup.keyboard.onKey(-99, null, -1, new int[]{keyCode}, false);
            popup.dismiss();
        }

        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(keyCode);
    }
}
