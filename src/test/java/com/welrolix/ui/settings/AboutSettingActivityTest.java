/*
 * Checks the about screen's rows, and opens the info, tordavel and bug report screens. The first
 * test lays out the list so its rows exist as child views, clicks rows 1 to 4 and reads the intent
 * wrapped in each started chooser. The second sets up the other activities and confirms the bug
 * report dialog, whose positive button must finish its activity.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tordavel.tordavel;
import com.welrolix.api.InfoActivity;
import com.welrolix.ui.SendBugReportUiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingActivityTest {
    @Test
    public void eachAboutRowOpensWhatItNames() {
        AboutSettingActivity activity = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();
        ListView list = activity.getListView();
        // The list creates row views only after measure and layout; a height of 2000 px leaves
        // room for every row to become a child.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        String[] expected = { "market://details?id=com.quavatec.android.welrolix", "mailto:support@quavatec.com",
                "https://www.quavatec.com/", "https://www.quavatec.com/apps" };
        // Row 0 is not clicked. Each of rows 1 to 4 must start a chooser, and its intent data is
        // compared with expected[row - 1].
        for (int row = 1; row <= 4; row++) {
            // getChildAt(row) matches adapter position row only because the list has not been
            // scrolled.
            list.performItemClick(list.getChildAt(row), row, row);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the row's own intent in EXTRA_INTENT, and that intent's data
            // string is what the row opens.
            Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected[row - 1], target.getDataString());
        }
    }

    @Test
    public void infoTordavelAndBugReportScreensOpen() {
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        Activity plain = Robolectric.buildActivity(tordavel.class).setup().get();
        // Both activities must stay open after setup.
        assertTrue(!info.isFinishing() && !plain.isFinishing());

        SendBugReportUiActivity bug = Robolectric.buildActivity(SendBugReportUiActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog and then idling the main looper to run any posted work must leave
        // the bug report activity finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bug.isFinishing());
    }
}
