/*
 * Keeps the first-run screen's page indicator in step with the ViewPager. Only page selection is
 * acted on.
 */
package com.welrolix.ui.settings;

import android.support.v4.view.ViewPager;

final class FirstSettingPageChangeListener implements ViewPager.OnPageChangeListener
{
	final FirstSettingActivity activity;
	
	FirstSettingPageChangeListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	  public final void onPageSelected(int i)
	  {
	      // The indicator reads selectedIndex when it draws, so it must be invalidated after the
	      // index changes or the old dot stays highlighted.
	      activity.pageIndicator.selectedIndex = i;
	      activity.pageIndicator.invalidate();
	  }

	  /**
	   * Left empty. Only the page change in onPageSelected(int) is used.
	   */
	  public final void onPageScrolled(int i, float f, int j)
	  {
	  }

	  /**
	   * Also left empty, because the drag and settle states don't affect the indicator.
	   */
	  public final void onPageScrollStateChanged(int i)
	  {
	  }
}
