/*
 * Handler that dismisses the candidate window it was built with on message code 1 and ignores all
 * other codes.
 */
package com.drarevan.ime;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler {
	
	final CandidateWindow popup;

	DismissHandler(CandidateWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			popup.dismiss();
			break;
		}
	}

}
