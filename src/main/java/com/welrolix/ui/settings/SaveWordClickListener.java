/*
 * Saves the dialog's text as a word when it is not empty, then finishes the editor if
 * finishAfterEdit is set; empty input does neither.
 */
package com.welrolix.ui.settings;

import android.content.DialogInterface;
import android.widget.EditText;

final class SaveWordClickListener implements DialogInterface.OnClickListener {
    final UserDictionaryEditorActivity activity;
    final EditText text;

    SaveWordClickListener(UserDictionaryEditorActivity useractivity, EditText edittext) {
        activity = useractivity;
        text = edittext;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // Text made only of spaces is not empty, so it is saved as it is.
        if(!text.getText().toString().equals("")) {
            activity.saveWord(text.getText().toString());
            if(activity.finishAfterEdit) {
                activity.finish();
            }
        }
    }
}
