/*
 * Stand-in for the analytics SDK's message (g) that MsgManager stores and reloads: an id, a
 * category and a value. A message made without an id gets a new one.
 */
package com.lenovo.lps.reaper.sdk.message;

import java.util.concurrent.atomic.AtomicInteger;

public class g {

	private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

	private final int id;
	private final String category;
	private final String value;

	public g(int id, String category, String value) {
		this.id = id;
		this.category = category;
		this.value = value;
	}

	public g(String category, String value) {
		this(NEXT_ID.incrementAndGet(), category, value);
	}

	/** The id. */
	public int a() {
		return id;
	}

	/** The category. */
	public String b() {
		return category;
	}

	/** The value. */
	public String c() {
		return value;
	}
}
