/*
 * Receives DownloadHelper's outcome on the UI thread: success or error.
 */
package com.renlerio.marinemate.utils;

public interface DownloadListener {
	public void onContentDownloadSuccess(String message);
	public void onContentDownloadError(String message);
	
}
