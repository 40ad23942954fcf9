/*
 * Stand-in for the analytics SDK's task (c) that downloads a pushed global message. No server can
 * be reached here, so it only logs what it was given.
 */
package com.lenovo.lps.reaper.sdk.message;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.f.n;

public class c {

	private final int messageId;
	private final String ver;
	private final String url;

	public c(Context context, int messageId, String ver, String url, String md5, String size) {
		this.messageId = messageId;
		this.ver = ver;
		this.url = url;
	}

	public void a() {
		n.b("MsgManager", "global message " + messageId + " version " + ver + " from " + url + ": no server");
	}
}
