/*
 * Routes key codes, candidate picks, committed text and finish requests to the input mode handler
 * set through setListener. With no handler, sendKey falls back to sending the code as a char
 * through the keyboard, and the other calls do nothing.
 */
package com.welrolix;

final class KeyActionDispatcher {
	final AnySoftKeyboard keyboard;

	private InputModeHandler listener;

	private KeyActionDispatcher(AnySoftKeyboard ime) {
		this.keyboard = ime;
	}

	KeyActionDispatcher(AnySoftKeyboard ime, byte paramByte) {
		this(ime);
	}

	/**
	 * @return the listener
	 */
	public final InputModeHandler getListener() {
		return this.listener;
	}

	public final void sendKey(int code) {
		if (this.listener != null)
			this.listener.handleKey(code, null, new int[] { 0 });
		else
			this.keyboard.sendKeyChar((char) code);
	}

	public final void pickCandidate(int index,
			CharSequence text) {
		if (this.listener != null)
			this.listener.setCandidate(index, text);
	}

	public final void setListener(InputModeHandler listener) {
		this.listener = listener;
	}

	public final void sendText(CharSequence text) {
		if (this.listener != null)
			this.listener.commitText(text);
	}

	public final void finishComposing() {
		if (this.listener != null)
			this.listener.close();
	}
}
