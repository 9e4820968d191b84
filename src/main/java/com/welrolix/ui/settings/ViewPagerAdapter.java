package com.welrolix.ui.settings;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of page Views. Each page View is also its own key.
 */
final class ViewPagerAdapter extends android.support.v4.view.at
{
	final FirstSettingActivity activity;
	final ArrayList pages;
	
	ViewPagerAdapter(FirstSettingActivity firstsettingactivity, ArrayList arraylist) {
		this.activity = firstsettingactivity;
		this.pages = arraylist;
	}

	public final int a()
	{
		// The number of pages equals the list size.
		return this.pages.size();
	}

	public final Object a(View view, int i) {
		((ViewPager)view).addView((View)this.pages.get(i));
		return this.pages.get(i);
	}

	public final boolean a(View view, Object obj) {
		// A View belongs to a key only when they are the same object.
		return view == obj;
	}

	public final void b(View view, int i) {
		((ViewPager)view).removeView((View)this.pages.get(i));
	}
}
