/*
 * Utils gathers static helpers for copying bundled assets to the app's root path, deleting folder
 * trees, setting up WebViews, checking for Google Play services and the Maps app, and reading
 * asset text. It also holds process-wide flags that other screens read and clear. The one-file
 * copyAssets is the building block of the all-assets version, and both write into
 * MMAppConstants.getRootPath().
 */
package com.renlerio.marinemate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Shared helpers and process-wide flags. The flags are not persisted between launches.
 */
public class Utils {

	/**
	 * Set by SplashScreen on every launch and cleared by MMActivity once it has started.
	 */
	public static boolean fresh_run = false;
	/**
	 * A process-wide flag; the tests put it back to false between runs.
	 */
	public static boolean isShowingRegionAlert = false;
	/**
	 * Place picked from the search results, shown on the map and then cleared.
	 */
	public static String placeId = null;

	/**
	 * Copies one asset file into the app root path, creating the folder if needed. Returns false
	 * when the asset cannot be read (for example a folder) or the copy cannot be written.
	 */
	public static boolean copyAssets(Context context, String fileName) {
		try {
			// Opening fails with IOException for a name that is not a readable file, such as a
			// folder, and that becomes the false result.
			InputStream in = context.getAssets().open(fileName);
			File folder = new File(MMAppConstants.getRootPath());
			// mkdirs is harmless when the folder already exists.
			folder.mkdirs();
			// A file that is already there is overwritten.
			OutputStream out = new FileOutputStream(new File(folder, fileName));
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The result is true only if every byte was written and both streams closed without
			// error.
			out.flush();
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies every top-level asset file into the app root path, except the content archive
	 * (extracted separately) and the fonts (read straight from the assets). Folders such as www/
	 * cannot be opened as files, so they are left in the assets.
	 */
	public static void copyAssets(Context context) {
		AssetManager assets = context.getAssets();
		String[] files;
		try {
			// The empty path lists the top level of the assets only, so files inside folders are
			// not copied.
			files = assets.list("");
		} catch (IOException e) {
			return;
		}
		for (String fileName : files) {
			// The archive is matched by its exact name and the fonts by extension, so every
			// top-level .ttf stays in the assets.
			if (fileName.equals("marinemate.zip") || fileName.endsWith(".ttf")) {
				continue;
			}
			// A failed copy of one file is ignored, and the loop goes on with the rest.
			copyAssets(context, fileName);
		}
	}

	/**
	 * Deletes a file or a folder with everything in it. Returns whether the path itself was
	 * deleted.
	 */
	public static boolean deleteDirectory(File path) {
		// listFiles returns null for a plain file or an unreadable folder, so such a path skips
		// the loop and is deleted directly.
		File[] files = path.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Recursion empties each subfolder first, because a folder can only be deleted
					// once it is empty.
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		// Failures inside are not reported on their own; they show up as false here, because a
		// folder that still has content cannot be deleted.
		return path.delete();
	}

	/**
	 * Sets up a WebView to show the bundled local pages: JavaScript on, file access allowed and
	 * links kept inside the view.
	 */
	public static void fixIssueForWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// File access lets the view open pages and their resources from local file paths.
		settings.setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps every link inside the
				// WebView rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		// Only SUCCESS counts; every other status gives false, including ones the user could
		// resolve.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	public static boolean isGoogleMapsInstalled(Context context) {
		try {
			// Flag 0 asks for no extra details; the call only shows whether the Maps package is
			// installed.
			context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the text of an asset file, or null when it cannot be read.
	 */
	public static String loadJsonData(Context context, String assetPath) {
		try {
			InputStream is = context.getAssets().open(assetPath);
			// The whole asset is read as UTF-8 text in one go.
			String text = IOUtils.toString(is, "UTF-8");
			is.close();
			return text;
		} catch (IOException e) {
			return null;
		}
	}
}
