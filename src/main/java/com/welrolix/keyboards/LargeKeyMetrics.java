/*
 * Gives key sizes in pixels for the size preference "4", reading default_key_height4 plus the
 * shared gap and tall-height resources. The width follows the screen and the switcher's
 * "width_type" preference.
 */
package com.welrolix.keyboards;

import android.content.res.Resources;

import com.quavatec.android.welrolix.R;

final class LargeKeyMetrics implements KeyMetrics {
	final Resources res;
	final KeyboardSwitcher switcher;
	
	LargeKeyMetrics(KeyboardSwitcher switcher, Resources res) {
		super();
		this.switcher = switcher;
		this.res = res;
	}

	@Override
	public float getRowKeyHeight() {
        final int verticalGap = res.getDimensionPixelOffset( R.dimen.default_key_vertical_gap );
        // Integer arithmetic before the float return: height 50 and gap 3 give (200 - 3) / 5 = 39,
        // and the remainder of 197 / 5 is dropped.
        return (res.getDimensionPixelOffset(R.dimen.default_key_height4) * 4 - verticalGap) / 5;
    }
	
	@Override
	public float getVerticalGap() {
		return res.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
	}
	
	@Override
	public int getKeyHeight() {
		return res.getDimensionPixelOffset(R.dimen.default_key_height4);
	}
	
	@Override
	public int getTallKeyHeight() {
		return res.getDimensionPixelOffset(R.dimen.default_key_tall_height);
	}

	@Override
	public int getKeyboardWidth() {
		final String test_width = switcher.prefs.getString("width_type", "full");

        if ( test_width.equals("not_full") ) {
            // With "not_full", 1440 pixels give 1440 * 2 / 3 = 960; any other value uses the full
            // screen width.
            return (int)(switcher.ime.getResources().getDisplayMetrics().widthPixels * 2 / 3);
		}
		else {
			return (int)(switcher.ime.getResources().getDisplayMetrics().widthPixels);
		}
	}

	@Override
	public float getHorizontalGap() {
		return res.getDimensionPixelOffset(R.dimen.default_key_horizontal_gap);
	}
}
