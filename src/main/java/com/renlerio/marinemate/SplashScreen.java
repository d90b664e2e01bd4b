/*
 * Shows a splash layout while a background task decides whether the on-device content is current,
 * then opens the disclaimer or the main activity after a fixed delay. A stored app-state counter
 * of 1, a missing database, or a stored version name different from MMAppConstants.APP_VERSION_NO
 * triggers preparation. Preparation copies the bundled archive out of assets and unzips it. The
 * extraction callback then rebuilds the database and launches.
 */
package com.renlerio.marinemate;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.renlerio.marinemate.database.DBHelper;
import com.renlerio.marinemate.utils.MMAppConstants;
import com.renlerio.marinemate.utils.PrefManager;
import com.renlerio.marinemate.utils.UnzipUtil;
import com.renlerio.marinemate.utils.Utils;
import com.renlerio.marinemate.utils.ZipListener;
import com.mogeo.marinemate.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity implements ZipListener {

	public Activity currentActivity;
	/**
	 * This is written in doInBackground and read later by the timer task, and a value of 1 both
	 * forces a rebuild and routes to Disclaimer.
	 */
	private int appCounter;
	/**
	 * This is in milliseconds, counted from the launchApplication call rather than from onCreate.
	 */
	private long splashDelay = 3000;
	private PrefManager pref;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		currentActivity = this;

		new AppInit().execute("");
		
		Utils.fresh_run=true;
	}
	
	
	private class AppInit extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... args) {

			pref=new PrefManager(currentActivity);
			appCounter = pref.getAppState();
			
			DBHelper dbHelp = new DBHelper(currentActivity);

			boolean hasDB = dbHelp.checkDataBase();
			
			dbHelp.close();

			// With counter 1, content is wiped and rebuilt. Otherwise, a database holding the
			// current version launches directly, a null or different version wipes and rebuilds,
			// and no database rebuilds without wiping.
			if (appCounter == 1) {
				deleteOldVersionContent();
				prepareApplication();
			} else if (hasDB) {
				DBHelper dbHelp1 = new DBHelper(currentActivity);
				String appVersion=dbHelp1.getAppVersionName();
				dbHelp1.close();
				if(appVersion!=null && appVersion.equals(MMAppConstants.APP_VERSION_NO)){
					launchApplication();
				}else{
					deleteOldVersionContent();
					prepareApplication();
				}
			} else {
				prepareApplication();
			}
			// The result is unused, and launching is done by the branches above or the extraction
			// callback.
			return "done";
		}

		@Override
		protected void onPostExecute(Object result) {

		}

	}
	private void deleteOldVersionContent(){
		// This deletes the root directory, which is where the archive gets copied, so it must run
		// before prepareApplication.
		String path = MMAppConstants.getRootPath() + "/";
		Utils.deleteDirectory(new File(path));
	}
	/**
	 * Method to copy the bundled content archive and extract it.
	 */
	private void prepareApplication() {
		// If the copy fails, the file is missing, or an exception is swallowed below, nothing
		// extracts and the splash stays.
		if (Utils.copyAssets(this, "marinemate.zip")) {
			try {
				File zipFile = new File(MMAppConstants.getRootPath() + "marinemate.zip");
				if (zipFile.exists()) {
					// Extracts into the archive's own directory, and the outcome arrives through
					// onExtractSuccess or onExtractError.
					UnzipUtil unzip = new UnzipUtil(zipFile, zipFile.getParent() + "/");
					unzip.setOnExtractListener(this);
					unzip.execute();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onExtractSuccess(String result) {
		File z = new File(MMAppConstants.getRootPath() + "marinemate.zip");
		if (z.exists()) {
			z.delete();
		}
		prepareDatabase();
	}

	@Override
	public void onExtractError(String result) {
		
	}
	

	/**
	 * Method to prepare the Initial Database and store in device.
	 */
	private void prepareDatabase() {
		DBHelper dbh = new DBHelper(this);
		try {
			// Dropping the existing database first lets createDataBase build it from the freshly
			// extracted content.
			deleteDatabase(MMAppConstants.DATABASE_NAME);
			if (dbh.createDataBase()) {
				File dbExtractedFolder = new File(MMAppConstants.getRootPath() + "marinemate/");
				// Launch happens only if the archive unpacked a marinemate/ folder, and that
				// folder is removed before the flag is set.
				if (dbExtractedFolder.exists()) {
					Utils.deleteDirectory(dbExtractedFolder);
					Utils.copyAssets(this);
					pref.setHasDBContent(true);
					launchApplication();
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Method to put some delay and launch the application.
	 */
	private void launchApplication() {
		// The Timer runs this on its own thread, where startActivity and finish are called.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (appCounter == 1) {
					Intent intent = new Intent(SplashScreen.this, Disclaimer.class);
					SplashScreen.this.startActivity(intent);
					SplashScreen.this.finish();
				} else {
					Intent intent = new Intent(SplashScreen.this, MMActivity.class);
					SplashScreen.this.startActivity(intent);
					SplashScreen.this.finish();
				}
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, splashDelay);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
