/*
 * Runs the backup and restore activities end to end against three stores: user words in
 * FallbackDictionary, the pinyin decoder's usr_dict.dat in the app's files directory, and a SQLite
 * database at AnyApplication.databasePath. setData resets all three, and words() and dbValue()
 * read them back. Each test first makes AsyncTask work run inline, then idles the main looper
 * after setting up each activity, so the work has finished before the assertions. Within a test,
 * every step builds on the disk state left by the step before, so the order of setData, backup and
 * restore calls matters.
 */
package com.welrolix.backup_restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.quavatec.android.welrolix.AnyApplication;
import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.FallbackDictionary;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Back up, change the data, restore; no system user dictionary here, so FallbackDictionary holds the words. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens a fresh dictionary on each call so it reads what is stored now. Each row is returned
     * as word:frequency, taken from cursor columns 1 and 2 in the cursor's own order.
     */
    private List<String> words() {
        List<String> rows = new ArrayList<>();
        FallbackDictionary dictionary = new FallbackDictionary(app, "en");
        Cursor cursor = dictionary.getWordsCursor();
        while (cursor.moveToNext()) rows.add(cursor.getString(1) + ":" + cursor.getInt(2));
        cursor.close();
        dictionary.close();
        return rows;
    }

    /**
     * Replaces all three stores. words is a space-separated list of word:frequency pairs, so
     * "alpha:100 beta:200" adds alpha at 100 and beta at 200. pinyin becomes the whole content of
     * usr_dict.dat, and table t is left with the single row dbValue.
     */
    private static void setData(String words, String pinyin, String dbValue) throws Exception {
        FallbackDictionary dictionary = new FallbackDictionary(RuntimeEnvironment.getApplication(), "en");
        Cursor cursor = dictionary.getWordsCursor();
        while (cursor.moveToNext()) dictionary.deleteWord(cursor.getString(1));
        cursor.close();
        // A pair with no colon throws ArrayIndexOutOfBoundsException, and a non-numeric frequency
        // throws NumberFormatException.
        for (String word : words.split(" ")) dictionary.addWord(word.split(":")[0], Integer.parseInt(word.split(":")[1]));
        dictionary.close();
        // the pinyin decoder's user dictionary
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("usr_dict.dat").toPath(), pinyin.getBytes(StandardCharsets.UTF_8));
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(AnyApplication.databasePath, null);
        // The table is created only if absent, so this works on a fresh database and also after a
        // restore has replaced the file.
        db.execSQL("CREATE TABLE IF NOT EXISTS t (v TEXT)");
        db.execSQL("DELETE FROM t");
        db.execSQL("INSERT INTO t VALUES ('" + dbValue + "')");
        db.close();
    }

    /**
     * Reads the first row of t. The database is opened read-only, so reading the value does not
     * modify the file.
     */
    private static String dbValue() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AnyApplication.databasePath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT v FROM t", null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        db.close();
        return value;
    }

    @Test
    public void restoreBringsBackUserWordsPinyinDictionaryAndDatabase() throws Exception {
        // Runs AsyncTask work on the calling thread, so the backup and restore jobs complete
        // within setup and the idle() that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setData("alpha:100 beta:200", "pinyin one", "one");
        // a sidecar beside the database must not be taken for it
        Files.write(new File(AnyApplication.databaseDir, "drarevan_3.db-journal").toPath(), new byte[] {1});

        // setup() creates, starts and resumes the activity. Idling the main looper then runs
        // whatever it posted, after which the activity has finished itself.
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backup.isFinishing());
        // The backup goes to a per-package folder on external storage, with a files subfolder and
        // a database subfolder. The database is kept there as a zip archive.
        File root = new File(Environment.getExternalStorageDirectory(), "Android/QuavaTecBackUp/" + app.getPackageName());
        assertTrue(new File(root, "files/UserWords.xml").exists());
        assertTrue(new File(root, "files/usr_dict.dat").exists());
        assertTrue(new File(root, "database/drarevan.zip").exists());

        // Changes every store after the backup: alpha is removed, beta drops to 5 and gamma is
        // added at 7. This gives the restore something to undo.
        setData("beta:5 gamma:7", "pinyin two", "two");
        assertEquals(List.of("beta:5", "gamma:7"), words());

        RestoreActivity restore = Robolectric.buildActivity(RestoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restore.isFinishing());
        // Words are merged, not replaced: alpha and beta return at their backed-up 100 and 200,
        // while gamma, added after the backup, stays at 7. The pinyin file and the database, by
        // contrast, are overwritten.
        assertEquals(List.of("alpha:100", "beta:200", "gamma:7"), words());
        assertEquals("pinyin one", new String(Files.readAllBytes(app.getFileStreamPath("usr_dict.dat").toPath()), StandardCharsets.UTF_8));
        assertEquals("one", dbValue());
    }

    /**
     * Three failure paths each end in an error toast rather than an exception.
     */
    @Test
    public void failuresAreReportedAndKeepTheLiveDatabase() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        setData("alpha:1", "pinyin", "one");
        // no database to back up: the backup fails, not succeeds
        new File(AnyApplication.databasePath).delete();
        Robolectric.buildActivity(BackupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowToast keeps the most recent toast, so this reads the message the failed backup
        // posted.
        assertEquals(app.getString(R.string.DB_load_error), ShadowToast.getTextOfLatestToast());

        // that backup has words but no database archive: the live database stays
        setData("alpha:1", "pinyin", "two");
        // This restore reads a backup that has no database archive. It reports restore_error, and
        // dbValue must still read the just-written two.
        Robolectric.buildActivity(RestoreActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.restore_error), ShadowToast.getTextOfLatestToast());
        assertEquals("two", dbValue());

        // the word store can't be opened: an error, not a crash
        app.deleteDatabase("user_words.db");
        // A directory put where the word database file belongs makes opening the store fail, and
        // the backup has to report that as DB_load_error.
        app.getDatabasePath("user_words.db").mkdirs();
        Robolectric.buildActivity(BackupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.DB_load_error), ShadowToast.getTextOfLatestToast());
    }
}
