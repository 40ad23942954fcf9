/*
 * Stand-in for the analytics SDK's task (e) that asks its server for new messages. No server can
 * be reached here, so it only logs.
 */
package com.lenovo.lps.reaper.sdk.message;

import com.lenovo.lps.reaper.sdk.f.n;

public class e implements Runnable {

	private final boolean hasListener;

	public e(boolean hasListener) {
		this.hasListener = hasListener;
	}

	@Override
	public void run() {
		n.b("MsgManager", "check for messages (listener: " + hasListener + "): no server");
	}
}
