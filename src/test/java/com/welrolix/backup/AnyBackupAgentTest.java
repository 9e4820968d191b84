/*
 * Checks that restoring the default shared preferences through the backup agent drops layout
 * settings and keeps the other keys. The test writes three preferences, builds the agent with
 * Robolectric's BackupAgentController, and passes onRestore a single preferences entity. It then
 * reads the same SharedPreferences instance to see which keys survived the agent's key filter.
 */
package com.welrolix.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.quavatec.android.welrolix.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;

/**
 * The agent's restore of the app's preferences. The file copy itself is done by the framework's
 * native helper code, which Robolectric does not run; what runs is the agent's key filter.
 */
@RunWith(RobolectricTestRunner.class)
public class AnyBackupAgentTest {
    @Test
    public void restoreOfThePreferencesSkipsLayoutSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The split-state key is read from resources rather than written as a literal, so the
        // assertion follows whatever key the app defines.
        String splitState = app.getString(R.string.settings_key_default_split_state);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit is synchronous, so all three values are stored before the restore runs.
        prefs.edit().putString("keyboard_size", "2").putString(splitState, "split").putBoolean("zoom_factor_keys_in_portrait", true).commit();

        // create() runs the agent's onCreate before the restore, as the framework would.
        AnyBackupAgent agent = BackupAgentController.of(new AnyBackupAgent()).create().get();
        // onRestore needs a descriptor for the new state; a cache file opened read-write serves as
        // one.
        File state = new File(app.getCacheDir(), "state");
        // The entity key joins a prefs: prefix with the default preferences file name, which is
        // the package name plus _preferences. The payload is an empty map, and the app version is
        // 1.
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                        .addEntity(BackupDataEntity.create("prefs:" + app.getPackageName() + "_preferences", "<map/>"))
                        .build(), 1,
                ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE));

        // keyboard_size is kept, while the split state and the portrait zoom flag are taken out.
        assertEquals("2", prefs.getString("keyboard_size", null));
        assertFalse(prefs.contains(splitState));
        assertFalse(prefs.contains("zoom_factor_keys_in_portrait"));
    }
}
