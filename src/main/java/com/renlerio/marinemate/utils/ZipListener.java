/*
 * ZipListener is the pair of callbacks UnzipUtil calls on the UI thread, each given the result
 * string.
 */
package com.renlerio.marinemate.utils;

public interface ZipListener {
	public void onExtractSuccess(String result);
	public void onExtractError(String result);
}
