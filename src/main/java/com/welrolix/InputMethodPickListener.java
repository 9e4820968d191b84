package com.welrolix;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;

import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyboardConstants;

/**
 * ImeTitles and ImeValues are parallel arrays. A position valid for the titles indexes the values,
 * so the values must be at least as long.
 */
final class InputMethodPickListener implements DialogInterface.OnClickListener {
	final AnySoftKeyboard keyboard;
	final CharSequence[] ImeTitles;
	final CharSequence[] ImeValues;

	InputMethodPickListener(AnySoftKeyboard ime,
			CharSequence[] paramArrayOfCharSequence1,
			CharSequence[] paramArrayOfCharSequence2) {
		super();
		this.keyboard = ime;
		this.ImeTitles = paramArrayOfCharSequence1;
		this.ImeValues = paramArrayOfCharSequence2;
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
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		// Negative or out-of-range positions only dismiss.
		if ((paramInt < 0) || (paramInt >= this.ImeTitles.length))
			return;
		CharSequence localCharSequence = this.ImeValues[paramInt];
		EditorInfo localEditorInfo = this.keyboard.getCurrentInputEditorInfo();

		/* Deactivate the current InputModeHandler */
		InputModeHandler localInputModeHandler = this.keyboard.keyDispatcher.getListener();

		// The old handler is deactivated before the switch. The secondary dispatcher is cleared
		// only when the primary dispatcher has no listener.
		if (localInputModeHandler != null) {
			localInputModeHandler.setActive(false);
		} else if (this.keyboard.secondaryDispatcher != null) {
			localInputModeHandler = this.keyboard.secondaryDispatcher.getListener();
			if (localInputModeHandler != null)
				localInputModeHandler.setActive(false);
			this.keyboard.secondaryDispatcher.setListener(null);
		}

		Keyboard localKeyCharChecker = AnySoftKeyboard.keyboardSwitcher.getKeyboardById(
				localEditorInfo, localCharSequence.toString());

		AnySoftKeyboard localKeyboard = this.keyboard;
		int i = KeyboardConstants.mode;

		localKeyboard.switchKeyboard(localEditorInfo, localKeyCharChecker);
		this.keyboard.refreshInputMode();
		this.keyboard.updateKey();
		// Fetched again rather than reusing the handler deactivated above, so the handler current
		// after the switch is the one activated.
		localInputModeHandler = this.keyboard.keyDispatcher.getListener();
		if (localInputModeHandler != null) {
			localInputModeHandler.setActive(true);
		}
	}
}
