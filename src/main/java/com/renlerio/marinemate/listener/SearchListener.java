/*
 * Callbacks for a search; both success and error report only a boolean.
 */
package com.renlerio.marinemate.listener;

public interface SearchListener {
	public void onSearchSuccess(boolean result);
	public void onSeacrchError(boolean result);
}
