/*
 * Writes messages at error level under one fixed tag, and only while IS_DISPLAY_LOG is true.
 */
package com.lenovo.physiologicalcycle.util;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "PhysiologicalCycle_";

	private static final boolean IS_DISPLAY_LOG = true;

	public static void e(String logMsg) {
		if (!IS_DISPLAY_LOG)
			return;
		Log.e(TAG, logMsg);
	}

}
