/*
 * Provides the first-run ViewPager with a fixed list of prebuilt page Views. Each page View is
 * also the key object the pager tracks, so adding, matching and removing all use the same View.
 */
package com.welrolix.ui.settings;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

final class ViewPagerAdapter extends android.support.v4.view.PagerAdapter
{
	final FirstSettingActivity activity;
	/**
	 * The list is untyped but must hold only Views, because the methods below cast its items to
	 * View.
	 */
	final ArrayList pages;
	
	ViewPagerAdapter(FirstSettingActivity firstsettingactivity, ArrayList arraylist) {
		this.activity = firstsettingactivity;
		this.pages = arraylist;
	}

	public final int getCount()
	{
		return this.pages.size();
	}

	public final Object instantiateItem(View view, int i) {
		((ViewPager)view).addView((View)this.pages.get(i));
		// Returning the View itself as the key is what lets isViewFromObject compare by identity.
		return this.pages.get(i);
	}

	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * The View at position i is looked up again here rather than taken from obj. Both are the same
	 * object, because of instantiateItem.
	 */
	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager)view).removeView((View)this.pages.get(i));
	}
}
