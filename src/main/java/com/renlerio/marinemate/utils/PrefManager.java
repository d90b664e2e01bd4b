/*
 * Wraps the default SharedPreferences to keep a launch counter with a cap, a flag for whether the
 * database has content, and a background process time string. It also reads the last sync display
 * date from DBHelper. Each setter commits synchronously, so a read straight after it sees the new
 * value.
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renlerio.marinemate.database.DBHelper;

/**
 * 
 * This class is responsible for storing data in SharedPreferences
 * 
 */
public class PrefManager {

	private Context context;
	private SharedPreferences app_preferences;

	/**
	 * Only a scratch copy of the stored count; the preference itself is the source of truth.
	 */
	private int appCounter;

	public PrefManager(Context con) {
		this.context = con;
		app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Counts up from the default of 1 and stops at 3: a stored 1 becomes 2, 2 becomes 3, and 3 is
	 * left unchanged.
	 */
	public void setAppState() {
		appCounter = app_preferences.getInt("statCount", 1);
		if (appCounter < 3) {
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putInt("statCount", ++appCounter);
			editor.commit();
		}
	}

	/**
	 * Returns 1 until setAppState has stored a value.
	 */
	public int getAppState() {
		return app_preferences.getInt("statCount", 1);
	}
	
	public void setHasDBContent(boolean has) {
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putBoolean("MarineMateHasDBContent", has);
		editor.commit();
	}
	
	public boolean getHasDBContent() {
		
		return app_preferences.getBoolean("MarineMateHasDBContent", false);
	}

	public String getUpdatedDate() {

		DBHelper dbHelp = new DBHelper(context);
		return dbHelp.getLastSyncDisplayDate();
	}

	public void setBackgroundProcessTime(String time) {

		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putString("MarineMateBackgroundProcessTime", time);
		editor.commit();
	}

	public String getBackgroundProcessTime() {

		return app_preferences.getString("MarineMateBackgroundProcessTime", "");
	}
}
