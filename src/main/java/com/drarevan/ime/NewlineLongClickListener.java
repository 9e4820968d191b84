/*
 * Long-pressing newline commits composing text and runs the keyboard's enter long-press action;
 * returning true consumes the press, so no click follows.
 */
package com.drarevan.ime;

import android.view.View;

final class NewlineLongClickListener implements View.OnLongClickListener {

    final HandwritingPopup popup;

    NewlineLongClickListener(HandwritingPopup popupIn) {
        popup = popupIn;
    }

    @Override
    public final boolean onLongClick(View v) {
        popup.keyboard.getCurrentInputConnection().finishComposingText();
        popup.keyboard.onEnterKeyLongPress();
        return true;
    }
}
