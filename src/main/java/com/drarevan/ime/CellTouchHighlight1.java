/*
 * Press feedback for a CandidateWindow cell: ACTION_DOWN paints a fixed rgb color over a non-empty
 * cell, and ACTION_UP puts back the more_content_bg drawable. Moves and other actions change
 * nothing.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

final class CellTouchHighlight1 implements View.OnTouchListener {

    final CandidateWindow moreView;

    CellTouchHighlight1(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }


    /**
     * Empty cells stay unhighlighted. Returning false keeps the view's own click handling, so
     * selection follows the up event.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        String text = (String) ((TextView) v).getText();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!text.equals("")) {
                // The plain color replaces the drawable background, so the release branch has to
                // set the drawable resource again.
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
