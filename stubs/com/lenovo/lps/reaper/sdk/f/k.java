/*
 * Stand-in for the analytics SDK's switch (f.k) that MsgManager checks first: the SDK is on.
 */
package com.lenovo.lps.reaper.sdk.f;

public class k {

	public static boolean a() {
		return true;
	}
}
