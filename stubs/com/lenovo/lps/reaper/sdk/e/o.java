/*
 * Stand-in for the analytics SDK's task runner (e.o): runs each task it is given, in order, on one
 * background thread.
 */
package com.lenovo.lps.reaper.sdk.e;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class o {

	private static final o INSTANCE = new o();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static o a() {
		return INSTANCE;
	}

	/** Runs task; the kind of task does not change how it is run. */
	public void a(int kind, Runnable task) {
		executor.execute(task);
	}
}
