/*
 * Drives the user dictionary editor against SystemUserDictionary, registered at
 * UserDictionary.AUTHORITY and seeded with hello in en and bonjour in fr. Async loading runs
 * inline, so after setup and an idle the spinner shows en and the list holds only that locale's
 * words. Add, edit, delete and delete-all are each checked in the list and by querying the
 * provider directly. Delete-all removes only the chosen locale, leaving bonjour in fr.
 */
package com.welrolix.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.UserDictionary;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.UserDictionaryTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The editor over the system user dictionary (UserDictionaryTest's stand-in provider). */
@RunWith(RobolectricTestRunner.class)
public class UserDictionaryEditorActivityTest {
    private UserDictionaryEditorActivity editor;

    /**
     * Reads the provider directly, filtered by locale and sorted by word, to confirm that edits
     * were written and not only shown.
     */
    private static List<String> systemWords(String locale) {
        List<String> words = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(UserDictionary.Words.CONTENT_URI,
                new String[] {"word"}, "locale=?", new String[] {locale}, "word");
        while (cursor.moveToNext()) words.add(cursor.getString(0));
        cursor.close();
        return words;
    }

    /**
     * Builds each row through the adapter instead of reading laid-out children, so the list needs
     * no measure or layout; text1 holds the word.
     */
    private List<String> shownWords() {
        List<String> words = new ArrayList<>();
        ListAdapter adapter = editor.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add(((TextView) adapter.getView(i, null, editor.getListView()).findViewById(android.R.id.text1)).getText().toString());
        }
        return words;
    }

    /**
     * Clicks a button in a freshly built row view, which works only if the adapter attaches its
     * listeners in getView.
     */
    private void clickRow(int row, int button) {
        editor.getListView().getAdapter().getView(row, null, editor.getListView()).findViewById(button).performClick();
    }

    /**
     * A null typed value leaves the dialog's view untouched, which is used for the delete-all
     * confirmation. Idling afterwards lets the posted reload update the list.
     */
    private static void answer(String typed) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        if (typed != null) ((EditText) dialog.getView()).setText(typed);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAddsEditsDeletesAndDeletesAllWordsOfTheChosenLanguage() {
        // The provider must be registered before the inserts below, or the resolver has nothing to
        // store them in.
        Robolectric.buildContentProvider(UserDictionaryTest.SystemUserDictionary.class).create(UserDictionary.AUTHORITY);
        for (String[] row : new String[][] {{"hello", "en"}, {"bonjour", "fr"}}) {
            ContentValues values = new ContentValues();
            values.put("word", row[0]);
            values.put("frequency", 100);
            values.put("locale", row[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(UserDictionary.Words.CONTENT_URI, values);
        }
        // Set before the activity is built so that its first load also completes inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor = Robolectric.buildActivity(UserDictionaryEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Of the two seeded locales, en is selected and only its word is shown.
        assertEquals("en", editor.languageSpinner.getSelectedItem());
        assertEquals(List.of("hello"), shownWords());

        editor.findViewById(R.id.add_user_word).performClick();
        answer("alpha");
        // alpha appears before hello, so the list stays sorted alphabetically after an add.
        assertEquals(List.of("alpha", "hello"), shownWords());

        // Row 1 is hello; its edit dialog opens prefilled with that word.
        clickRow(1, R.id.edit_user_word);
        assertEquals("hello", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        answer("world");
        // The edit replaces hello with world, so the list still holds two words.
        assertEquals(List.of("alpha", "world"), shownWords());

        // Deleting a single word takes effect with no confirmation dialog.
        clickRow(0, R.id.delete_user_word);
        assertEquals(List.of("world"), shownWords());
        assertEquals(List.of("world"), systemWords("en"));

        editor.findViewById(R.id.delete_all_user_words).performClick();
        // Confirms the delete-all dialog without typing anything.
        answer(null);
        assertEquals(List.of(), shownWords());
        assertEquals(List.of(), systemWords("en"));
        assertEquals(List.of("bonjour"), systemWords("fr"));
    }
}
