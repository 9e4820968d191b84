package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

/**
 * Highlights the fourth cell of the top row while it is pressed; action 0 is ACTION_DOWN and 1 is
 * ACTION_UP. Empty cells are left unchanged.
 */
final class CellTouchHighlight4 implements View.OnTouchListener {

    final CandidateWindow window;

    CellTouchHighlight4(CandidateWindow candidatewindow) {
        window = candidatewindow;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        String txt = (String) ((TextView) view).getText();
        if (motionevent.getAction() == 0) {
            if(!txt.equals(""))view.setBackgroundColor(Color.rgb(0, 99, 144));
        } else if (motionevent.getAction() == 1 && !txt.equals("")) {
            view.setBackgroundResource(R.drawable.more_content_bg);
        }
        return false;
    }
}
