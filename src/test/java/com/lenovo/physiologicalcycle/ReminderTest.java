/*
 * Exercises the daily reminder: the eight o'clock alarm, the receiver's notification, the wait for
 * screen-on and the reset after clock changes. Each test sets the wall clock through SystemClock
 * and builds the expected instants in the same default time zone, so trigger times compare
 * exactly. Whether a notification appears depends on the default locale, the hour, the screen
 * state and the stored cycle values. Tests therefore change one of these at a time and fire the
 * receiver directly. The default locale is global, so it is captured when the instance is made and
 * restored after each test.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.lenovo.physiologicalcycle.specialdayalarm.BootServices;
import com.lenovo.physiologicalcycle.specialdayalarm.SpecialDayAlarmReceiver;
import com.lenovo.physiologicalcycle.util.ConfigUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The daily reminder. The app's clock is Robolectric's, so each test sets the time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lenovo.physiologicalcycle")
public class ReminderTest extends AppTestSupport {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void reminderIsSetAtEightAndTellsOfAPeriodsFirstDay() throws Exception {
		Locale.setDefault(Locale.CHINA);
		// 7:30 is before eight, so the first alarm falls on the same day at exactly 8:00.
		setClock(2014, 5, 13, 7, 30);
		storeInformation(0, 5, 28);
		MainActivity main = launch(MainActivity.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(time(2014, 5, 13, 8, 0), alarm.getTriggerAtMs());
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
		// Launching MainActivity also starts BootServices.
		assertEquals(BootServices.class.getName(),
				Shadows.shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

		setClock(2014, 5, 13, 8, 1);
		screenOn(true);
		// Delivery is simulated at 8:01 with the screen on, by sending the scheduled PendingIntent
		// itself.
		alarm.operation.send();
		idle();
		// Each delivery sets the next day's alarm.
		assertEquals(time(2014, 5, 14, 8, 0), alarms().getNextScheduledAlarm().getTriggerAtMs());
		Notification notification = notification();
		assertEquals("大姨妈今天来了，注意休息", notification.tickerText.toString());
		assertEquals("经期第一天", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The body begins with the date as month 月 day 日, followed by two tabs.
		assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("5月13日\t\t"));
	}

	@Test
	public void reminderNeedsChineseEightOClockAndADayThatCounts() {
		setClock(2014, 5, 13, 8, 10);
		storeInformation(25, 5, 28);
		screenOn(true);
		Locale.setDefault(Locale.US);
		// Neither en_US nor zh_TW produces a notification, while zh_HK does, so the language alone
		// does not decide it.
		fire();
		Locale.setDefault(Locale.TAIWAN);
		fire();
		assertEquals(0, notifications().size());
		Locale.setDefault(new Locale("zh", "HK"));
		fire();
		assertEquals("距离下次大姨妈还有3天", notification().tickerText.toString());
		assertEquals("大姨妈快来了", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// Six days before the next period, and the day after a period's first day, tell nothing.
		notificationManager().cancelAll();
		storeInformation(22, 5, 28);
		fire();
		storeInformation(1, 5, 28);
		fire();
		assertEquals(0, notifications().size());
		// Nor does any hour but eight.
		prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).edit().clear().commit();
		storeInformation(25, 5, 28);
		setClock(2014, 5, 13, 9, 0);
		fire();
		assertEquals(0, notifications().size());
	}

	@Test
	public void withTheScreenOffTheReminderWaitsForScreenOn() {
		Locale.setDefault(Locale.CHINA);
		setClock(2014, 5, 13, 8, 0);
		storeInformation(0, 5, 28);
		// BootServices is created so that something is there to hear the later ACTION_SCREEN_ON
		// broadcast, since no activity is launched in this test.
		Robolectric.buildService(BootServices.class).create();
		screenOn(false);
		fire();
		assertEquals(0, notifications().size());
		screenOn(true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals("大姨妈今天来了，注意休息", notification().tickerText.toString());
		notificationManager().cancelAll();
		// A second screen-on broadcast shows nothing, so the waiting reminder is shown only once.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(0, notifications().size());
	}

	@Test
	public void aClockChangeSetsTheAlarmAgainForTheNextEightOClock() {
		setClock(2014, 5, 13, 9, 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		idle();
		// At 9:00 eight o'clock has passed, so the alarm is set again for the next day.
		assertEquals(time(2014, 5, 14, 8, 0), alarms().getNextScheduledAlarm().getTriggerAtMs());
		setClock(2014, 5, 14, 6, 0);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		idle();
		// After the second change only one alarm is scheduled, so setting it again replaces the
		// earlier one rather than adding to it.
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(time(2014, 5, 14, 8, 0), alarms().getNextScheduledAlarm().getTriggerAtMs());
	}

	private static void fire() {
		// Calls onReceive directly with an empty intent, in place of the alarm's delivery, then
		// lets the queued work run.
		new SpecialDayAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		idle();
	}

	private static void screenOn(boolean on) {
		Shadows.shadowOf((PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE))
				.setIsInteractive(on);
	}

	private static ShadowAlarmManager alarms() {
		return Shadows.shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<Notification> notifications() {
		return Shadows.shadowOf(notificationManager()).getAllNotifications();
	}

	private static Notification notification() {
		// Requires exactly one notification, so a duplicate fails here.
		assertEquals(1, notifications().size());
		return notifications().get(0);
	}

	private static long time(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// clear drops the current seconds and milliseconds, so the result is the minute exactly;
		// month is 1-based and shifted to Calendar's 0-based months, so 5 means June.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	private static void setClock(int year, int month, int day, int hour, int minute) {
		SystemClock.setCurrentTimeMillis(time(year, month, day, hour, minute));
	}
}
