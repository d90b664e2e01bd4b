/*
 * Callbacks for survey work; both success and error carry a single String.
 */
package com.renlerio.marinemate.listener;

public interface SurveyListener {
	public void onSurveySuccess(String result);
	public void onSurveyError(String result);
}
