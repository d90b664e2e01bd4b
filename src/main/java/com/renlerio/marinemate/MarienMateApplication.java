/*
 * Stores the application context in a static field during onCreate, so that code without a context
 * can fetch it through getAppContext.
 */
package com.renlerio.marinemate;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for classes that have no context of their own.
 */
public class MarienMateApplication extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		MarienMateApplication.context = getApplicationContext();
	}

	public static Context getAppContext() {
		return MarienMateApplication.context;
	}
}
