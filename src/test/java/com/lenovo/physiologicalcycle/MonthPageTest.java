/*
 * Exercises the month calendar on MainActivity's current page: its title, the grid, turning months
 * by swipe, drag, head wheel or grey cell, and the day panel and popup through which a period
 * start or end is marked. Marks land in the mark preferences as start millis mapped to end millis,
 * and the latest start is mirrored to LAST_MENSTRUAL. Further tests load the holiday table from
 * assets and from a file on external storage, and check that SwitcherView takes over a new adapter
 * cleanly. The helpers send real touch events to the root view and then call settle, which steps
 * time and frames so that scrolling and popups finish before anything is read.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.HolidayUtil;
import com.lenovo.physiologicalcycle.view.CalendarContentContainer;
import com.lenovo.physiologicalcycle.view.CalendarDayItem;
import com.lenovo.physiologicalcycle.view.CalendarView;
import com.lenovo.physiologicalcycle.view.SwitcherView;
import com.lenovo.physiologicalcycle.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The month calendar and its period marks. */
@RunWith(RobolectricTestRunner.class)
public class MonthPageTest extends AppTestSupport {

	@Test
	public void monthPageShowsTodayTurnsMonthsAndMarksAPeriod() {
		// Periods fall on days -50 and -22 and are predicted from day 6, so day -3 and today lie
		// outside a period.
		storeInformation(50, 5, 28);
		// Flow and pain kept on a day outside a period.
		ContentValues values = new ContentValues();
		values.put(DBUtil.DATE, key(daysFromToday(-3)));
		values.put(DBUtil.LIU_LIANG, "正常");
		values.put(DBUtil.TONG_JING, "轻微痛");
		values.put(DBUtil.SYMPTOM, "");
		values.put(DBUtil.BEI_ZHU, "");
		// Flow and pain are saved on day -3 before the activity starts.
		DBUtil.insertOrUpdate(RuntimeEnvironment.getApplication(), new DatabaseHelper(RuntimeEnvironment.getApplication(), DBUtil.DB_NAME, 1), values);
		MainActivity main = launch(MainActivity.class);
		frame(main);
		Calendar today = DateUtil.TodayForCalendar();
		// The title joins the year and the one-based month.
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(main, R.id.text_date_main));
		assertTrue(cell(main, today).getDayInfo().isSelect());
		// The button that returns to today is hidden while today's month is showing.
		assertEquals(View.GONE, main.findViewById(R.id.text_today_main).getVisibility());
		assertEquals("今天是安全期", panel(main).get(0));
		// The week-day row stands once, right above the grid of six rows.
		View grid = main.findViewById(R.id.calendar);
		LinearLayout page = (LinearLayout) grid.getParent();
		List<String> week = Arrays.asList("日", "一", "二", "三", "四", "五", "六");
		assertEquals(week, texts(page.getChildAt(page.indexOfChild(grid) - 1)));
		// The first and last positions of the weekday sequence are equal only when it occurs
		// exactly once on the page.
		assertEquals(Collections.indexOfSubList(texts(page), week), Collections.lastIndexOfSubList(texts(page), week));
		// Six rows, each Cell_Width high.
		assertEquals(MainActivity.Cell_Width * 6, grid.getHeight());

