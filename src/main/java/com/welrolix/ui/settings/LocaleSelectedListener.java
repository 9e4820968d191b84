/*
 * Keeps the activity's selectedLocale in step with the spinner and starts a DictionaryLoadTask for
 * each selection, which reads that locale; clearing the selection sets it to null without loading
 * anything.
 */
package com.welrolix.ui.settings;

import android.view.View;
import android.widget.AdapterView;

final class LocaleSelectedListener implements AdapterView.OnItemSelectedListener {
    final UserDictionaryEditorActivity activity;

    LocaleSelectedListener(UserDictionaryEditorActivity useractivity) {
        activity = useractivity;
    }

    public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        activity.selectedLocale = adapterview.getItemAtPosition(i).toString();
        new DictionaryLoadTask(this).execute(new Void[0]);
    }

    public final void onNothingSelected(AdapterView adapterview) {
        activity.selectedLocale = null;
    }
}
