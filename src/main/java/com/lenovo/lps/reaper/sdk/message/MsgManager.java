/*
 * Keeps a single shared store of pending messages and a retry schedule for fetching them. init
 * loads saved entries from the private "Msg" preferences into the messages queue. addMessage and
 * removeMessages keep that queue and the preferences in step, keyed by each g's a() value.
 * handlePushMessage parses push payloads, skips ids already seen, and runs a c or b built from the
 * fields. checkForUpdates and checkDownloadAllMessages compare the time since lastTimestamp with
 * RETRY_INTERVALS before queuing work through o. init must run first, because the other methods
 * use its context and preferences.
 */
package com.lenovo.lps.reaper.sdk.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.lenovo.lps.reaper.sdk.c.m;
import com.lenovo.lps.reaper.sdk.e.o;
import com.lenovo.lps.reaper.sdk.f.k;
import com.lenovo.lps.reaper.sdk.f.n;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MsgManager {
	
	private static MsgManager INSTANCE = new MsgManager();
	
	public static MsgManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Wait times in seconds, compared against elapsed milliseconds divided by 1000; retryIndex
	 * picks one, so index 2 lets a check fire only after more than 120 s.
	 */
	private static final long[] RETRY_INTERVALS = {5, 60, 120, 270, 810, 2430, 7290};
	
	private Context context;
	private long lastTimestamp;
	/**
	 * Index into RETRY_INTERVALS: init sets 0, a push or added message sets 1, and
	 * increaseRetryIndex steps it up to at most 6.
	 */
	private int retryIndex = 0;
	private OnMsgListener listener;
	/**
	 * Ids of push messages already handled, kept only in memory and never cleared here, so a
	 * repeated id is dropped by handlePushMessage.
	 */
	private ConcurrentLinkedQueue<Integer> receivedIds = new ConcurrentLinkedQueue<Integer>();
	private ConcurrentLinkedQueue<g> messages = new ConcurrentLinkedQueue<g>();
	private SharedPreferences preferences;
	
	public final void init(Context context) {
		lastTimestamp = SystemClock.elapsedRealtime();
		retryIndex = 0;
		this.preferences = context.getSharedPreferences("Msg", Context.MODE_PRIVATE);
		try {
			messages.clear();
			// Each entry is keyed by message id and holds category, the \1 control character, then
			// value, the form addMessage writes; the whole loop sits in one try, so a non-numeric
			// key or a value with no separator ends loading of the remaining entries.
			for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
				int id = Integer.valueOf(entry.getKey());
				String[] strs = entry.getValue().toString().split("\1");
				String category = strs[0];
				String value = strs[1];
				
				if (category == null || value == null) {
					continue;
				}
				
				messages.add(new g(id, category, value));
			}
		} catch (Exception e) {
			n.d("MsgManager", e.getMessage());
		}
		this.context = context;
	}
	
	public final void setListener(OnMsgListener listener) {
		this.listener = listener;
	}
	
	public final void handlePushMessage(String category, String value) {
		if (category != null && value != null && 
				("PushGlobalMessage".equals(category) || 
						"PushAppMessage".equals(category))) {
			// A push resets the wait to RETRY_INTERVALS[1], 60 s, even when the id then turns out
			// to be a duplicate or malformed.
			retryIndex = 1;
			n.b("MsgManager", "category: " + category);
			n.b("MsgManager", "value: " + value);
			try {	
				// check message
				int id = Integer.parseInt(value.split("\1")[0]);
				// check if id is previous
				if (!receivedIds.contains(id)) {
					// new message
					receivedIds.add(id);	
					// The id is recorded before the other fields are parsed, so a payload that
					// fails later is still treated as seen.
					if ("PushGlobalMessage".equals(category)) {
						String[] strs = value.split("\1");

						int messageId = Integer.parseInt(strs[0]);

						String ver = strs[1];
						String url = strs[2];
						// Fields four and five are optional; a payload with only id, version and
						// url passes empty md5 and size.
						String md5 = strs.length > 3 ? strs[3] : "";
						String size = strs.length > 4 ? strs[4] : "";
						(new c(
								context,
								messageId,
								ver,
								url,
								md5,
								size))
						.a();
					} else {
						// category: PushAppMessage
						String[] strs = value.split("\1");
						// An app message needs id, task id, type and action, so fewer than four
						// fields are rejected.
						if (strs.length <= 3) {
							n.d("MsgManager", "message is invalid.");
						} else {
							int messageId = Integer.parseInt(strs[0]);
							String taskId = strs[1];
							String taskType = strs[2];
							String taskAction = strs[3];
							b task = null;
							// A time is used only with exactly five fields; for example a fifth
							// field of "abc" fails Long.parseLong and falls back to the
							// constructor without time, as do six or more fields.
							if (strs.length == 5) {
								try {
									long time = Long.parseLong(strs[4]);
									task = new b(listener, messageId, taskId, taskType, taskAction, time);
								} catch (Exception e) {
									task = null;
									n.d("MsgManager", "time of message is invalid.");
								}
							}
							if (task == null) {
								task = new b(listener, messageId, taskId, taskType, taskAction);
							}
							task.a();
						}
					}

				}
			} catch (Exception e) {
				// message parse error
				n.d("MsgManager", "message parse error. " + e.getMessage());
			}
		}
	}
	
	public final void removeMessages(List<g> list) {
		try {
			for (int i=0; i<list.size(); i++) {
				messages.remove(list.get(i));
				// Each item is committed on its own, so an exception stops the loop and leaves the
				// later items stored.
				preferences.edit().remove(String.valueOf(list.get(i).a())).commit();
			}
		} catch (Exception e) {
			n.d("MsgManager", e.getMessage());
		}
	}
	
	public final void notifyDownloadAllMessages(List<g> list0, List<g> list1) {
		// instanceof is false for a null listener, so these notifications are dropped unless an
		// OnMsgListenerExt is set.
		if (listener instanceof OnMsgListenerExt) {
			((OnMsgListenerExt)listener).onDownloadAllMessages(list0, list1);
		}
	}
	
	public final void checkForUpdates(boolean isFirstly) {
		// Returns early unless both k.a() and m.a().m() hold.
		if (!k.a()) {
			return;
		}
		
		if (!m.a().m()) {
			return;
		}
		
		boolean hasListener = listener != null;
		// Example: 8 s after lastTimestamp, 8 > 5 makes isTimeout true; a first check is only
		// honoured once 5 s have passed.
		boolean isTimeout = (SystemClock.elapsedRealtime() - lastTimestamp) / 1000 > RETRY_INTERVALS[0];
		isFirstly = isFirstly && isTimeout;
		// A retry also needs a listener and the current time to have reached m.a().l().
		boolean isFailureRetry = hasListener && 
				SystemClock.elapsedRealtime() >= m.a().l() && 
				(SystemClock.elapsedRealtime() - lastTimestamp) / 1000 > RETRY_INTERVALS[retryIndex];
		
		if (hasMessages() || isFirstly || isFailureRetry) {
			o.a().a(2, new e(hasListener));
		}
		
	}
	
	public final void checkDownloadAllMessages() {
		if (!k.a()) {
			return;
		}
		
		if (!m.a().m()) {
			return;
		}
		
		if (!(listener instanceof OnMsgListenerExt)) {
			n.d("MsgManager", "not implements interface OnMsgListenerExt");
			return;
		}
		
		// Uses the fixed 5 s interval, not the current retry step.
		if ((SystemClock.elapsedRealtime() - lastTimestamp) / 1000 > RETRY_INTERVALS[0]) {
			o.a().a(2, new a());
		}
		
	}
	
	public final void notifyMessageTaskFail(String taskId) {
		if (listener instanceof OnMsgListenerExt) {
			((OnMsgListenerExt)listener).onMessageTaskFail(taskId);
		}
	}
	
	public final void notifyDownloadAllMessagesTaskFail(String taskId) {
		if (listener instanceof OnMsgListenerExt) {
			((OnMsgListenerExt)listener).onDownloadAllMessagesTaskFail(taskId);
		}
	}
	
	public final void addMessage(String type, String value) {
		g m = new g(type, value);
		messages.add(m);
		
		try {
			// Stores the entry in the same category and value form that init parses back; if this
			// fails, the message stays queued in memory only.
			preferences.edit().putString(String.valueOf(m.a()), m.b() + "\1" + m.c()).commit();
		} catch (Exception e) {
			n.a("MsgManager", e.getMessage(), e);
		}
		
		retryIndex = 1;
	}
	
	/**
	 * Returns the live queue, so callers see later additions and removals.
	 */
	public final ConcurrentLinkedQueue<g> getMessages() {
		return messages;
	}
	
	/**
	 * Restarts the wait from now and moves to the next longer interval, clamped at the last one,
	 * 7290 s.
	 */
	public final void increaseRetryIndex() {
		lastTimestamp = SystemClock.elapsedRealtime();
		retryIndex++;
		if (retryIndex >= RETRY_INTERVALS.length) {
			retryIndex = RETRY_INTERVALS.length - 1;
		}
	}
	
	public final boolean hasMessages() {
		return !messages.isEmpty();
	}
	
}
