/*
 * Waits in run for a keyboard state, then sends a message to the keyboard's handler. Mode 0, set
 * by the constructor, polls isLoading every 25 ms and sends 1000 once it clears or the sleep is
 * interrupted; mode 1 sends 1001 once the input view is shown.
 */
package com.welrolix;

import android.os.Message;

public final class PopupUpdateTask implements Runnable {

	final AnySoftKeyboard keyboard;

	private int mode;

	public PopupUpdateTask(AnySoftKeyboard ime) {
		keyboard = ime;
		mode = 0;
	}

	@Override
	public final void run() {
		Message localMessage = new Message();
		if (mode == 0) {
			do {
				if (!keyboard.isLoading)
					break;
				try {
					Thread.sleep(25L);
				} catch (InterruptedException localInterruptedException) {
					localInterruptedException.printStackTrace();
					break;
				}
			} while (true);
			localMessage.what = 1000;
		} else if (mode != 1) {
			return;

		} else {

			do {
				if (this.keyboard.inputView.isShown())
					break;
			} while (true);
			localMessage.what = 1001;
		}

		keyboard.handler.sendMessage(localMessage);
	}
}
