/*
 * Fills the activity's language spinner. doInBackground builds a list holding only "en", and
 * onDataLoaded copies it into a spinner ArrayAdapter on the UI thread.
 */
package com.welrolix.ui.settings;

import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

final class LanguageListLoadTask extends BaseLoadTask {
    private ArrayList languages;

    LanguageListLoadTask(UserDictionaryEditorActivity useractivity) {
        super(useractivity, (byte)0);
    }

    protected final void onDataLoaded() {
        ArrayAdapter arrayadapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
        arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // languages is written on the background thread and read here only after doInBackground
        // has finished, as AsyncTask orders the two.
        String s;
        for(Iterator iterator = languages.iterator(); iterator.hasNext(); arrayadapter.add(s))
            s = (String)iterator.next();

        activity.languageSpinner.setAdapter(arrayadapter);
    }

    protected final Object doInBackground(Object aobj[]) {
        languages = new ArrayList();
        languages.add("en");
        return null;
    }
}
