/*
 * Handles a pick from a list of keyboards: it dismisses the dialog, resolves the chosen value to a
 * keyboard for the current editor and switches to it. Before the switch, the active input mode
 * handler is deactivated, taken from the main dispatcher or else from the secondary one, which is
 * then cleared. After the switch, the input mode and action key are refreshed and the handler the
 * main dispatcher then holds is activated.
 */
package com.welrolix;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;

import com.welrolix.keyboards.Keyboard;
import com.welrolix.keyboards.KeyboardConstants;

final class InputMethodPickListener implements DialogInterface.OnClickListener {
	final AnySoftKeyboard keyboard;
	final CharSequence[] ImeTitles;
	final CharSequence[] ImeValues;

	InputMethodPickListener(AnySoftKeyboard ime,
			CharSequence[] titles,
			CharSequence[] values) {
		super();
		this.keyboard = ime;
		this.ImeTitles = titles;
		this.ImeValues = values;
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
		// Positions outside the titles list, such as negative button codes, close the dialog
		// without switching; values is read at the same position, so both arrays must line up.
		if ((which < 0) || (which >= this.ImeTitles.length))
			return;
		CharSequence localCharSequence = this.ImeValues[which];
		EditorInfo localEditorInfo = this.keyboard.getCurrentInputEditorInfo();

		/* Deactivate the current InputModeHandler */
		InputModeHandler localInputModeHandler = this.keyboard.keyDispatcher.getListener();

		if (localInputModeHandler != null) {
			localInputModeHandler.setActive(false);
		} else if (this.keyboard.secondaryDispatcher != null) {
			localInputModeHandler = this.keyboard.secondaryDispatcher.getListener();
			if (localInputModeHandler != null)
				localInputModeHandler.setActive(false);
			this.keyboard.secondaryDispatcher.setListener(null);
		}

		Keyboard pickedKeyboard = AnySoftKeyboard.keyboardSwitcher.getKeyboardById(
				localEditorInfo, localCharSequence.toString());

		int i = KeyboardConstants.mode;

		this.keyboard.switchKeyboard(localEditorInfo, pickedKeyboard);
		this.keyboard.refreshInputMode();
		this.keyboard.updateActionKey();
		localInputModeHandler = this.keyboard.keyDispatcher.getListener();
		if (localInputModeHandler != null) {
			localInputModeHandler.setActive(true);
		}
	}
}
