/*
 * Callbacks for a local notice load; both the success and the error path deliver a list of
 * NoticeProvider.
 */
package com.renlerio.marinemate.listener;

import com.renlerio.marinemate.provider.NoticeProvider;

import java.util.ArrayList;

public interface NoticesListener {
	public void onLocalNoticeSuccess(ArrayList<NoticeProvider> result);
	public void onLocalNoticeError(ArrayList<NoticeProvider> result);
}
