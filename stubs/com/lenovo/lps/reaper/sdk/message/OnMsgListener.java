/*
 * Stand-in for the analytics SDK's message listener, which the app hands to MsgManager.
 */
package com.lenovo.lps.reaper.sdk.message;

public interface OnMsgListener {
}
