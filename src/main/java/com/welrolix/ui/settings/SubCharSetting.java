/*
 * Shows the sub-character preferences defined in sub_char_settings; the preference framework
 * stores and reads their values.
 */
package com.welrolix.ui.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.quavatec.android.welrolix.R;

public class SubCharSetting extends PreferenceActivity
{
    private CheckBoxPreference slideUpPreference;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.sub_char_settings);
        // The cast requires slide_up to be declared as a CheckBoxPreference in that XML.
        this.slideUpPreference = (CheckBoxPreference) findPreference("slide_up");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
