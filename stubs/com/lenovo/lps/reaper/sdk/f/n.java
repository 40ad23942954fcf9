/*
 * Stand-in for the analytics SDK's log (f.n): writes to the Android log.
 */
package com.lenovo.lps.reaper.sdk.f;

import android.util.Log;

public class n {

	public static void a(String tag, String message, Throwable throwable) {
		Log.e(tag, String.valueOf(message), throwable);
	}

	public static void b(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}
}
