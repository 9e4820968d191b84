/*
 * Answers the keyboard's display, swipe and dictionary options. Only keyboard mode and fuzzy
 * Pinyin come from the default shared preferences; every other getter returns a fixed constant, so
 * changing those means editing the code.
 */
package com.welrolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The keyboard's look-and-feel settings, read by the views, the switcher and the word engines.
 * The code names no preference for most of them, so those keep fixed values.
 */
public final class AppSettings {
	private final SharedPreferences prefs;

	public AppSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean useSixteenKeySymbols() {
		return false;
	}

	public boolean isSymbolsCycleEnabled() {
		return false;
	}

	public boolean isKeyboardCycleEnabled() {
		return true;
	}

	public boolean isDirectDrawingEnabled() {
		return true;
	}

	public boolean isKeyPreviewEnabled() {
		return true;
	}

	public float getSwipeDistanceThreshold() {
		return 240f;
	}

	public float getSwipeVelocityThreshold() {
		return 400f;
	}

	public float getKeyTextSizeFactorLandscape() {
		return 1f;
	}

	public float getKeyTextSizeFactorPortrait() {
		return 1f;
	}

	public boolean isShadowEnabled() {
		return true;
	}

	public boolean isCompactPreview() {
		return false;
	}

	/** 1 = the full-width keyboard (pref "width_type", as WindowDragListener reads it). */
	public int getKeyboardMode() {
		// A missing key counts as "full" and gives 1, as does a stored "full"; any other stored
		// string, such as "narrow", gives 0. The comparison is case-sensitive.
		return prefs.getString("width_type", "full").equals("full") ? 1 : 0;
	}

	public boolean isContactsDictionaryOn() {
		return true;
	}

	public boolean useFuzzyPinyin() {
		// Off until the "fuzzy_pinyin" preference is set to true.
		return prefs.getBoolean("fuzzy_pinyin", false);
	}
}
