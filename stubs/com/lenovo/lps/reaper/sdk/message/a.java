/*
 * Stand-in for the analytics SDK's task (a) that downloads all messages from its server. No server
 * can be reached here, so it only logs.
 */
package com.lenovo.lps.reaper.sdk.message;

import com.lenovo.lps.reaper.sdk.f.n;

public class a implements Runnable {

	@Override
	public void run() {
		n.b("MsgManager", "download all messages: no server");
	}
}
