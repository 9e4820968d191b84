package com.drarevan.ime;

import android.view.View;

final class PeriodClickListener implements View.OnClickListener {

    final HandwritingPopup popup;

    PeriodClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }

    @Override
    public final void onClick(View v) {
        int keyCode = popup.keyboard.getKeyboardView().getLastKeyCode();
        // 12290 is U+3002, the ideographic full stop. It follows the written character that is
        // pending.
        popup.keyboard.onKey(12290, null, -1, new int[]{keyCode}, false);
        KeyFeedback.getInstance(popup.keyboard.getApplicationContext()).playFeedback(keyCode);
    }
}
