/*
 * SharedPreferencesHelper stores and reads single boolean or string values by key. Each store
 * opens its own editor and commits straight away, and each read supplies a default, so a missing
 * key never gives null.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Single settings in the default shared preferences, the same file PrefManager uses.
 */
public class SharedPreferencesHelper {

	public static void storeSetting(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		// commit writes before returning, so a read right after this call sees the new value; the
		// success result is not checked.
		editor.commit();
	}

	public static void storeSetting(Context context, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		// A later call with the same key overwrites the earlier value.
		editor.commit();
	}

	// false when the key was never stored
	public static boolean getSettingBool(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	// "" when the key was never stored
	public static String getSettingString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
