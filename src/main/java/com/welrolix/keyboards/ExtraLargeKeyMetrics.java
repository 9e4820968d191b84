/*
 * Gives key sizes in pixels from dimension resources for the size preference "5", which
 * getSizedMetrics maps to this class. Key height comes from default_key_height5, while the gaps
 * and tall height use shared resources. The width follows the screen and the switcher's
 * "width_type" preference.
 */
package com.welrolix.keyboards;

import android.content.res.Resources;

import com.quavatec.android.welrolix.R;

final class ExtraLargeKeyMetrics implements KeyMetrics {
	final Resources res;
	final KeyboardSwitcher switcher;
	
	ExtraLargeKeyMetrics(KeyboardSwitcher switcher, Resources res) {
		super();
		this.switcher = switcher;
		this.res = res;
	}

	@Override
	public float getRowKeyHeight() {
        final int verticalGap = res.getDimensionPixelOffset( R.dimen.default_key_vertical_gap );
        // Four key heights less one vertical gap, divided by five in integer pixels before the
        // float return: height 60 and gap 4 give (240 - 4) / 5 = 47, and the remainder is dropped.
        return (res.getDimensionPixelOffset( R.dimen.default_key_height5) * 4 - verticalGap) / 5;
    }
	
	@Override
	public float getVerticalGap() {
		return res.getDimensionPixelOffset(R.dimen.default_key_vertical_gap);
	}
	
	@Override
	public int getKeyHeight() {
		return res.getDimensionPixelOffset(R.dimen.default_key_height5);
	}
	
	@Override
	public int getTallKeyHeight() {
		return res.getDimensionPixelOffset(R.dimen.default_key_tall_height);
	}

	@Override
	public int getKeyboardWidth() {
		final String test_width = switcher.prefs.getString("width_type", "full");

        if ( test_width.equals("not_full") ) {
            // Multiplication comes first: 1080 pixels give 2160 / 3 = 720.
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
