/*
 * Runs the view's key timers as messages on the main thread. PointerTracker starts the repeat and
 * long-press timers. The repeat message posts itself again until cancelKeyRepeatTimer removes it.
 * The long-press message either opens the key's popup or falls back to the tracker's long press.
 */
package com.welrolix.keyboards.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * The timers of a keyboard view: 1 shows the preview of key arg1, 2 hides the preview, 3 repeats
 * key arg1, 4 is the long press of key arg1 (obj is the PointerTracker).
 */
final class KeyPreviewHandler extends Handler {
	private static final int REPEAT_START_DELAY = 400;
	private static final int REPEAT_INTERVAL = 50;

	final AnyKeyboardBaseView previewView;
	private boolean inKeyRepeat;

	KeyPreviewHandler(AnyKeyboardBaseView previewView) {
		// Bound to the main looper, so every message is handled on the UI thread.
		super(Looper.getMainLooper());
		this.previewView = previewView;
	}

	@Override
	public void handleMessage(Message msg) {
		final PointerTracker tracker = (PointerTracker) msg.obj;
		switch (msg.what) {
		case 1:
			previewView.showKey(msg.arg1, tracker);
			break;
		case 2:
			// Hiding the preview only changes its visibility, so the view can show the preview
			// again later.
			previewView.previewContainer.setVisibility(View.INVISIBLE);
			break;
		case 3:
			tracker.repeatKey(msg.arg1);
			// The first repeat comes 400 ms after the press and then one follows every 50 ms, so a
			// key held for one second sends 13 repeats.
			sendMessageDelayed(obtainMessage(3, msg.arg1, 0, tracker), REPEAT_INTERVAL);
			break;
		case 4:
			// The tracker's own long press runs only when no popup opened.
			if (!previewView.openPopupIfRequired(msg.arg1, tracker)) {
				tracker.onLongPress(msg.arg1);
			}
			break;
		}
	}

	void startKeyRepeatTimer(int keyIndex, PointerTracker tracker) {
		inKeyRepeat = true;
		sendMessageDelayed(obtainMessage(3, keyIndex, 0, tracker), REPEAT_START_DELAY);
	}

	void startLongPressTimer(long delay, int keyIndex, PointerTracker tracker) {
		// Only one long press can be pending at a time: starting a new one replaces the old.
		removeMessages(4);
		sendMessageDelayed(obtainMessage(4, keyIndex, 0, tracker), delay);
	}

	void cancelKeyRepeatTimer() {
		// Clearing the flag together with removing pending repeats keeps isInKeyRepeat matched to
		// the queue.
		inKeyRepeat = false;
		removeMessages(3);
	}

	boolean isInKeyRepeat() {
		return inKeyRepeat;
	}

	/** Stops the repeat and the long press. */
	void cancelKeyTimers() {
		cancelKeyRepeatTimer();
		removeMessages(4);
	}

	/** Drops a pending show or hide of the preview. */
	void cancelDelayed() {
		removeMessages(1);
		removeMessages(2);
	}
}
