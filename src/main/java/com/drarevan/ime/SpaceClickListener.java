/*
 * Sends a space (character 32) to the keyboard with the last key code attached, and plays the
 * feedback of key code 32 rather than that of the last key.
 */
package com.drarevan.ime;

import android.view.View;

final class SpaceClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    SpaceClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    @Override
    public final void onClick(View v) {
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        popup.keyboard.onKey(32, null, -1, new int[]{keyCode}, false);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(32);
    }
}
