/*
 * Touch listener for cells[0][3]: a press paints a solid color, and a release restores the
 * more_content_bg drawable that filled cells get from setCandidates.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

/**
 * Highlights the fourth cell of the top row while it is pressed. Empty cells are left unchanged.
 */
final class CellTouchHighlight4 implements View.OnTouchListener {

    final CandidateWindow window;

    CellTouchHighlight4(CandidateWindow candidatewindow) {
        window = candidatewindow;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        // The text is read on every event, because paging changes a cell's text and blank cells
        // must stay unhighlighted.
        String txt = (String) ((TextView) view).getText();
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            if(!txt.equals(""))view.setBackgroundColor(Color.rgb(0, 99, 144));
        } else if (motionevent.getAction() == MotionEvent.ACTION_UP && !txt.equals("")) {
            view.setBackgroundResource(R.drawable.more_content_bg);
        }
        // Returning false leaves the event unconsumed, so the cell's click listener still commits
        // the candidate.
        return false;
    }
}
