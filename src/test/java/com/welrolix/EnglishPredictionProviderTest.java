/*
 * Reads and updates English word predictions through the two content providers and inspects each
 * provider's static database handle by reflection. The prediction provider's handle is closed by
 * closeDatabase after every read here, while the trigram provider keeps one handle open across
 * queries. The database is unpacked before each test, so every test finds it installed.
 */
package com.welrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EnglishPredictionProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void installDatabase() throws Exception {
        new DictionaryDatabaseHelper(RuntimeEnvironment.getApplication()).unpackDictionaries();
    }

    /**
     * Returns predictionword of the first matching row, failing if none matches, then closes the
     * provider's database; the first test checks that closing through its handle.
     */
    private String predictions(String word) {
        Cursor cursor = resolver.query(EnglishPredictionProvider.CONTENT_URI, null, "originalword=?", new String[] {word}, null);
        assertTrue(cursor.moveToFirst());
        String value = cursor.getString(cursor.getColumnIndex("predictionword"));
        cursor.close();
        EnglishPredictionProvider.closeDatabase();
        return value;
    }

    /**
     * Reads the field named database of the provider class; passing null as the target works only
     * because the field is static.
     */
    private static SQLiteDatabase handle(Class<?> provider) throws Exception {
        Field field = provider.getDeclaredField("database");
        field.setAccessible(true);
        return (SQLiteDatabase) field.get(null);
    }

    @Test
    public void queryAndUpdateThePredictionsOfAWord() throws Exception {
        // This query only opens the handle, so it can be captured before predictions() closes it.
        resolver.query(EnglishPredictionProvider.CONTENT_URI, null, "originalword=?", new String[] {"i"}, null).close();
        SQLiteDatabase first = handle(EnglishPredictionProvider.class);
        assertEquals("am|have|will|think|love", predictions("i"));
        assertFalse(first.isOpen());

        // A reordered list, written through the provider and read back by the next assertion.
        ContentValues values = new ContentValues();
        values.put("predictionword", "have|am|will|think|love");
        resolver.update(EnglishPredictionProvider.CONTENT_URI, values, "originalword=?", new String[] {"i"});
        assertEquals("have|am|will|think|love", predictions("i"));
    }

    @Test
    public void trigramIndexQuery() throws Exception {
        SQLiteDatabase first = null;
        for (int query = 0; query < 2; query++) {
            Cursor cursor = resolver.query(GetTrigramIndexProvider.CONTENT_URI, new String[] {"predictionword"},
                    "originalword=?", new String[] {"see you"}, null);
            assertTrue(cursor.moveToFirst());
            assertEquals("later|soon|tomorrow", cursor.getString(0));
            cursor.close();
            // Captured after the first query and compared after the second, so both queries must
            // share one open handle.
            first = first == null ? handle(GetTrigramIndexProvider.class) : first;
        }
        assertSame(first, handle(GetTrigramIndexProvider.class));
    }
}
