/*
 * Press highlight for a cell of CandidateWindow. On ACTION_DOWN a non-empty cell gets a fixed rgb
 * background, and on ACTION_UP the more_content_bg drawable is put back; other actions are
 * ignored.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

final class CellTouchHighlight13 implements View.OnTouchListener {

    final CandidateWindow moreView;

    CellTouchHighlight13(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }


    /**
     * Press and release change the background only for non-empty cells. Returning false lets the
     * click listener still receive the tap.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        String text = (String) ((TextView) v).getText();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!text.equals("")) {
                // Setting a color drops the cell's drawable background, so the release branch
                // restores the drawable by its resource id.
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
