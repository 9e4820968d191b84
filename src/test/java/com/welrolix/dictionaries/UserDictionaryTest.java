/*
 * Runs the same add, list and delete sequence against both user dictionary implementations. One is
 * FallbackDictionary, the app's own per-locale store. The other is AndroidUserDictionary, which
 * DictionaryFactory returns once a provider is registered under the system UserDictionary
 * authority. SystemUserDictionary backs that provider with an in-memory SQLite table, and list()
 * reads either dictionary through its words cursor by column name.
 */
package com.welrolix.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.UserDictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDictionaryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Test double of the system's user dictionary provider (not present under Robolectric). */
    public static class SystemUserDictionary extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so each provider instance
            // starts empty and keeps nothing after it is gone.
            db = SQLiteDatabase.create(null);
            // The table has the columns the dictionary reads and writes (word, frequency, locale
            // and appid), plus _id as the row key.
            db.execSQL("CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT, frequency INTEGER, locale TEXT, appid INTEGER)");
            return true;
        }
        /**
         * Passes the query straight to the words table; the Uri is ignored, so every URI reads the
         * same table.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("words", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI with the new row id appended. SQLiteDatabase.insert gives -1
            // when the insert fails, and that id is appended unchanged.
            return ContentUris.withAppendedId(uri, db.insert("words", null, values));
        }
        @Override public int delete(Uri uri, String where, String[] args) {
            return db.delete("words", where, args);
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
        @Override public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Reads columns by name, since the two implementations need not order them alike. It also
     * requires an _id column, which CursorAdapter needs.
     */
    private static List<String> list(Dictionary dictionary) {
        List<String> rows = new ArrayList<>();
        Cursor cursor = dictionary.getWordsCursor();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex("word")) + ":" + cursor.getInt(cursor.getColumnIndex("frequency")));
        }
        assertTrue(cursor.getColumnIndex("_id") >= 0);
        cursor.close();
        return rows;
    }

    /**
     * beta is added before alpha, so the alphabetical listing shows that the cursor sorts its
     * words and does not keep insertion order.
     */
    private static void addListRemove(Dictionary dictionary) {
        dictionary.addWord("beta", 150);
        dictionary.addWord("alpha", 100);
        assertEquals(Arrays.asList("alpha:100", "beta:150"), list(dictionary));
        assertTrue(dictionary.isValidWord("alpha"));

        dictionary.deleteWord("alpha");
        assertEquals(Arrays.asList("beta:150"), list(dictionary));
        assertFalse(dictionary.isValidWord("alpha"));
    }

    @Test
    public void fallbackDictionaryAddsListsAndRemovesWordsPerLocale() {
        FallbackDictionary english = new FallbackDictionary(app, "en");
        addListRemove(english);
        english.close();
        // Words are kept per locale: the fr store sees none of the en words added above.
        FallbackDictionary french = new FallbackDictionary(app, "fr");
        assertEquals(new ArrayList<String>(), list(french));
        french.close();

        // a new instance reads the stored words as its load task does
        FallbackDictionary again = new FallbackDictionary(app, "en");
        // loadAllWords and then onLoadDone repeat, in that order on the calling thread, the two
        // steps the load task takes.
        again.loadAllWords();
        again.onLoadDone();
        assertTrue(again.isValidWord("beta"));
        again.close();
    }

    @Test
    public void androidUserDictionaryAddsListsAndRemovesWordsInTheSystemDictionary() {
        // Registering the test provider under the real authority makes the factory choose
        // AndroidUserDictionary.
        Robolectric.buildContentProvider(SystemUserDictionary.class).create(UserDictionary.AUTHORITY);
        Dictionary dictionary = DictionaryFactory.getInstance().createUserDictionary(app, "en");
        assertTrue(dictionary instanceof AndroidUserDictionary);
        addListRemove(dictionary);
        // Queries the provider directly to confirm the word was stored in the system dictionary
        // and not only held by the dictionary object. Exactly one beta row must remain after alpha
        // is deleted.
        Cursor cursor = app.getContentResolver().query(UserDictionary.Words.CONTENT_URI, null, "word=?", new String[] {"beta"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        dictionary.close();
    }
}
