/*
 * On the close button, plays key feedback, empties the shared candidate list and dismisses the
 * popup. candidates must already be non-null, because clear is called on it.
 */
package com.drarevan.ime;

import android.view.View;

final class CloseClick implements View.OnClickListener {

    final CandidateWindow window;

    CloseClick(CandidateWindow CandidateWindow) {
        window = CandidateWindow;
    }

    public final void onClick(View view) {
        KeyFeedback.getInstance(window.keyboard.getApplicationContext()).playFeedback(100);
        window.candidates.clear();
        window.dismiss();
    }
}
