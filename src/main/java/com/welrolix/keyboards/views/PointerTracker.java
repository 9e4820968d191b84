/*
 * Drives one pointer through a press. onDownEvent finds and presses the key and starts the repeat
 * and long-press timers on KeyPreviewHandler. onMoveEvent restarts the long press whenever the key
 * under the finger changes. onUpEvent sends the key unless a long press, cancel or repeat has
 * already handled it. All sending goes through sendKey, which asks the KeyDetector for nearby
 * codes and hands them to the TouchListener. The processed and repeating flags are reset on each
 * down.
 */
package com.welrolix.keyboards.views;

import android.content.Context;
import android.preference.PreferenceManager;

import com.quavatec.android.welrolix.R;
import com.welrolix.keyboards.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Follows one pointer over the keys: presses and previews the key under it, repeats a repeatable
 * key while it is held, opens the key's popup on a long press, and on release sends the key to the
 * listener with the codes near the touch.
 */
final class PointerTracker {
	final int pointerId;
	/** A word a swipe spelled: the released key carries it as its text. */
	StringBuilder wordBuffer;
	/** The swipe's other words: the released key carries them as its candidates. */
	List<String> suggestions;
	/** The last code sent. */
	int lastCode;

	private final KeyPreviewHandler handler;
	private final KeyDetector detector;
	private final KeyboardViewCallbacks callbacks;
	private final long longPressTimeout;
	private TouchListener listener;
	private Key[] keys;
	private int keyIndex = -1;
	private int lastX;
	private int lastY;
	/** Set once the press has been handled (popup opened, long press sent), so the release sends nothing. */
	private boolean processed;
	/** A repeatable key sends on press and while held, not on release. */
	private boolean repeating;

