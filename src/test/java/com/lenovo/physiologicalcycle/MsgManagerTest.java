package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lenovo.lps.reaper.sdk.message.MsgManager;
import com.lenovo.lps.reaper.sdk.message.OnMsgListener;
import com.lenovo.lps.reaper.sdk.message.OnMsgListenerExt;
import com.lenovo.lps.reaper.sdk.message.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The analytics SDK's push messages. */
@RunWith(RobolectricTestRunner.class)
public class MsgManagerTest {

	@Test
	public void messagesArePersistedReloadedAndRemoved() {
		MsgManager manager = MsgManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		manager.addMessage("PushAppMessage", "task-1");
		manager.addMessage("PushGlobalMessage", "version-2");
		List<g> added = new ArrayList<g>(manager.getMessages());

		manager.init(RuntimeEnvironment.getApplication());
		List<String> reloaded = describe(manager.getMessages());
		Collections.sort(reloaded);
		List<String> expected = describe(added);
		Collections.sort(expected);
		assertEquals(expected, reloaded);

		manager.removeMessages(Arrays.asList(added.get(0)));
		manager.init(RuntimeEnvironment.getApplication());
		assertEquals(describe(added.subList(1, 2)), describe(manager.getMessages()));
		manager.removeMessages(new ArrayList<g>(manager.getMessages()));
		assertTrue(!manager.hasMessages());
	}

	@Test
	public void aPushIdSeenBeforeAndAShortAppMessageAreDropped() {
		MsgManager manager = MsgManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		manager.handlePushMessage("PushAppMessage", "7001\u0001task\u0001type\u0001action\u0001123");
		manager.handlePushMessage("PushAppMessage", "7001\u0001other\u0001type\u0001action");
		manager.handlePushMessage("PushAppMessage", "7002\u0001task\u0001type");
		manager.handlePushMessage("Unknown", "7003\u0001task\u0001type\u0001action");
		assertEquals(Arrays.asList("app message 7001: task task type action at 123", "message is invalid."), logs());
	}

	@Test
	public void onlyAnExtendedListenerHearsOfDownloadsAndFailures() {
		final List<String> heard = new ArrayList<String>();
		MsgManager manager = MsgManager.getInstance();
		manager.setListener(new OnMsgListener() {
		});
		manager.notifyDownloadAllMessages(new ArrayList<g>(), new ArrayList<g>());
		manager.notifyMessageTaskFail("a");
		assertTrue(heard.isEmpty());
		manager.setListener(new OnMsgListenerExt() {
			public void onDownloadAllMessages(List<g> list0, List<g> list1) {
				heard.add("download " + list0.size() + " " + list1.size());
			}

			public void onMessageTaskFail(String taskId) {
				heard.add("task " + taskId);
			}

			public void onDownloadAllMessagesTaskFail(String taskId) {
				heard.add("download task " + taskId);
			}
		});
		manager.notifyDownloadAllMessages(Arrays.asList(new g("c", "v")), new ArrayList<g>());
		manager.notifyMessageTaskFail("b");
		manager.notifyDownloadAllMessagesTaskFail("c");
		assertEquals(Arrays.asList("download 1 0", "task b", "download task c"), heard);
	}

	private static List<String> logs() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MsgManager")) {
			if (!item.msg.startsWith("category") && !item.msg.startsWith("value")) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	private static List<String> describe(java.util.Collection<g> messages) {
		List<String> described = new ArrayList<String>();
		for (g message : messages) {
			described.add(message.a() + " " + message.b() + " " + message.c());
		}
		return described;
	}
}
