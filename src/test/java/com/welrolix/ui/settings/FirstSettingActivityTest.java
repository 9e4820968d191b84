/*
 * Walks the five-page setup guide by swiping a ViewPager and pressing each page's guide button.
 * swipeLeft moves one page forward, and the page indicator must follow it. clickPageButton presses
 * the button inside the current page's view, so the steps must run in order, because each swipe
 * decides whose button the next click presses.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstSettingActivityTest {
    /**
     * Drags from 10 px inside the right edge to 10 px from the left in ten moves 30 ms apart. For
     * example, a 480 px pager moves (480 - 20) / 10 = 46 px per step.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, 100, 0));
        }
        // Lifting at x 10 after 400 ms ends the drag, and the pager settles on the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /**
     * The button is looked up in the current page's own view, because each page has its own
     * guideButton.
     */
    private static void clickPageButton(FirstSettingActivity activity, ViewPager pager) {
        ((View) ((ViewPagerAdapter) pager.getAdapter()).pages.get(pager.getCurrentItem()))
                .findViewById(R.id.guideButton).performClick();
    }

    @Test
    public void pagesTurnWithTheIndicatorAndTheButtonsDoTheirSteps() {
        FirstSettingActivity activity = Robolectric.buildActivity(FirstSettingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // There are five pages, and the four swipes reach index 4, the last.
        assertEquals(5, pager.getAdapter().getCount());

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, activity.pageIndicator.selectedIndex);
        clickPageButton(activity, pager);
        // Page 1's button opens the system input method settings.
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        swipeLeft(pager);
        assertEquals(2, activity.pageIndicator.selectedIndex);
        clickPageButton(activity, pager); // the system input method picker: nothing to observe here

        swipeLeft(pager);
        // Page 3's button starts Keyboards and sets keyboardsVisited.
        clickPageButton(activity, pager);
        assertEquals(Keyboards.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.keyboardsVisited);

        swipeLeft(pager);
        assertEquals(4, activity.pageIndicator.selectedIndex);
        // The last page's button finishes the activity.
        clickPageButton(activity, pager);
        assertTrue(activity.isFinishing());
    }
}
