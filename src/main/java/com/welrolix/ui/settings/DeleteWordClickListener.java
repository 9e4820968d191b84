/*
 * WordListAdapter binds one of these to each row; it keeps that row's word and passes it to the
 * activity's deleteWord when tapped.
 */
package com.welrolix.ui.settings;

import android.view.View;

final class DeleteWordClickListener implements View.OnClickListener {
    final WordListAdapter adapter;
    final String word;

    DeleteWordClickListener(WordListAdapter wordlistadapter, String s) {
        adapter = wordlistadapter;
        word = s;
    }

    public final void onClick(View view) {
        adapter.activity.deleteWord(word);
    }
}
