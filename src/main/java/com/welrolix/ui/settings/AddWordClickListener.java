/*
 * Opens the activity's word dialog with null, the same dialog the row edit buttons open with a
 * word.
 */
package com.welrolix.ui.settings;

import android.view.View;

final class AddWordClickListener implements View.OnClickListener {
    final UserDictionaryEditorActivity activity;

    AddWordClickListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onClick(View view) {
        activity.showWordDialog(null);
    }
}
