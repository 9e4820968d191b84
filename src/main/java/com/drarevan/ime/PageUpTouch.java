/*
 * Holds a CandidateWindow but changes only the touched view. Moves, and any action other than down
 * and up, leave the background as it is.
 */
package com.drarevan.ime;

import android.view.MotionEvent;
import android.view.View;

import com.quavatec.android.welrolix.R;

/**
 * Swaps the page-up button between its pressed and normal backgrounds on down and up. Returning
 * false keeps the click listener running.
 */
final class PageUpTouch implements View.OnTouchListener {

    final CandidateWindow window;

    PageUpTouch(CandidateWindow CandidateWindow) {
        window = CandidateWindow;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            // Both states are drawable resources, so the release restores the button's own image
            // rather than a flat color.
            view.setBackgroundResource(R.drawable.btn_keyboard_key_action_pressed);
        } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundResource(R.drawable.candidate_more_right_btn);
        } 
        return false;
    }
}
