/*
 * Clicks through TraceSetting's first row twice, on and then off, checking that this toggle is
 * mirrored into AnyApplication.isEnEnabled. The toggle also sets the normal_input summary and
 * disables that preference while on, and it enables save_trace, trace_color and trace_width only
 * while on. The second row is clicked only during the on pass.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.ListView;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class TraceSettingTest {
    @Test
    public void theToggleEnablesTheOtherSettingsAndTheSummaryFollows() {
        TraceSetting screen = Robolectric.buildActivity(TraceSetting.class).setup().get();
        ListView list = screen.getListView();
        // Measure and layout give the list a 480×2000 area so that its rows exist as children;
        // without them getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The first click must turn the toggle on, so the test relies on the screen starting with
        // it off.
        for (boolean on : new boolean[] { true, false }) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            assertEquals(on, AnyApplication.isEnEnabled);
            assertEquals(screen.getString(on ? R.string.normal_gesture_on : R.string.normal_gesture_off),
                    screen.findPreference("normal_input").getSummary());
            assertEquals(!on, screen.findPreference("normal_input").isEnabled());
            for (String key : new String[] { "save_trace", "trace_color", "trace_width" }) {
                assertEquals(on, screen.findPreference(key).isEnabled());
            }
            if (on) {
                list.performItemClick(list.getChildAt(1), 1, 1);
                assertTrue(AnyApplication.keepSwipeTrail);
            }
        }
        // Turning the toggle off also clears keepSwipeTrail, although the second row was not
        // clicked again.
        assertFalse(AnyApplication.keepSwipeTrail);
    }
}
