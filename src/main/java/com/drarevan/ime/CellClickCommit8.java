/*
 * Looks up the clicked cell's text in the CandidateWindow candidates, picks it at that index
 * through the keyboard, and then restarts the timer. Empty cells are skipped.
 */
package com.drarevan.ime;

import android.view.View;
import android.widget.TextView;

final class CellClickCommit8 implements View.OnClickListener {

    final CandidateWindow moreView;

    CellClickCommit8(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }

    @Override
    public final void onClick(View v) {
        String text = (String) ((TextView) v).getText();
        if (!text.equals("")) {
            moreView.keyboard.pickSuggestion(moreView.candidates.indexOf(text), text);
            moreView.restartTimer();
        }
    }
}
