/*
 * Implements the key metrics interface for the standard layout. Its key and row heights come from
 * default_key_height, while the gaps and the tall height use the same dimensions as the alternate
 * metrics.
 */
package com.welrolix.keyboards;

import android.content.res.Resources;

import com.quavatec.android.welrolix.R;

/**
 * Default-layout key sizes, read from dimension resources on every call; only the keyboard width
 * comes from the switcher.
 */
final class DefaultKeyMetrics implements KeyMetrics
{
	final KeyboardSwitcher owner;
	final Resources         resources;

	DefaultKeyMetrics(KeyboardSwitcher switcher, Resources res){
		owner = switcher;
		resources = res;
	}

	@Override
	public final float getRowKeyHeight(){
		int sepration  = resources.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
		int key_height = resources.getDimensionPixelOffset(R.dimen.default_key_height);
		return (4 * key_height - sepration) / 5;
	}

	@Override
	public final float getVerticalGap(){
		return (float) resources.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
	}

	@Override
	public final int getKeyHeight(){
		return resources.getDimensionPixelOffset(R.dimen.default_key_height);
	}

	@Override
	public final int getTallKeyHeight(){
		return resources.getDimensionPixelOffset(R.dimen.default_key_tall_height);
	}

	@Override
	public final int getKeyboardWidth(){
		return owner.getKeyboardWidth();
	}

	@Override
	public final float getHorizontalGap(){
		return (float) resources.getDimensionPixelOffset(R.dimen.default_key_horizontal_gap);
	}
}
