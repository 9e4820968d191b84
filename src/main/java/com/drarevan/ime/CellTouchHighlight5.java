/*
 * Cell press feedback for CandidateWindow. A non-empty cell gets a fixed rgb background on
 * ACTION_DOWN and the more_content_bg drawable back on ACTION_UP; moves and other actions leave it
 * unchanged.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

final class CellTouchHighlight5 implements View.OnTouchListener {

    final CandidateWindow moreView;

    CellTouchHighlight5(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }

    /**
     * Cells with empty text get no highlight. Returning false lets the view's own handling
     * continue, so the click listener still fires after ACTION_UP restores the background.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        String text = (String) ((TextView) v).getText();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!text.equals("")) {
                // The color replaces the drawable background outright, so the up branch must set
                // the drawable resource to restore the normal cell.
                v.setBackgroundColor(Color.rgb(0, 99, 144));
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!text.equals("")) {
                v.setBackgroundResource(R.drawable.more_content_bg);
            }
        }
        return false;
    }
}
