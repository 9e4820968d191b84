/*
 * Checks that unpacking installs the dictionary database from its archive into the app's databases
 * directory and removes the archive. It also checks recovery from a copy that fails and from an
 * archive that cannot be opened. The second test calls the first as a helper to prove a later
 * unpack still works, and the third drives the AlarmDialog screen that a failed unzip starts.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryDatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unpackInstallsTheDatabaseFromTheAssetIntoDatabaseDir() throws Exception {
        // The databases folder beside the files folder, ending in a slash, so file names are
        // appended to it directly.
        assertEquals(app.getFilesDir().getParent() + "/databases/", AnyApplication.databaseDir);
        new DictionaryDatabaseHelper(app).unpackDictionaries();

        // The archive is gone after a good unpack, and a row for "good" proves the tables were
        // filled.
        assertFalse(new File(AnyApplication.databaseDir + "drarevan.zip").exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AnyApplication.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT predictionword FROM prediction WHERE originalword = ?", new String[] {"good"});
        assertTrue(cursor.moveToFirst());
        assertEquals("morning|night|luck|job", cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void failedCopyLeavesNoDatabaseSoTheNextUnpackInstallsIt() throws Exception {
        File database = new File(AnyApplication.databasePath);
        database.delete();
        // A directory in the archive's place makes writing the archive fail, so unpackDictionaries
        // must throw IOException and leave no partial database.
        assertTrue(new File(AnyApplication.databaseDir + "drarevan.zip").mkdirs());
        try {
            new DictionaryDatabaseHelper(app).unpackDictionaries();
            fail();
        } catch (IOException expected) {
        }
        assertFalse(database.exists());

        // Run in the state the failure left; this second unpack must install the database.
        unpackInstallsTheDatabaseFromTheAssetIntoDatabaseDir();
    }

    @Test
    public void failedUnpackOpensAlarmDialogAndBothButtonsDeleteTheFiles() throws Exception {
        DictionaryDatabaseHelper helper = new DictionaryDatabaseHelper(app);
        // A missing archive makes unzip return false and start AlarmDialog with the intent read
        // next.
        assertFalse(helper.unzip(new File(app.getCacheDir(), "missing.zip"), AnyApplication.databaseDir, AnyApplication.databaseName));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialog.class.getName(), intent.getComponent().getClassName());

        for (int button : new int[] {R.id.install_button, R.id.no_button}) {
            File database = new File(AnyApplication.databasePath);
            File archive = new File(AnyApplication.databaseDir + "drarevan.zip");
            // createNewFile returns false if a file is left over, so both files are made afresh
            // each round, and each button must delete them itself.
            assertTrue(database.createNewFile() && archive.createNewFile());
            AlarmDialog dialog = Robolectric.buildActivity(AlarmDialog.class, intent).setup().get();
            dialog.findViewById(button).performClick();
            assertTrue(dialog.isFinishing());
            assertFalse(database.exists() || archive.exists());
        }
    }
}