	PointerTracker(int id, KeyPreviewHandler handler, KeyDetector detector, KeyboardViewCallbacks callbacks) {
		pointerId = id;
		this.handler = handler;
		this.detector = detector;
		this.callbacks = callbacks;
		final Context context = handler.previewView.getContext();
		// Read once, when the tracker is built, with a default of 400 ms. A value that is not a
		// number makes parseLong throw.
		longPressTimeout = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(context.getString(R.string.settings_key_long_press_timeout), "400"));
	}

	void setKeyboard(Key[] keys, float hysteresis) {
		this.keys = keys;
		// Forgets the current key, because an index from the old keyboard would point at a
		// different key.
		keyIndex = -1;
	}

	void setListener(TouchListener listener) {
		this.listener = listener;
	}

	Key[] getKeys() {
		return keys;
	}

	Key getKey(int index) {
		// Bounds-checked, so -1 or an out-of-range index gives null.
		return keys != null && index >= 0 && index < keys.length ? keys[index] : null;
	}

	Key getCurrentKey() {
		return getKey(keyIndex);
	}

	int getKeyIndex(int x, int y) {
		// Passing null skips collecting nearby codes.
		return detector.findKeyIndex(x, y, null);
	}

	int getLastX() {
		return lastX;
	}

	int getLastY() {
		return lastY;
	}

	boolean isModifier() {
		final Key key = getCurrentKey();
		return key != null && key.modifier;
	}

	boolean isOnModifierKey(int x, int y) {
		final Key key = getKey(getKeyIndex(x, y));
		return key != null && key.modifier;
	}

	void setAlreadyProcessed() {
		processed = true;
	}

	CharSequence getPreviewText(Key key, boolean shifted) {
		return key.label;
	}

	/** Makes the key at index the pressed one (none for -1) and moves the preview to it. */
	void updateKey(int index) {
		// The old key is released before the new one is pressed, so at most one key of this
		// tracker shows as pressed. Each changed key is redrawn.
		final Key old = getKey(keyIndex);
		if (old != null) {
			old.pressed = false;
			callbacks.invalidateKey(old);
		}
		keyIndex = index;
		final Key key = getKey(index);
		if (key != null) {
			key.pressed = true;
			callbacks.invalidateKey(key);
		}
		// Also runs for -1, when no key is under the pointer.
		callbacks.setCurrentKey(index, this);
	}

	void onDownEvent(int x, int y, long eventTime) {
		lastX = x;
		lastY = y;
		// A new press clears the flags left by the previous one.
		processed = false;
		repeating = false;
		final int index = getKeyIndex(x, y);
		updateKey(index);
		final Key key = getKey(index);
		if (key == null) {
			return;
		}
		if (key.repeatable) {
			repeating = true;
			// A repeatable key sends once at the down, which is why its release sends nothing.
			sendKey(key, key.codes[0], x, y);
			handler.startKeyRepeatTimer(index, this);
		}
		// The long-press timer starts for every key, repeatable or not.
		handler.startLongPressTimer(longPressTimeout, index, this);
	}

	void onMoveEvent(int x, int y) {
		lastX = x;
		lastY = y;
		// After a long press or a cancel, moves only update the position used by later repeats.
		if (processed) {
			return;
		}
		final int index = getKeyIndex(x, y);
		if (index != keyIndex) {
			// Leaving a key stops its repeat and long press. The new key gets a new long-press
			// timer but no repeat.
			handler.cancelKeyTimers();
			updateKey(index);
			if (index >= 0) {
				handler.startLongPressTimer(longPressTimeout, index, this);
			}
		}
	}

	void onUpEvent(int x, int y, long eventTime) {
		// the view's up during a swipe only holds the word so far: it goes out on the real up
		if (wordBuffer != null && handler.previewView.swipeActive) {
			return;
		}
		// The timers are cancelled first, so no repeat or long press fires after the release.
		handler.cancelKeyTimers();
		lastX = x;
		lastY = y;
		// The key is looked up again at the release point rather than taken from keyIndex.
		final Key key = getKey(getKeyIndex(x, y));
		// Clearing unpresses the key and updates the preview before the listener runs.
		updateKey(-1);
		if (key != null && !processed && !repeating) {
			sendKey(key, key.codes[0], x, y);
		}
	}

	void onCancelEvent() {
		handler.cancelKeyTimers();
		updateKey(-1);
		// Marking the press as processed makes a later up send nothing.
		processed = true;
	}

	void repeatKey(int index) {
		final Key key = getKey(index);
		// Uses the last position, so the nearby codes follow the finger while the key is held.
		if (key != null) {
			sendKey(key, key.codes[0], lastX, lastY);
		}
	}

	/** A long press that opened no popup sends the key's long-press code, if it has one, instead of the key. */
	void onLongPress(int index) {
		final Key key = getKey(index);
		// A long-press code of 0 means there is none. processed then stays false, and the key goes
		// out normally on release.
		if (key != null && key.longPressCode != 0 && !processed) {
			processed = true;
			sendKey(key, key.longPressCode, lastX, lastY);
		}
	}

	/** A swiped word goes out as the key's text and candidates, under its first letter. */
	private void sendKey(Key key, int code, int x, int y) {
		// The detector sets the size: 36 for ProximityKeyDetector and 1 for a popup. Slots the
		// detector leaves untouched stay -1.
		final int[] nearCodes = new int[detector.nearbyCodesLimit()];
		Arrays.fill(nearCodes, -1);
		detector.findKeyIndex(x, y, nearCodes);
		// For example, a buffer holding "hello" sends the code of 'h' and sets key.text to
		// "hello". The key object itself is changed.
		if (wordBuffer != null && wordBuffer.length() > 0) {
			key.text = wordBuffer.toString();
			// Copied into a new list, so later changes to suggestions do not reach the key.
			key.candidates = suggestions != null ? new ArrayList<CharSequence>(suggestions) : null;
			code = wordBuffer.charAt(0);
		}
		// Recorded even when no listener is set.
		lastCode = code;
		if (listener != null) {
			listener.onKey(code, key, 0, nearCodes, true);
		}
	}
}
