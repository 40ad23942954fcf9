package com.lenovo.physiologicalcycle;

import com.lenovo.lps.reaper.sdk.message.MsgManager;
import com.lenovo.lps.reaper.sdk.message.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * MsgManager, the analytics SDK's push messages, at work: stores two messages, reloads them as a
 * new start does, and removes one. An example, not a test: run it with
 * mvn -B -q test -Dtest=MsgExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class MsgExample {

	@Test
	public void run() {
		MsgManager manager = MsgManager.getInstance();
		manager.init(RuntimeEnvironment.getApplication());
		manager.addMessage("PushAppMessage", "task-1");
		manager.addMessage("PushGlobalMessage", "version-2");
		print("stored", manager.getMessages());

		manager.init(RuntimeEnvironment.getApplication());
		print("reloaded", manager.getMessages());

		List<g> first = new ArrayList<g>();
		first.add(manager.getMessages().peek());
		manager.removeMessages(first);
		manager.init(RuntimeEnvironment.getApplication());
		print("after removing message " + first.get(0).a(), manager.getMessages());
	}

	private static void print(String title, Iterable<g> messages) {
		System.out.println(title + ":");
		for (g message : messages) {
			System.out.println("  " + message.a() + " " + message.b() + " " + message.c());
		}
	}
}
