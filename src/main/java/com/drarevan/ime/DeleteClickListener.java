/*
 * Single delete: commits the composing text, then sends key code -8 to the keyboard with the last
 * key code as its codes array and plays that last key's feedback.
 */
package com.drarevan.ime;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    DeleteClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    @Override
    public final void onClick(View v) {
        popup.keyboard.getCurrentInputConnection().finishComposingText();
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        popup.keyboard.onKey(-8, null, -1, new int[]{keyCode}, false);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(keyCode);
    }
}
