package com.welrolix;

import android.view.View;

/**
 * Forwards every click, whatever the view, to handleButtonClick.
 */
final class KeyboardButtonListener implements View.OnClickListener {
	final AnySoftKeyboard keyboard;

	KeyboardButtonListener(AnySoftKeyboard ime) {
		keyboard = ime;
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public final void onClick(View v) {
		keyboard.handleButtonClick();
	}
}
