/*
 * UnzipUtil is an AsyncTask that extracts a zip file on a background thread and then calls back on
 * the UI thread. doInBackground walks every entry and returns "success" or "error". onPostExecute
 * turns that string into one of the two ZipListener callbacks.
 */
package com.renlerio.marinemate.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts every entry of a zip file into a folder, then reports to the listener on the UI thread.
 * The listener must be set before execute().
 */
public class UnzipUtil extends AsyncTask<Void, Void, String> {

	private ZipListener listener;
	private File zipFile;
	private String location;

	/**
	 * @param location destination folder, ending with "/"
	 */
	public UnzipUtil(File zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void setOnExtractListener(ZipListener listen) {
		listener = listen;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// ZipFile, not ZipInputStream: a file that is no zip at all throws instead of reading
			// as an empty archive.
			ZipFile zip = new ZipFile(zipFile);
			// A single 1 KB buffer is reused across all entries.
			byte[] buffer = new byte[1024];
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				// Entry names are joined to location as plain text, which is why location must end
				// with "/": "dir/" + "a/b.txt" gives "dir/a/b.txt".
				File f = new File(location + ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
				} else {
					// Parent folders are created here too, because an archive may list a file
					// without a separate entry for its folder.
					f.getParentFile().mkdirs();
					InputStream zin = zip.getInputStream(ze);
					FileOutputStream fout = new FileOutputStream(f);
					int len;
					while ((len = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
					// Each entry's streams are closed before the next entry is read.
					fout.close();
					zin.close();
				}
			}
			zip.close();
			return "success";
		} catch (IOException e) {
			// Any read or write failure ends the whole extraction with "error", and the files
			// already written stay on disk.
			return "error";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is chosen by an exact match on the string returned by doInBackground.
		if (result.equals("success")) {
			listener.onExtractSuccess(result);
		} else {
			listener.onExtractError(result);
		}
		super.onPostExecute(result);
	}
}
