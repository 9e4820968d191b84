/*
 * WordListAdapter binds one of these to each row; it keeps that row's word and passes it to
 * showWordDialog so the dialog opens on that entry.
 */
package com.welrolix.ui.settings;

import android.view.View;

final class EditWordClickListener implements View.OnClickListener {
    final WordListAdapter adapter;
    final String word;

    EditWordClickListener(WordListAdapter wordlistadapter, String s) {
        adapter = wordlistadapter;
        word = s;
    }

    public final void onClick(View view) {
        adapter.activity.showWordDialog(word);
    }
}
