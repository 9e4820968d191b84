/*
 * The view methods a PointerTracker calls to redraw keys and move the preview.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;

/**
 * What a PointerTracker asks of its keyboard view.
 */
interface KeyboardViewCallbacks {
	/** The key under the pointer changed (-1 for none): move the preview. */
	void setCurrentKey(int keyIndex, PointerTracker tracker);

	/**
	 * Redraws one key after its pressed state changes.
	 */
	void invalidateKey(Key key);

	boolean isPreviewEnabled();
}
