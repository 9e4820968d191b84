/*
 * Acts as the popup keyboard's TouchListener and forwards each key to the parent view's listener.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.PopupKeyboard;

/**
 * Passes a popup keyboard's key to the listener of the view that opened it, then closes the popup.
 */
final class MiniKeyboardListener implements TouchListener {
	private final AnyKeyboardBaseView parent;
	final PopupKeyboard keyboard;

	MiniKeyboardListener(AnyKeyboardBaseView parent, PopupKeyboard keyboard) {
		this.parent = parent;
		this.keyboard = keyboard;
	}

	/**
	 * The parent listener gets no beginTouch or endTouch from the popup.
	 */
	@Override
	public void beginTouch() {
	}

	@Override
	public void endTouch() {
	}

	@Override
	public void onKey(int primaryCode, Key key, int multiTapIndex, int[] nearByCodes, boolean fromUI) {
		parent.touchListener.onKey(primaryCode, key, multiTapIndex, nearByCodes, fromUI);
		// Dismissal follows forwarding, so one key ends the popup.
		parent.dismissMiniKeyboard();
	}
}
