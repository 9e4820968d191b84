package com.welrolix;

import android.os.Handler;
import android.os.Message;

final class EngineMessageHandler extends Handler {
	final SuggestionController engine;

	EngineMessageHandler(SuggestionController controller) {
		this.engine = controller;
	}

	/**
	 * Codes 0, 1 and 2 update the suggestions, recompose the word at the cursor and end the
	 * suggestion wait. Codes 17 and 1000 are dropped, and any
	 * other code goes to the default Handler.
	 */
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			super.handleMessage(msg);
			break;
		case 17:
		case 1000:
			break;
		case SuggestionController.UPDATE_IMMEDIATELY:
			this.engine.performUpdateSuggestions();
			break;
		case SuggestionController.TYPING_STATUS_IDLE:
			this.engine.recomposeWordAtCursor();
			break;
		case SuggestionController.FINALIZE_SUGGESTIONS:
			this.engine.onSuggestionTimeout();
		}
	}
}
