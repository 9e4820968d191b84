/*
 * Main settings screen. On creation it sets an ad banner layout, inflates the preference
 * hierarchy, removes four categories from it and starts a MainSettingsPostRunnable on a new
 * thread. On each resume it checks whether this package is the system's default input method and,
 * if not, opens FirstSettingActivity and finishes itself. It then writes the enabled input
 * languages into a summary. onStart and onStop make paired calls into the analytics library.
 */
package com.welrolix.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.welrolix.keyboards.InputLanguage;
import com.welrolix.keyboards.InputLanguages;
import com.quavatec.android.welrolix.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MainSettings extends PreferenceActivity
{

    private CheckBoxPreference suggestionsPref;

    private Preference userDictPref;

    com.google.android.apps.analytics.i tracker;

    private String defaultInputMethod;

    private String packageName;

    SharedPreferences.Editor editor;

    SharedPreferences imePrefs;

    SharedPreferences defaultPrefs;

    Handler handler = new MainSettingsHandler(this);

    /**
     * Reads this app's own PackageInfo with no extra flags; PackageManager throws
     * NameNotFoundException rather than returning null when the name is unknown.
     */
    public static PackageInfo getPackageInfo(Context context)
            throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        this.setContentView(R.layout.ad_view);
        com.google.android.gms.ads.i.a(getApplicationContext(),
                getString(R.string.banner_ad_unit_id));

        // The four categories are inflated and then removed from the root screen, so neither they
        // nor their entries are shown.
        addPreferencesFromResource(R.layout.prefs);
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("ime_settings");
        PreferenceCategory category = (PreferenceCategory) findPreference("ui_group");
        preferenceScreen.removePreference(category);

        PreferenceCategory category1 = (PreferenceCategory) findPreference("grammer_group");
        preferenceScreen.removePreference(category1);

        PreferenceCategory category2 = (PreferenceCategory) findPreference("speacial_fetures_group");
        preferenceScreen.removePreference(category2);

        PreferenceCategory category3 = (PreferenceCategory) findPreference("tweaks_group_cat");
        preferenceScreen.removePreference(category3);

        userDictPref = findPreference("user_dict_manage");

        imePrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // imePrefs and defaultPrefs both refer to the default shared preferences.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The runnable receives this activity but runs on its own thread, so it must not touch
        // views directly.
        new Thread(new MainSettingsPostRunnable(this)).start();

        suggestionsPref = (CheckBoxPreference) findPreference("settings_key_allow_suggestions_restart");

        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);

        adView.a(new com.google.android.gms.ads.e().a());

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // When tracker has not been set, only a verbose log line is written.
        if (tracker == null)
        {
            android.util.Log.v("ASK_PREFS", "tracker==null");
        }
        else
        {
            tracker.d();
        }
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        // DEFAULT_INPUT_METHOD holds the current keyboard's ID in the form package/class, so a
        // substring check for this package name tells whether this app is selected.
        defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        packageName = getPackageName();

        if (null != defaultInputMethod && null != packageName
                && !defaultInputMethod.contains(packageName))
        {
            try
            {
                Intent intent = new Intent(getApplicationContext(),
                        FirstSettingActivity.class);
                // finish follows the start so that Back does not return here; if starting fails,
                // the error is logged and this screen stays open.
                startActivity(intent);
                finish();
            }
            catch (Exception ex)
            {
                android.util.Log.d("jdoe", "firstuse", ex);
            }
        }

        // The summary goes on the first preference inside the languages category, not on the
        // category itself.
        android.preference.Preference preference = ((PreferenceCategory) findPreference("languages_cat"))
                .getPreference(0);
        ArrayList languages = InputLanguages
                .getInputLanguages(getApplicationContext());

        editor = defaultPrefs.edit();

        {
            boolean isEnabled = false;
            InputLanguage inputLanguage;
            String summary = "";
            String enabledNames = "";
            // Each language's state is read from its own preference key, falling back to its
            // default, and enabled display names are joined with ", ". For example, enabled A and
            // C give "A, C", and none enabled gives an empty summary.
            for (int i = 0; i < languages.size(); i++)
            {
                inputLanguage = (InputLanguage) languages.get(i);
                isEnabled = defaultPrefs.getBoolean(
                        inputLanguage.getPrefKey(),
                                inputLanguage.isDefaultEnabled());

                if (isEnabled)
                {
                    if (enabledNames.equals(""))
                    {
                        enabledNames += inputLanguage.getDisplayName();
                    }
                    else
                    {
                        enabledNames += ", " + inputLanguage.getDisplayName();
                    }
                }
            }

            summary = enabledNames;

            preference.setSummary(summary);
        }

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

}
