/*
 * Positions the candidate popup just above the candidate view each time it runs: a hidden popup is
 * shown there and a showing one is moved there. Nothing happens while the view has no window
 * token.
 */
package com.welrolix;

import android.os.Handler;
import android.view.Gravity;

final class CandidatePopupHandler extends Handler implements Runnable {

	final AnySoftKeyboard keyboard;

	private int[] location;

	private CandidatePopupHandler(AnySoftKeyboard ime) {
		location = new int[2];
		this.keyboard = ime;
	}

	@Override
	public final void run() {
		if (this.keyboard.candidateView.getWindowToken() == null)
			return;
		this.keyboard.candidateView.getLocationInWindow(location);
		if (!this.keyboard.candidatePopup.isShowing()) {
			// The y offset is the view's top minus the popup height, e.g. 400 - 60 = 340.
			this.keyboard.candidatePopup
					.showAtLocation(this.keyboard.candidateView, Gravity.TOP | Gravity.LEFT, location[0],
							location[1] - this.keyboard.candidatePopup.getHeight());
		} else {
			this.keyboard.candidatePopup.update(location[0], location[1]
					- this.keyboard.candidatePopup.getHeight(),
					this.keyboard.candidatePopup.getWidth(),
					this.keyboard.candidatePopup.getHeight());
		}		
	}

	CandidatePopupHandler(AnySoftKeyboard ime, byte paramByte) {
		this(ime);
	}
}
