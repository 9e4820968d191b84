/*
 * Gives settings code the shared preferences, the application context and a way to switch mode by
 * id.
 */
package com.welrolix;

import android.content.Context;
import android.content.SharedPreferences;

public interface SettingsHost {
	public SharedPreferences getPreferences();
	public void setMode(int modeId);

	Context getApplicationContext();
}
