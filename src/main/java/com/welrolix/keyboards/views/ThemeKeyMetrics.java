/*
 * A mutable holder that the view fills through setters and then hands out as KeyMetrics. Each
 * getter returns the last value set, or zero if no setter has run.
 */
package com.welrolix.keyboards.views;

import com.welrolix.keyboards.KeyMetrics;

/**
 * The key sizes of a view's theme, as KeyMetrics for the layouts shown in that view.
 */
final class ThemeKeyMetrics implements KeyMetrics {
	private int keyboardWidth;
	private float horizontalGap, verticalGap, normalKeyHeight, largeKeyHeight, smallKeyHeight;

	void setKeyboardWidth(int keyboardWidth) {
		this.keyboardWidth = keyboardWidth;
	}

	void setHorizontalGap(float horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	void setVerticalGap(float verticalGap) {
		this.verticalGap = verticalGap;
	}

	void setNormalKeyHeight(float normalKeyHeight) {
		this.normalKeyHeight = normalKeyHeight;
	}

	void setLargeKeyHeight(float largeKeyHeight) {
		this.largeKeyHeight = largeKeyHeight;
	}

	void setSmallKeyHeight(float smallKeyHeight) {
		this.smallKeyHeight = smallKeyHeight;
	}

	@Override
	public int getKeyboardWidth() {
		return keyboardWidth;
	}

	@Override
	public float getHorizontalGap() {
		return horizontalGap;
	}

	@Override
	public float getVerticalGap() {
		return verticalGap;
	}

	@Override
	public int getKeyHeight() {
		// Heights are stored as floats and cut to whole pixels here. For example, 47.8 becomes 47.
		return (int) normalKeyHeight;
	}

	@Override
	public int getTallKeyHeight() {
		// Truncated in the same way as the normal height.
		return (int) largeKeyHeight;
	}

	@Override
	public float getRowKeyHeight() {
		// The small height is returned unrounded, unlike the other two.
		return smallKeyHeight;
	}
}
