/*
 * Loads the user dictionary for the activity's selectedLocale off the UI thread and stores it on
 * the activity, along with a cursor over its words. onDataLoaded then installs a WordListAdapter
 * over that cursor. The built-in Android dictionary is tried first, and FallbackDictionary is used
 * if building or loading it throws.
 */
package com.welrolix.ui.settings;

import android.util.Log;

import com.welrolix.dictionaries.AndroidUserDictionary;
import com.welrolix.dictionaries.FallbackDictionary;

final class DictionaryLoadTask extends BaseLoadTask {
    final LocaleSelectedListener parent;

    DictionaryLoadTask(LocaleSelectedListener localeselectedlistener) {
        super(localeselectedlistener.activity, (byte) 0);
        parent = localeselectedlistener;
    }

    private Void loadDictionary() {
        try {
            AndroidUserDictionary androiduserdictionary = new AndroidUserDictionary(parent.activity.getApplicationContext(), parent.activity.selectedLocale);
            androiduserdictionary.loadDictionary();
            parent.activity.dictionary = androiduserdictionary;
        }
        catch (Exception exception) {
            // If the fallback also fails, the method returns before any cursor is made, leaving
            // the activity's dictionary and cursor as they were.
            try {
                Log.w("ASK_UDE", "Failed to load Android's built-in user dictionary. No matter, I'll use a fallback.");
                FallbackDictionary fallbackdictionary = new FallbackDictionary(parent.activity.getApplicationContext(), parent.activity.selectedLocale);
                fallbackdictionary.loadDictionary();
                parent.activity.dictionary = fallbackdictionary;
            }
            catch (Exception exception1) {
                exception1.printStackTrace();
                return null;
            }
        }
        // An error while opening the cursor is only printed; onDataLoaded still runs with whatever
        // cursor the activity holds.
        try {
            parent.activity.cursor = parent.activity.dictionary.getWordsCursor();
            return null;
        }
        catch (Exception exception2) {
            exception2.printStackTrace();
        }
        return null;
    }

    protected final void onDataLoaded() {
        WordListAdapter wordlistadapter = new WordListAdapter(parent.activity, parent.activity, parent.activity.cursor);
        parent.activity.setListAdapter(wordlistadapter);
    }

    protected final Object doInBackground(Object aobj[]) {
        return loadDictionary();
    }
}
