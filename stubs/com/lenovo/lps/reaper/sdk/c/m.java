/*
 * Stand-in for the analytics SDK's settings (c.m) that MsgManager asks before it checks for
 * messages: messages are switched on, and no server has asked for a pause.
 */
package com.lenovo.lps.reaper.sdk.c;

public class m {

	private static final m INSTANCE = new m();

	public static m a() {
		return INSTANCE;
	}

	/** Whether messages are switched on. */
	public boolean m() {
		return true;
	}

	/** The elapsed-realtime moment before which no retry is made. */
	public long l() {
		return 0;
	}
}
