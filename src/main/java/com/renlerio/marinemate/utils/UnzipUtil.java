package com.renlerio.marinemate.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[1024];
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null) {
				File f = new File(location + ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
				} else {
					f.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(f);
					int len;
					while ((len = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
			return "success";
		} catch (IOException e) {
			return "error";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals("success")) {
			listener.onExtractSuccess(result);
		} else {
			listener.onExtractError(result);
		}
		super.onPostExecute(result);
	}
}
