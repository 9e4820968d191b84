/*
 * Robolectric test that MoreAppActivity's list has eight rows, that the row at index 2 is titled
 * "Dictionary", and that tapping that row starts a VIEW intent for the app's store page.
 */
package com.drarevan.moreapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {
    @Test
    public void listsEightAppsAndATapOpensTheStorePage() {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.moreAppList);
        assertEquals(8, list.getAdapter().getCount());
        // Measure and layout create the row views that getChildAt reads; a 480 by 2000 area leaves
        // room for the rows up to index 2.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView title = list.getChildAt(2).findViewById(R.id.moreAppTitle);
        assertEquals("Dictionary", title.getText().toString());

        // The position and the id are both 2, the row's index in the adapter.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.quavatec.android.dictionary",
                opened.getDataString());
    }
}
