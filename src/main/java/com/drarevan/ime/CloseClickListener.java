/*
 * Closes handwriting input: commits any composing text, sends the keyboard a mode-change key with
 * the last key code attached, dismisses the popup, then plays that last key's feedback.
 */
package com.drarevan.ime;

import android.inputmethodservice.Keyboard;
import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    CloseClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }

    @Override
    public final void onClick(View v) {
        popup.keyboard.getCurrentInputConnection().finishComposingText();
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        popup.keyboard.onKey(Keyboard.KEYCODE_MODE_CHANGE, null, -1, new int[]{keyCode}, false);
        popup.dismiss();
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(keyCode);
    }
}
