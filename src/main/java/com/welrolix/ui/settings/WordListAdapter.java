/*
 * Cursor adapter for the dictionary editor's word list. It shows the word column in each row and
 * ties the row's edit and delete buttons to that row's word. It also supplies fast-scroll sections
 * through an AlphabetIndexer over the same column.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

import com.quavatec.android.welrolix.R;

final class WordListAdapter extends SimpleCursorAdapter implements SectionIndexer {
    final UserDictionaryEditorActivity activity;
    private AlphabetIndexer indexer;
    private final int wordColumn;

    public WordListAdapter(UserDictionaryEditorActivity useractivity, Context context, Cursor cursor) {
        super(context, R.layout.user_dictionary_word_row, cursor, new String[] {
            "word"
        }, new int[] {
            android.R.id.text1
        });
        activity = useractivity;
        // This throws when the cursor lacks a word column, so every cursor passed in must include
        // it.
        wordColumn = cursor.getColumnIndexOrThrow("word");
        // The section letters come from a string resource, and the indexer matches each word's
        // first letter against them.
        String alphabet = context.getString(R.string.fast_scroll_alphabet);
        indexer = new AlphabetIndexer(cursor, wordColumn, alphabet);
    }

    public final int getPositionForSection(int i) {
        return indexer.getPositionForSection(i);
    }

    public final int getSectionForPosition(int i) {
        return indexer.getSectionForPosition(i);
    }

    public final Object[] getSections() {
        return indexer.getSections();
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        ViewGroup row = (ViewGroup) super.getView(i, view, viewgroup);
        // Listeners are rebuilt on every call because rows are recycled, and a reused view would
        // otherwise keep the previous row's word.
        String word = ((Cursor) getItem(i)).getString(wordColumn);
        row.findViewById(R.id.edit_user_word).setOnClickListener(new EditWordClickListener(this, word));
        row.findViewById(R.id.delete_user_word).setOnClickListener(new DeleteWordClickListener(this, word));
        return row;
    }
}
