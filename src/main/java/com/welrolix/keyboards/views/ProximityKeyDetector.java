/*
 * Finds the key whose bounds contain the touch. When asked, it also collects the codes of nearby
 * keys within the threshold, ordered by distance. Candidates come only from the keyboard's
 * nearest-key list through Grid. The distance buffer is reused on every call, so results from one
 * lookup are not kept.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.Key;

import java.util.Arrays;

final class ProximityKeyDetector extends KeyDetector
{
	private int[] candidateDistances;

	public ProximityKeyDetector()
	{
		super();
		// Sized once from nearbyCodesLimit(), so the buffer holds 36 distances.
		this.candidateDistances = new int[nearbyCodesLimit()];
	}

	@Override
	protected int nearbyCodesLimit()
	{
		return 9 * 4;
	}

	@Override
	public int findKeyIndex(int inputX, int inputY, int[] allCodes)
	{
		Key[] keys = getKeys();
		int x = normalizeX(inputX);
		int y = normalizeY(inputY);
		int[] nearest = candidateDistances;
		// Start every slot at MAX_VALUE so any real distance sorts ahead of an empty slot.
		Arrays.fill(nearest, Integer.MAX_VALUE);

		int keyIndex = -1;

		for (int index : grid.getNearby(x, y))
		{
			// When useDistance is off, distance stays 0, so a key that was hit goes in ahead of
			// every other key.
			int distance = 0;
			Key key = keys[index];
			boolean isInside = key.isHit(x, y);
			if (isInside)
				keyIndex = index;

			// Only keys whose first code is above the space character count.
			if (((useDistance && (distance = key.distance(x, y)) < maxDistance) || isInside)
					&& key.codes[0] > 32)
			{
				// A key with several codes takes that many consecutive slots, all at its distance.
				int nCodes = key.codes.length;

				if (allCodes != null)
				{
					// Key is close enough or did we touch it?
					for (int nearIndex = 0; nearIndex < nearest.length; ++nearIndex)
					{
						// Keeps nearest ascending: later entries shift right by nCodes and the
						// tail drops off. Equal distances go after earlier keys.
						if (nearest[nearIndex] > distance)
						{
							// For example, if slots 0 and 1 hold distances 5 and 9, a key with two
							// codes at distance 7 enters at slot 1. The result reads 5, 7, 7, 9,
							// and the codes move the same way.
							System.arraycopy(nearest, nearIndex,
									nearest, nearIndex + nCodes,
									nearest.length - nearIndex - nCodes);
							// allCodes is shifted by its own length, so callers pass an array of
							// nearbyCodesLimit() entries, as PointerTracker.sendKey does.
							System.arraycopy(allCodes, nearIndex,
									allCodes, nearIndex + nCodes,
									allCodes.length - nearIndex - nCodes);
							System.arraycopy(key.codes, 0,
									allCodes, nearIndex,
									nCodes);
							Arrays.fill(nearest, nearIndex, nearIndex + nCodes, distance);
							break;
						}
					}
				}
			}
		}

		// Index of the last nearby key that contains the point, or -1 if none does.
		return keyIndex;
	}
}
