/*
 * Empties the activity's current dictionary one word at a time after the user confirms, then calls
 * the activity's dictionaryObserver.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;
import android.database.Cursor;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final UserDictionaryEditorActivity activity;

    DeleteAllConfirmListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // A new cursor over all words is walked to the end, and each row is deleted by the value
        // in its word column.
        Cursor cursor = activity.dictionary.getWordsCursor();
        while (cursor.moveToNext()) {
            activity.dictionary.deleteWord(cursor.getString(cursor.getColumnIndex("word")));
        }
        cursor.close();
        activity.dictionaryObserver.onDictionaryChanged(null);
    }
}
