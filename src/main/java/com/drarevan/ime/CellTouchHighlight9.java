/*
 * Touch feedback for a non-empty CandidateWindow cell: a fixed rgb background while it is pressed,
 * and the more_content_bg drawable once ACTION_UP arrives. Other actions have no effect.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

final class CellTouchHighlight9 implements View.OnTouchListener {

    final CandidateWindow moreView;

    CellTouchHighlight9(CandidateWindow moreViewIn) {
        moreView = moreViewIn;
    }


    /**
     * No highlight for empty text. The touch is passed on by returning false, so the click
     * listener still fires once the background is restored.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        String text = (String) ((TextView) v).getText();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!text.equals("")) {
                // Painting a color removes the drawable background, which is why the release
                // branch sets the resource again instead of another color.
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
