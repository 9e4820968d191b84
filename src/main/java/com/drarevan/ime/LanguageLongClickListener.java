/*
 * Long-press handler of the popup's language button; AnySoftKeyboard.onModeKeyLongPress answers it
 * by opening the language picker.
 */
package com.drarevan.ime;

import android.view.View;

final class LanguageLongClickListener implements View.OnLongClickListener {

    final HandwritingPopup popup;

    LanguageLongClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Commits composing text before the long press is handed on. Returning true consumes it.
        popup.keyboard.getCurrentInputConnection().finishComposingText();
        popup.keyboard.onModeKeyLongPress();
        return true;
    }
}
