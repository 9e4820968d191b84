/*
 * Base class for key lookups. setKeyboard copies the keyboard's keys into the array that
 * subclasses index by key number. setCorrection stores an offset that normalizeX and normalizeY
 * add to every touch point. Grid gives subclasses the keyboard's own nearest-key list for a point.
 * setKeyboard must run before any lookup, because the keys and keyboard start out null.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;
import com.welrolix.keyboards.Keyboard;

/**
 * Finds the key under a touch and the keys near it, in the keyboard's coordinates (the view's
 * padding and vertical correction are taken off first).
 */
abstract class KeyDetector {
	/** The keys near a point, nearest first. */
	protected final Grid grid = new Grid();
	/**
	 * ProximityKeyDetector reads this flag to also accept keys within maxDistance, not only the
	 * key that was hit.
	 */
	protected boolean useDistance = true;
	/** The squared proximity threshold. */
	protected int maxDistance;
	private Keyboard keyboard;
	private Key[] keys;
	private int correctionX;
	private int correctionY;

	protected Key[] getKeys() {
		return keys;
	}

	int normalizeX(int x) {
		return x + correctionX;
	}

	int normalizeY(int y) {
		return y + correctionY;
	}

	/** The number of codes findKeyIndex may write. */
	protected abstract int nearbyCodesLimit();

	/** Returns the index of the key at the point (-1 for none) and fills allCodes, if given, with the codes near it. */
	public abstract int findKeyIndex(int x, int y, int[] allCodes);

	public Key[] setKeyboard(Keyboard keyboard) {
		this.keyboard = keyboard;
		// The array is a snapshot: keys added to the keyboard later are not seen until setKeyboard
		// is called again.
		keys = keyboard.getKeys().toArray(new Key[0]);
		return keys;
	}

	public void setCorrection(float x, float y) {
		// The float offsets are truncated toward zero.
		correctionX = (int) x;
		correctionY = (int) y;
	}

	public void setProximityThreshold(int threshold) {
		// The threshold is squared here; for example, 20 becomes 400.
		maxDistance = threshold * threshold;
	}

	public void reset() {
	}

	final class Grid {
		int[] getNearby(int x, int y) {
			return keyboard.getNearestKeys(x, y);
		}
	}
}
