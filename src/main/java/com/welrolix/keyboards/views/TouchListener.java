/*
 * The one outlet for keys from keyboard views. PointerTracker always passes multiTapIndex 0 and
 * fromUI true.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;

/**
 * Receives what a keyboard view's keys send. beginTouch and endTouch bracket each touch event.
 */
public interface TouchListener {
	void beginTouch();

	void endTouch();

	/** A key: its code, the key itself (null for codes sent without one) and the codes near the touch. */
	void onKey(int primaryCode, Key key, int multiTapIndex, int[] nearByCodes, boolean fromUI);
}
