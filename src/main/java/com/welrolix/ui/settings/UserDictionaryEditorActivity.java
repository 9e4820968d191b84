/*
 * List screen for user dictionary words. onCreate wires the language spinner and the add and
 * delete-all buttons, then starts LanguageListLoadTask. The dictionary, cursor, selectedLocale and
 * finishAfterEdit fields are package-visible so those helpers can set them. Edits flow through
 * showWordDialog into saveWord, or straight into deleteWord. After each change, dictionaryObserver
 * reads a new word cursor and sets a new WordListAdapter. The dictionary is closed in onDestroy.
 */
package com.welrolix.ui.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavatec.android.welrolix.R;
import com.welrolix.dictionaries.Dictionary;
import com.welrolix.dictionaries.DictionaryProvider;

/**
 * Edits the English user dictionary: a language spinner, the words of the chosen language, and
 * add, edit, delete and delete-all. The dictionary is loaded by DictionaryLoadTask (the system one,
 * or FallbackDictionary when that fails).
 */
public class UserDictionaryEditorActivity extends ListActivity {
    Dictionary dictionary;
    Cursor cursor;
    String selectedLocale;
    Spinner languageSpinner;
    boolean finishAfterEdit;
    /** The word the open word dialog edits; null when it adds one. */
    private String editedWord;
    /**
     * Only saveWord and deleteWord call it here, passing a null provider that it ignores.
     */
    final WordsObserver dictionaryObserver = new WordsObserver();

    final class WordsObserver {
        void onDictionaryChanged(DictionaryProvider provider) {
            // Reads dictionary, so this must not run before a dictionary has been set.
            cursor = dictionary.getWordsCursor();
            setListAdapter(new WordListAdapter(UserDictionaryEditorActivity.this, UserDictionaryEditorActivity.this, cursor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_dictionary_editor);
        languageSpinner = (Spinner) findViewById(R.id.user_dictionary_language);
        languageSpinner.setOnItemSelectedListener(new LocaleSelectedListener(this));
        findViewById(R.id.add_user_word).setOnClickListener(new AddWordClickListener(this));
        findViewById(R.id.delete_all_user_words).setOnClickListener(new DeleteAllClickListener(this));
        new LanguageListLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dictionary stays null until a load sets it, so the screen may be destroyed before
        // then.
        if (dictionary != null) {
            dictionary.close();
        }
    }

    void showWordDialog(String word) {
        // A null word makes the dialog add a new word; a non-null word makes a save replace it.
        // SaveWordClickListener gets the EditText to read the result from.
        editedWord = word;
        EditText text = new EditText(this);
        text.setText(word);
        new AlertDialog.Builder(this).setView(text).setPositiveButton(android.R.string.ok, new SaveWordClickListener(this, text)).setNegativeButton(android.R.string.cancel, new FinishOnClickListener(this)).create().show();
    }

    void saveWord(String word) {
        if (editedWord != null) {
            // An edit is a delete followed by an add: changing "teh" to "the" removes "teh", then
            // adds "the" with 250.
            dictionary.deleteWord(editedWord);
        }
        dictionary.addWord(word, 250);
        dictionaryObserver.onDictionaryChanged(null);
    }

    void deleteWord(String word) {
        dictionary.deleteWord(word);
        dictionaryObserver.onDictionaryChanged(null);
    }
}
