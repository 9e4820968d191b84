/*
 * Highlights a non-empty candidate cell while it is pressed. ACTION_DOWN sets a fixed rgb color
 * and ACTION_UP reapplies more_content_bg; every other action leaves the background as it was.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

final class CellTouchHighlight6 implements View.OnTouchListener {

    final CandidateWindow moreView;

    CellTouchHighlight6(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }


    /**
     * Only non-empty cells change color on press and release. The event is not consumed, so the
     * cell's click listener still receives the tap.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        String text = (String) ((TextView) v).getText();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!text.equals("")) {
                // After this call the view's background is a plain color, not the drawable, so
                // releasing must set the drawable again by resource.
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
