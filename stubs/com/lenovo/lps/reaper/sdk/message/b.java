/*
 * Stand-in for the analytics SDK's task (b) that carries out a pushed app message. It reaches no
 * server, so it only logs what it was given.
 */
package com.lenovo.lps.reaper.sdk.message;

import com.lenovo.lps.reaper.sdk.f.n;

public class b {

	private final int messageId;
	private final String taskId;
	private final String taskType;
	private final String taskAction;
	private final long time;

	public b(OnMsgListener listener, int messageId, String taskId, String taskType, String taskAction, long time) {
		this.messageId = messageId;
		this.taskId = taskId;
		this.taskType = taskType;
		this.taskAction = taskAction;
		this.time = time;
	}

	public b(OnMsgListener listener, int messageId, String taskId, String taskType, String taskAction) {
		this(listener, messageId, taskId, taskType, taskAction, -1);
	}

	public void a() {
		n.b("MsgManager", "app message " + messageId + ": task " + taskId + " " + taskType + " " + taskAction
				+ (time < 0 ? "" : " at " + time));
	}
}
