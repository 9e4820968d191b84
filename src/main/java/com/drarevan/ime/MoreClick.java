/*
 * On the more button, plays feedback and sends the keyboard a delete key, with the last key code
 * as its code array. It then refills the window from the keyboard's suggestions, or dismisses it
 * through setCandidates(null) when there are none.
 */
package com.drarevan.ime;

import android.inputmethodservice.Keyboard;
import android.view.View;

final class MoreClick implements View.OnClickListener {

    final CandidateWindow window;

    MoreClick(CandidateWindow CandidateWindow) {
        window = CandidateWindow;
    }

    public final void onClick(View view) {
        KeyFeedback.getInstance(window.keyboard.getApplicationContext()).playFeedback(100);
        int lastKeyCode = window.keyboard.getKeyboardView().getLastKeyCode();
        
        window.keyboard.onKey(Keyboard.KEYCODE_DELETE, null, -1, new int[] { lastKeyCode }, false);
        if (window.keyboard.hasSuggestions())
            window.setCandidates(window.keyboard.getSuggestions());
        else
            window.setCandidates(null);
    }
}
