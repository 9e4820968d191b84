/*
 * Searches every popup key for the one nearest by distance to its edges, and reports only the
 * winning key's first code.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;

/**
 * The key detector of a popup keyboard: the key nearest the finger, as long as the finger is no
 * farther than the slide allowance outside it.
 */
final class MiniKeyboardKeyDetector extends KeyDetector {
	private final int slideAllowanceSquare;

	MiniKeyboardKeyDetector(float slideAllowance) {
		slideAllowanceSquare = (int) (slideAllowance * slideAllowance);
	}

	@Override
	protected int nearbyCodesLimit() {
		return 1;
	}

	@Override
	public int findKeyIndex(int inputX, int inputY, int[] allCodes) {
		final Key[] keys = getKeys();
		final int x = normalizeX(inputX);
		final int y = normalizeY(inputY);
		int closest = -1;
		// Starting one above the allowance means a key is taken only if its squared distance is at
		// most the allowance. On a tie, the earlier key stays.
		int closestDistance = slideAllowanceSquare + 1;
		for (int i = 0; i < keys.length; i++) {
			final Key key = keys[i];
			// This is the distance to the key's rectangle and is zero inside it. For example, a
			// key at x 100 with width 50 and a touch at 170 give dx 20.
			final int dx = Math.max(0, Math.max(key.x - x, x - key.x - key.width));
			final int dy = (int) Math.max(0, Math.max(key.y - y, y - key.y - key.height));
			if (dx * dx + dy * dy < closestDistance) {
				closest = i;
				closestDistance = dx * dx + dy * dy;
			}
		}
		// Writes only slot 0, which matches nearbyCodesLimit.
		if (allCodes != null && closest >= 0) {
			allCodes[0] = keys[closest].codes[0];
		}
		return closest;
	}
}
