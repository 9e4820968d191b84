/*
 * Supplies key sizes for one keyboard layout by reading pixel dimensions from resources on every
 * call, so nothing is cached; only the width comes from the owning switcher. Its key and row
 * heights use the default_key_height1 dimension.
 */
package com.welrolix.keyboards;

import android.content.res.Resources;

import com.quavatec.android.welrolix.R;

final class AltKeyMetrics implements KeyMetrics
{
	final KeyboardSwitcher	owner;
	final Resources         resources;

	AltKeyMetrics(KeyboardSwitcher switcher, Resources resu){
		owner = switcher;
		resources = resu;
	}

	@Override
	public final float getRowKeyHeight(){
		int sepration  = resources.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
		int key_height = resources.getDimensionPixelOffset(R.dimen.default_key_height1);
		return (4 * key_height - sepration) / 5;
	}

	@Override
	public final float getVerticalGap(){
		return (float) resources.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
	}

	@Override
	public final int getKeyHeight(){
		return resources.getDimensionPixelOffset(R.dimen.default_key_height1);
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
