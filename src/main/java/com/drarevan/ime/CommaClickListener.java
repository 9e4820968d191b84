package com.drarevan.ime;

import android.view.View;

final class CommaClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    CommaClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }


    @Override
    public final void onClick(View v) {
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        // 65292 is U+FF0C, the fullwidth comma. It follows the written character that is pending.
        popup.keyboard.onKey(65292, null, -1, new int[]{keyCode}, false);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(keyCode);
    }
}
