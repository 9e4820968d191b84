package com.welrolix;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Position 0 opens settings and 1 shows the system input method picker; anything else only
 * dismisses.
 */
final class ImeChooserListener implements DialogInterface.OnClickListener {
	final AnySoftKeyboard keyboard;

	ImeChooserListener(AnySoftKeyboard ime) {
		keyboard = ime;
	}

	/**
	 * Called when a dialog click.
	 * 
	 * @param dialog
	 *            The dialog that received the click.
	 * @param which
	 *            The button that was clicked (e.g. BUTTON1) or the position
	 *            that was clicked
	 */
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			this.keyboard.openSettings();
			break;

		case 1:
			((InputMethodManager) this.keyboard
					.getSystemService("input_method")).showInputMethodPicker();
			break;
		}
	}
}
