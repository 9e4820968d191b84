package com.welrolix.ui.settings;

import android.support.v4.view.cv;

/**
 * Keeps the first-run page indicator in step with the pager.
 */
final class FirstSettingPageChangeListener implements cv
{
	final FirstSettingActivity activity;
	
	FirstSettingPageChangeListener(FirstSettingActivity firstsettingactivity)
    {
        this.activity = firstsettingactivity;
    }

	  public final void a(int i)
	  {
	      // Records the new page index, then invalidates so the indicator redraws.
	      activity.pageIndicator.currentPage = i;
	      activity.pageIndicator.invalidate();
	  }

	  /**
	   * Left empty. Only the page change in a(int) is used.
	   */
	  public final void a(int i, float f)
	  {
	  }

	  public final void b(int i)
	  {
	  }
}
