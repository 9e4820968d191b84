/*
 * Press feedback for a CandidateWindow cell, written with a single exit test. On ACTION_DOWN the
 * tint is set and control falls into that test, which returns at once because DOWN is neither UP
 * nor CANCEL.
 */
package com.drarevan.ime;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

/**
 * Highlights a non-empty cell while pressed and restores the default background on release or
 * cancel. Always
 * returns false, so the view's own click handling still runs.
 */
final class CellTouchHighlight15 implements View.OnTouchListener {
	final CandidateWindow host;
	CellTouchHighlight15(CandidateWindow paramCandidateWindow) {
		this.host = paramCandidateWindow;
	}

	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		String str = (String)((TextView)paramView).getText();
		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
			if (!str.equals("")) 
				paramView.setBackgroundColor(Color.rgb(0, 99, 144));
		// Only ACTION_UP or ACTION_CANCEL on a non-empty cell gets past this and resets the background.
		while (paramMotionEvent.getAction() != MotionEvent.ACTION_UP
				&& paramMotionEvent.getAction() != MotionEvent.ACTION_CANCEL
				|| str.equals("")) {
			// The body returns on its first pass, so the while acts as an if and never repeats.
			return false;
		}
		paramView.setBackgroundResource(R.drawable.more_content_bg);
		return false;
	}
}
