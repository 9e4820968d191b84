/*
 * Sends a newline (character 10) to the keyboard with the last key code attached, then plays the
 * feedback of key code 10 rather than that of the last key.
 */
package com.drarevan.ime;

import android.view.View;

final class NewlineClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    NewlineClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    @Override
    public final void onClick(View v) {
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        popup.keyboard.onKey(10, null, -1, new int[]{keyCode}, false);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(10);
    }
}
