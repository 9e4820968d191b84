/*
 * Robolectric tests of the settings launcher, whose behaviour depends on the secure
 * default_input_method setting. When the app's own keyboard is the default, the launcher stays
 * open and shows the language summary. Its second row opens Keyboards, and it passes the banner ad
 * unit id to i.a and gives its AdView a request. It also registers itself with the shared p
 * tracker and later records "/MainSettings" as a page view. With any other keyboard as the
 * default, setup starts FirstSettingActivity and the launcher finishes itself.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdView;
import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {
    /**
     * Must run before buildActivity, because the launcher reads the default keyboard during setup;
     * in the second test it has already finished by the time setup returns.
     */
    private static void setDefaultIme(String ime) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "default_input_method", ime);
    }

    @Test
    public void launcherShowsLanguagesAndReachesAdsAndAnalytics() throws Exception {
        setDefaultIme("com.quavatec.android.welrolix/.SoftKeyboard");
        MainSettings activity = Robolectric.buildActivity(com.quavatec.android.welrolix.MainSettings.class).setup().get();
        assertTrue(!activity.isFinishing());
        assertEquals("English, \u62fc\u97f3, \u6ce8\u97f3",
                ((PreferenceCategory) activity.findPreference("languages_cat")).getPreference(0).getSummary());
        ListView list = activity.getListView(); // its rows show above the ad stand-in, and a touch opens one
        // Runs work posted to the main looper, so the list holds its rows before they are counted
        // and clicked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildCount() > 1);
        // Position 1 is the second row, which is expected to start Keyboards.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Keyboards.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(activity.getString(R.string.banner_ad_unit_id), com.google.android.gms.ads.i.adUnitId);
        assertTrue(((AdView) activity.findViewById(R.id.adView)).request != null);
        // p.a(Context) returns the one shared p, whose activity field is set only by
        // p.a(Activity), so this shows that the launcher registered itself.
        assertSame(activity, com.google.analytics.tracking.android.p.a((Context) activity).activity);
        // tracker is not necessarily set when setup returns. The loop waits at most 200 × 10 ms,
        // about 2 s, and idles the main looper each round. The page-view check runs whether or not
        // tracker was set.
        for (int i = 0; i < 200 && activity.tracker == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The tracker is a shared instance whose list only grows, so the check uses contains
        // rather than an exact list.
        assertTrue(GoogleAnalyticsTracker.getInstance().pageViews.contains("/MainSettings"));
    }

    @Test
    public void anotherDefaultImeOpensTheGuide() {
        setDefaultIme("com.example.other/.Ime");
        MainSettings activity = Robolectric.buildActivity(com.quavatec.android.welrolix.MainSettings.class).setup().get();
        assertEquals(FirstSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
