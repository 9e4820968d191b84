package com.welrolix;

/**
 * Routes key actions to the current InputModeHandler. Without one, only sendKey has a fallback;
 * the other calls do nothing.
 */
final class KeyActionDispatcher {
	final AnySoftKeyboard keyboard;

	private InputModeHandler listener;

	private KeyActionDispatcher(AnySoftKeyboard ime) {
		this.keyboard = ime;
	}

	KeyActionDispatcher(AnySoftKeyboard paramNameClass1, byte paramByte) {
		this(paramNameClass1);
	}

	/**
	 * @return the listener
	 */
	public final InputModeHandler getListener() {
		return this.listener;
	}

	public final void sendKey(int paramInt) {
		if (this.listener != null)
			this.listener.handleKey(paramInt, null, new int[] { 0 });
		else
			this.keyboard.sendKeyChar((char) paramInt);
	}

	public final void sendKeyWithText(int paramInt,
			CharSequence paramCharSequence) {
		if (this.listener != null)
			this.listener.setCandidate(paramInt, paramCharSequence);
	}

	public final void setListener(InputModeHandler paramInputModeHandler) {
		this.listener = paramInputModeHandler;
	}

	public final void sendText(CharSequence paramCharSequence) {
		if (this.listener != null)
			this.listener.commitText(paramCharSequence);
	}

	public final void finishComposing() {
		if (this.listener != null)
			this.listener.close();
	}
}
