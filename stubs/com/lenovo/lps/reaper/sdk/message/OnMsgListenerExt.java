/*
 * Stand-in for the analytics SDK's extended message listener: the one that hears of downloads and
 * failures.
 */
package com.lenovo.lps.reaper.sdk.message;

import java.util.List;

public interface OnMsgListenerExt extends OnMsgListener {

	void onDownloadAllMessages(List<g> list0, List<g> list1);

	void onMessageTaskFail(String taskId);

	void onDownloadAllMessagesTaskFail(String taskId);
}
