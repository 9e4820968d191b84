/*
 * Message handler for the keyboard popup. Messages 0, 17 and 1000 are accepted and ignored, and
 * other unknown codes go to the base Handler. Message 1001 dismisses any showing popup, sizes it
 * to the display width and the input view height, and shows it again at the input view with
 * centered gravity.
 */
package com.welrolix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

final class PopupSizeHandler extends Handler {
	final AnySoftKeyboard keyboard;

	PopupSizeHandler(AnySoftKeyboard ime) {
		keyboard = ime;
	}

	/**
	 * Handler of our keyboard
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 17:
		case 1000:
			break;
		// PopupUpdateTask sends 1001 after it sees the input view shown, so the input view height
		// read below is that of a shown view.
		case 1001:
			WindowManager localWindowManager;
			Display localDisplay;

			localWindowManager = (WindowManager) keyboard
					.getSystemService(Context.WINDOW_SERVICE);
			localDisplay = localWindowManager.getDefaultDisplay();

			if ((this.keyboard.keyboardPopup != null) && (this.keyboard.keyboardPopup.isShowing()))
				this.keyboard.keyboardPopup.dismiss();
			keyboard.keyboardPopup.setWidth(localDisplay.getWidth());
			keyboard.keyboardPopup.setHeight(keyboard.inputView.getHeight());

			// In full-screen mode the same size is also passed to resize, and the full-screen
			// state is refreshed before showing.
			if (this.keyboard.isFullScreen == true) {
				int[] arrayOfInt = new int[2];
				arrayOfInt[0] = localDisplay.getWidth();
				arrayOfInt[1] = keyboard.inputView.getHeight();
				this.keyboard.keyboardPopup.resize(arrayOfInt);
				keyboard.updateFullscreenMode();
			}

			this.keyboard.keyboardPopup.showAt(keyboard.inputView, Gravity.CENTER, keyboard.inputView.getHeight());
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
