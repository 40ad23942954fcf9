package com.lenovo.physiologicalcycle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.page.MonthPage;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcyle.observable.Observer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * What the tests share: a fresh process for each test, and a user's steps through the real
 * activities.
 */
public abstract class AppTestSupport {

	@Before
	public void freshProcess() {
		// Robolectric gives each test a fresh Android, but the app's static fields live on.
		MainActivity.IS_LOGIN = false;
		MainActivity.gridViewItemInfos = null;
		MonthPage.currentDayTimeFormat = null;
		DBUtil.clearMap();
		Observer.clearObservable();
	}

	static <T extends Activity> T launch(Class<T> activityClass) {
		return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the activity that the given one started last, as Android would. */
	static Activity follow(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
		}
		try {
			Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return launch(target, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static void idleFor(int millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/**
	 * Draws the next frame of the activity's window as a hardware-drawn screen does: scrolling
	 * views move on, and only views that asked to be drawn again, or never were, draw; a view
	 * wholly outside its parent is left out.
	 */
	static void frame(Activity activity) {
		draw(activity.getWindow().getDecorView());
		idle();
	}

	private static final Set<View> DRAWN = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	private static void draw(View view) {
		view.computeScroll();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && child.getRight() > group.getScrollX()
						&& child.getLeft() < group.getScrollX() + group.getWidth() && child.getBottom() > group.getScrollY()
						&& child.getTop() < group.getScrollY() + group.getHeight()) {
					draw(child);
				}
			}
		} else if ((view.isDirty() || DRAWN.add(view)) && view.getWidth() > 0 && view.getHeight() > 0) {
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static SharedPreferences prefs(String name) {
		return ConfigUtil.getSharedPreferencesForName(RuntimeEnvironment.getApplication(), name);
	}

	/** Stores personal information as a save would, with the last period daysAgo days before today. */
	static void storeInformation(int daysAgo, int menstrualDays, int cycleDays) {
		prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).edit()
				.putString(ConfigUtil.LAST_MENSTRUAL, display(daysFromToday(-daysAgo)))
				.putString(ConfigUtil.MENSTRUAL_DAYS, String.valueOf(menstrualDays))
				.putString(ConfigUtil.CYCLE_DAYS, String.valueOf(cycleDays))
				.putString(ConfigUtil.BIRTHDAY_DAYS, "1990年1月1日").commit();
		prefs(ConfigUtil.SHARED_FIRST_LAUNCHER_NAME).edit().putBoolean(ConfigUtil.FIRST_LAUNCHER, false).commit();
		DateUtil.initMarkToShared(RuntimeEnvironment.getApplication());
	}

	static Calendar daysFromToday(int days) {
		Calendar calendar = DateUtil.TodayForCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar;
	}

	/** The date as the app shows it: 2014年5月3日. */
	static String display(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/** The date as the app keys it: 2014-5-3. */
	static String key(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Every text that a shown view holds, in screen order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
