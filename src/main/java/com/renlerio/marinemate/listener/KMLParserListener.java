/*
 * Callbacks for the end of a KML parse; both the success and the error path hand over a
 * NavigationDataSet.
 */
package com.renlerio.marinemate.listener;

import com.renlerio.marinemate.parser.NavigationDataSet;

public interface KMLParserListener {
	public void onKMLParsingSuccess(NavigationDataSet dataSet);
	public void onKMLParsingError(NavigationDataSet dataSet);
}