		// A swipe up turns to the next month, "today" comes back.
		swipe(main, -1);
		Calendar next = (Calendar) today.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月", text(main, R.id.text_date_main));
		click(main.findViewById(R.id.text_today_main));
		settle(main);
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(main, R.id.text_date_main));
		// A slow drag up by less than half a month springs back.
		slowDrag(main, grid.getHeight() / 2 - Math.min(grid.getTop(), grid.getHeight() / 2) / 2);
		assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月", text(main, R.id.text_date_main));

		// A tap shows the day's panel, a second tap the popup that marks the start of a period.
		Calendar day = daysFromToday(-3);
		jumpTo(main, day);
		// Once loaded, the day's saved flow and pain read back as "...", not the values written
		// above.
		tap(cell(main, day));
		assertEquals(Arrays.asList("今天是安全期"), panel(main));
		DBUtil.allFormDbToMemory(main);
		assertEquals("...", DBUtil.queryFromMemory(key(day)).getLiuliang());
		assertEquals("...", DBUtil.queryFromMemory(key(day)).getTongjing());
		assertEquals(day.getTimeInMillis(), cell(main, day).getDate().getTimeInMillis());
		assertEquals(View.VISIBLE, main.findViewById(R.id.day_edit_img).getVisibility());
		// A second tap on the same selected cell opens the popup.
		PopupWindow popup = popup(main, day);
		assertEquals("大姨妈来了", ((TextView) popup.getContentView().findViewById(R.id.day_text)).getText().toString());
		choose(main, popup);
		// The mark ends four days after the start, making a five-day period from the stored
		// length.
		assertEquals(Long.valueOf(day.getTimeInMillis() + 4 * DateUtil.MSEC_IN_1_DAY), marks().get(String.valueOf(day.getTimeInMillis())));
		// LAST_MENSTRUAL holds the display form of the date without its "日" character.
		assertEquals(display(day).replace("日", ""), info(ConfigUtil.LAST_MENSTRUAL));
		tap(cell(main, day));
		assertEquals("今天是月经期", panel(main).get(0));

		// The edit button opens the day editor on the selected day.
		click(main.findViewById(R.id.day_edit_img));
		assertEquals(display(day), Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("current_date"));
	}

	@Test
	public void headWheelJumpsToTheChosenMonthAndGreyDaysTurnIt() {
		storeInformation(10, 5, 28);
		MainActivity main = launch(MainActivity.class);
		frame(main);
		click(main.findViewById(R.id.monthdate_head_relayout));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.dialog_year)).setCurrentItem(2013 - DateUtil.START_YEAR);
		((WheelView) dialog.findViewById(R.id.dialog_month)).setCurrentItem(9);
		click(dialog.findViewById(R.id.btn_datetime_sure));
		frame(main);
		SwitcherView switcher = (SwitcherView) main.findViewById(R.id.calendar);
		// Positions count months from January 1900, so October 2013 is (2013 − 1900) × 12 + 9 =
		// 1365.
		assertEquals((2013 - 1900) * 12 + 9, switcher.getmSelectedPosition());
		assertEquals("2013年10月", text(main, R.id.text_date_main));
		CalendarContentContainer grid = ((CalendarView) switcher.getSelectedView()).getCalendarContentContainer();
		assertEquals(2013, grid.getCurrentActiveYear());
		// The grid's month is one-based, while the wheel index 9 was zero-based.
		assertEquals(10, grid.getCurrentActiveMonth());
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_today_main).getVisibility());

		// A grey day of the next month turns to it.
		CalendarDayItem last = (CalendarDayItem) ((LinearLayout) grid.getChildAt(5)).getChildAt(6);
		// Row 5, column 6 is the grid's last cell. It falls in November and is shown grey.
		assertEquals(11, last.getDayInfo().getiMonth());
		tap(last);
		assertEquals("2013年11月", text(main, R.id.text_date_main));
	}

	@Test
	public void markingRulesMergeRefuseAndUnmark() {
		storeInformation(70, 5, 28);
		MainActivity main = launch(MainActivity.class);
		frame(main);
		// storeInformation seeds a mark from day -70 to day -66.
		long seeded = daysFromToday(-70).getTimeInMillis();

		// A start within five days before a marked one merges with it and keeps its end.
		Calendar start = daysFromToday(-73);
		mark(main, start);
		assertEquals("大姨妈来了", lastPopupText);
		assertNull(marks().get(String.valueOf(seeded)));
		assertEquals(Long.valueOf(daysFromToday(-66).getTimeInMillis()), marks().get(String.valueOf(start.getTimeInMillis())));

		// A day within five days after a period ends it.
		Calendar end = daysFromToday(-62);
		mark(main, end);
		assertEquals("大姨妈走了", lastPopupText);
		assertEquals(Long.valueOf(end.getTimeInMillis()), marks().get(String.valueOf(start.getTimeInMillis())));
		// but not when the period would last more than 15 days.
		mark(main, daysFromToday(-57));
		assertEquals(main.getString(R.string.string_menstrual_max_length), ShadowToast.getTextOfLatestToast());
		assertEquals(Long.valueOf(end.getTimeInMillis()), marks().get(String.valueOf(start.getTimeInMillis())));

		// A start more than five days but less than a period before the next one is refused.
		Calendar newer = daysFromToday(-30);
		mark(main, newer);
		mark(main, daysFromToday(-38));
		assertEquals(main.getString(R.string.string_menstrual_interval), ShadowToast.getTextOfLatestToast());
		assertEquals(2, marks().size());
		assertEquals(display(newer).replace("日", ""), info(ConfigUtil.LAST_MENSTRUAL));

		// Unmarking the latest start makes the one before it the last period; unmarking the last
		// start clears it.
		mark(main, newer);
		assertEquals(1, marks().size());
		assertEquals(display(start).replace("日", ""), info(ConfigUtil.LAST_MENSTRUAL));
		assertEquals("12", info(ConfigUtil.MENSTRUAL_END_DATE));
		// With no marks left, LAST_MENSTRUAL is emptied and a toast asks for the last period
		// again.
		mark(main, start);
		assertEquals(0, marks().size());
		assertEquals("", info(ConfigUtil.LAST_MENSTRUAL));
		assertEquals(main.getString(R.string.string_setting_last_menstrual), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void holidaysComeFromTheAssetsAndFromExternalStorage() throws Exception {
		// Clearing the singleton makes getInstance load the table afresh, so it reads the file
		// written below. It is cleared again at the end so later tests do not see this file.
		Field instance = HolidayUtil.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The file is read only from mounted external storage. It is named after the current year
		// and holds one day with "h" set to 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "LenovoCalendar/Holiday");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(year)));
		out.write(("{\"data\":[{\"t\":" + julian(year, 5, 1) + ",\"h\":1}]}").getBytes("utf-8"));
		out.close();

		HolidayUtil holidays = HolidayUtil.getInstance(RuntimeEnvironment.getApplication());
		// 2013 and 2014 come from the assets. The current year comes from the file, where only the
		// day it lists is a holiday.
		assertEquals(HolidayUtil.HOLIDAY, holidays.getIsHoliday(2013, julian(2013, 10, 1)));
		assertEquals(HolidayUtil.NORMAL, holidays.getIsHoliday(2013, julian(2013, 10, 8)));
		assertEquals(HolidayUtil.WORK, holidays.getIsHoliday(2014, julian(2014, 9, 28)));
		assertEquals(HolidayUtil.HOLIDAY, holidays.getIsHoliday(year, julian(year, 5, 1)));
		assertEquals(HolidayUtil.NORMAL, holidays.getIsHoliday(year, julian(year, 5, 2)));
		instance.set(null, null);
	}

	@Test
	public void switcherTakesAnEmptyAdapterAndANewOneWithoutTheOldViews() {
		SwitcherView switcher = new SwitcherView(RuntimeEnvironment.getApplication(), null);
		// An empty adapter yields no child views.
		switcher.setAdapter(months());
		layout(switcher);
		assertEquals(0, switcher.getChildCount());

		switcher.setAdapter(months("一月", "二月"));
		layout(switcher);
		View first = switcher.getChildAt(0);
		// moveNext starts a scroll. After the wait, computeScroll finishes it before the layout.
		switcher.moveNext();
		idleFor(600);
		switcher.computeScroll();
		layout(switcher);
		switcher.setAdapter(months("三月", "四月"));
		layout(switcher);
		switcher.moveTo(0);
		// After a new adapter, the first child must be a new view built from it, not the view from
		// the old adapter.
		assertNotSame(first, switcher.getChildAt(0));
		assertEquals("三月", ((TextView) switcher.getChildAt(0)).getText().toString());
	}

	private static ArrayAdapter<String> months(String... names) {
		return new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList(names));
	}

	private static void layout(View view) {
		view.requestLayout();
		// Fixed 480 by 480 exact sizes give the switcher room to lay out its children.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 480);
	}

	/** The day number as CalendarDayItem asks the holiday table for it. */
	private static int julian(int year, int month, int day) {
		Time time = new Time();
		// Time's month is zero-based, so the one-based month is lowered by one.
		time.set(day, month - 1, year);
		return Time.getJulianDay(time.toMillis(true), time.gmtoff) + 1;
	}

	/**
	 * The popup text seen by the latest mark call, kept so that a test can check it after the
	 * popup has closed.
	 */
	private static String lastPopupText;

	/** Taps the day twice and picks the popup's choice, as a user marks a period's start or end. */
	private static void mark(MainActivity main, Calendar day) {
		jumpTo(main, day);
		// The first tap selects the day, and popup taps it again to open the menu.
		tap(cell(main, day));
		PopupWindow popup = popup(main, day);
		lastPopupText = ((TextView) popup.getContentView().findViewById(R.id.day_text)).getText().toString();
		choose(main, popup);
	}

	private static PopupWindow popup(MainActivity main, Calendar day) {
		tap(cell(main, day));
		// The application's latest popup window is taken as the one this tap opened.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		return popup;
	}

	private static void choose(MainActivity main, PopupWindow popup) {
		// Clicking the popup's row applies its choice. settle then lets the calendar redraw before
		// marks are read.
		click(popup.getContentView().findViewById(R.id.day_layout));
		settle(main);
	}

	private static void jumpTo(MainActivity main, Calendar day) {
		click(main.findViewById(R.id.monthdate_head_relayout));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.dialog_year)).setCurrentItem(day.get(Calendar.YEAR) - DateUtil.START_YEAR);
		((WheelView) dialog.findViewById(R.id.dialog_month)).setCurrentItem(day.get(Calendar.MONTH));
		click(dialog.findViewById(R.id.btn_datetime_sure));
		settle(main);
	}

	/** The cell of the shown month that holds the day. */
	private static CalendarDayItem cell(MainActivity main, Calendar day) {
		SwitcherView switcher = (SwitcherView) main.findViewById(R.id.calendar);
		CalendarContentContainer grid = ((CalendarView) switcher.getSelectedView()).getCalendarContentContainer();
		// Only cells of the active month match. A date outside the shown month has no match and
		// fails with an AssertionError.
		for (int row = 0; row < grid.getChildCount(); row++) {
			LinearLayout cells = (LinearLayout) grid.getChildAt(row);
			for (int i = 0; i < cells.getChildCount(); i++) {
				CalendarDayItem.DayInfo info = ((CalendarDayItem) cells.getChildAt(i)).getDayInfo();
				if (info.isbIsActiveMonth() && info.getDate().equals(key(day))) {
					return (CalendarDayItem) cells.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no cell for " + key(day));
	}

	private static void tap(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The touch goes to the cell's centre in screen coordinates, sent through the root view so
		// the normal touch routing picks the target.
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event follows 50 ms after the down event, which makes a tap rather than a press
		// or a drag.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle((MainActivity) view.getContext());
	}

	/** A quick vertical swipe over the calendar: -1 up, 1 down. */
	private static void swipe(MainActivity main, int direction) {
		View calendar = main.findViewById(R.id.calendar);
		// Five moves of 20 pixels 10 ms apart, 100 pixels in 50 ms, then a release after 10 ms: a
		// quick swipe.
		drag(main, calendar.getHeight() / 2f, direction * 20, 5, 10, 10);
	}

	/** Drags the calendar up by the distance, 10 pixels each 100 ms, and lets go without a fling. */
	private static void slowDrag(MainActivity main, int distance) {
		View calendar = main.findViewById(R.id.calendar);
		// The drag starts one pixel above the bottom edge. distance / 10 + 1 steps of 10 pixels
		// cover at least the distance, and the 500 ms hold before release keeps it from counting
		// as a fling.
		drag(main, calendar.getHeight() - 1, -10, distance / 10 + 1, 100, 500);
	}

	/** Touches the calendar at the height, moves by step pixels each stepMillis, and lets go holdMillis after. */
	private static void drag(MainActivity main, float from, int step, int steps, int stepMillis, int holdMillis) {
		View calendar = main.findViewById(R.id.calendar);
		int[] location = new int[2];
		calendar.getLocationOnScreen(location);
		float x = location[0] + calendar.getWidth() / 2f;
		float y = location[1] + from;
		long now = SystemClock.uptimeMillis();
		View root = calendar.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Each move lands step pixels further along and stepMillis later, timed from the down
		// event.
		for (int i = 1; i <= steps; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * stepMillis, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		// The release comes at the last move's position, so lifting the finger adds no movement.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + steps * stepMillis + holdMillis, MotionEvent.ACTION_UP, x, y + steps * step, 0));
		settle(main);
	}

	/** Lets the calendar's scrolling finish, a frame each 50 ms. */
	private static void settle(MainActivity main) {
		// Fifteen rounds of 50 ms give 750 ms of time, with a frame drawn in each.
		for (int i = 0; i < 15; i++) {
			idleFor(50);
			frame(main);
		}
	}

	private static java.util.List<String> panel(MainActivity main) {
		View panel = main.findViewById(R.id.day_info_dispaly_layout);
		java.util.List<String> texts = new java.util.ArrayList<String>();
		// An empty panel gives an empty list. Otherwise every row of its first child, a ListView,
		// is built and read.
		if (((LinearLayout) panel).getChildCount() > 0) {
			android.widget.ListView list = (android.widget.ListView) ((LinearLayout) panel).getChildAt(0);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				texts.addAll(texts(list.getAdapter().getView(i, null, list)));
			}
		}
		return texts;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static Map<String, ?> marks() {
		// Keys are start millis as strings, and values are end millis as Long.
		return prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).getAll();
	}

	private static String info(String key) {
		return prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(key, null);
	}
}
