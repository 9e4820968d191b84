/*
 * Shows the user dictionary management preferences from user_dictionary_manage; apart from loading
 * that resource it has no logic of its own, and onResume only calls through to the superclass.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.quavatec.android.welrolix.R;

public class UserWordsManagement extends PreferenceActivity
{

    @SuppressWarnings("unused")
    private final String tag = "UserWordsManagement";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.user_dictionary_manage);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
