/*
 * Drives the home page of MainActivity and the date arithmetic behind it, checking everything
 * against stored personal information set up with storeInformation. A test first fills shared
 * preferences and, where needed, the notes database. It then launches MainActivity and turns its
 * pager back one page to the home page before reading the top texts and the advice list. The
 * prediction tests call DateUtil directly, editing the mark and information preferences between
 * assertions, so the order of those steps matters. The last test shows that saved records come
 * back in calendar order rather than in order of saving.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.view.ButterflyLayout;
import com.lenovo.physiologicalcycle.view.ViewAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The home page, today's state and the recorded days, and the prediction it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends AppTestSupport {

	@Test
	public void homePageShowsTodaysStateAdviceAndRecordedDaysInDateOrder() {
		// The period started two days ago, so today is its third day.
		storeInformation(2, 5, 28);
		// The later day is saved first, so the list order below cannot come from the order of
		// saving.
		recordNote(daysFromToday(-1), "第二条");
		recordNote(daysFromToday(-5), "第一条");
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = showHome(main);

		// The top shows the in-period tip, the day count and the phase. With the start at -2, day
		// -1 is the second day and today is the third, giving "第3天".
		assertEquals(Arrays.asList("大姨妈光顾中", "第3天", "月经期"), topTexts(main));
		// Period-day advice comes first. Each recorded day then gives a header of its key and
		// weekday, joined by two tabs, and a row with its note. Day -5 is listed before day -1
		// even though it was saved second.
		assertEquals(Arrays.asList("适宜", main.getString(R.string.string_not_normal_shiyi), "禁忌",
				main.getString(R.string.string_not_normal_jinji), key(daysFromToday(-5)) + "\t\t" + weekday(daysFromToday(-5)),
				"♡\t第一条", key(daysFromToday(-1)) + "\t\t" + weekday(daysFromToday(-1)), "♡\t第二条"), listTexts(main));
		// Both children of the butterfly carry a ViewAnimation while the home page is showing.
		ButterflyLayout butterfly = (ButterflyLayout) main.findViewById(R.id.main_top_menutal_picture);
		assertTrue(butterfly.getChildAt(0).getAnimation() instanceof ViewAnimation);
		assertTrue(butterfly.getChildAt(1).getAnimation() instanceof ViewAnimation);

		// Leaving the home page for the next page must clear the first child's animation.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		idle();
		assertNull(butterfly.getChildAt(0).getAnimation());
	}

	@Test
	public void homePageWithoutRecordsCountsDaysToTheNextPeriod() {
		// Ten days into a 28-day cycle, the next period is 28 - 10 = 18 days away. The list then
		// shows the advice for days outside a period and no record rows.
		storeInformation(10, 5, 28);
		MainActivity main = launch(MainActivity.class);
		ViewPager pager = showHome(main);
		assertEquals(Arrays.asList("距离下次大姨妈", "还有18天", "危险期"), topTexts(main));
		assertEquals(Arrays.asList("适宜", main.getString(R.string.string_normal_shiyi), "禁忌",
				main.getString(R.string.string_normal_jinji)), listTexts(main));
	}

	@Test
	public void predictionFollowsMarksThenTheCycle() {
		Context context = RuntimeEnvironment.getApplication();
		// This gives a marked period on days -10 to -6, with the next one predicted for -10 + 28 =
		// 18, lasting to day 22.
		storeInformation(10, 5, 28);
		DayMenstrualInfo start = info(-10);
		// Type 2 covers the marked period days. The days just before and after it, -11 and -5, are
		// type 1.
		assertEquals(2, start.getMenstrualType());
		assertTrue(start.isMenstrualStat());
		assertTrue(info(-6).isMenstrualEnd());
		assertEquals(1, info(-11).getMenstrualType());
		assertEquals(1, info(-5).getMenstrualType());
		// Type 4 covers days -1 through 8, the window around day 4, which is the only day of the
		// two checked here where isPaiRuanDay holds.
		assertEquals(4, info(-1).getMenstrualType());
		assertEquals(4, info(0).getMenstrualType());
		assertFalse(info(3).isPaiRuanDay());
		assertTrue(info(4).isPaiRuanDay());
		assertEquals(4, info(8).getMenstrualType());
		assertEquals(1, info(9).getMenstrualType());
		// Type 3 covers the predicted period, days 18 to 22. Day 23 falls back to type 1.
		assertEquals(3, info(18).getMenstrualType());
		assertEquals(3, info(22).getMenstrualType());
		assertEquals(1, info(23).getMenstrualType());

		// Days count from the start as day 1. Day -8 is the third day of the marked period, and
		// day 19 is the second day of the predicted one. Today lies in neither, so the result is
		// -1.
		assertEquals(3, DateUtil.getDayForMenstual(context, ms(-8)));
		assertEquals(2, DateUtil.getDayForMenstual(context, ms(19)));
		assertEquals(-1, DateUtil.getDayForMenstual(context, ms(0)));
		// An earlier mark counts its own days.
		prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).edit().putLong(String.valueOf(ms(-40)), ms(-36)).commit();
		// Inside the mark from -40 to -36, day -38 is its third day.
		assertEquals(3, DateUtil.getDayForMenstual(context, ms(-38)));
		// From today the next start at 18 is 18 days off. From day 17 it is 1 day off.
		assertEquals(18, DateUtil.getIntervalFromNextMenstualDay(context, ms(0)));
		assertEquals(1, DateUtil.getIntervalFromNextMenstualDay(context, ms(17)));

		// Without marks, the first cycle takes the stored length of the last period.
		prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).edit().clear().commit();
		// The first period now runs seven days, -10 through -4, and shows as type 3 once it is no
		// longer marked.
		prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).edit().putString(ConfigUtil.MENSTRUAL_END_DATE, "7").commit();
		assertEquals(3, info(-4).getMenstrualType());
		assertEquals(1, info(-3).getMenstrualType());
		// A seven-day next period would run from 18 to 24. Type 1 on day 24 shows that later
		// cycles still use the five stored days.
		assertEquals(1, info(24).getMenstrualType());
	}

	@Test
	public void daysAreCountedWholeAcrossADaylightSavingChange() {
		Context context = RuntimeEnvironment.getApplication();
		TimeZone zone = TimeZone.getDefault();
		// New York time puts a daylight saving change inside the stored period, so day counts
		// cross a 23-hour day.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).edit().putString(ConfigUtil.LAST_MENSTRUAL, "2026年3月1日")
					.putString(ConfigUtil.MENSTRUAL_DAYS, "5").putString(ConfigUtil.CYCLE_DAYS, "28").commit();
			// Clocks went forward on 8 March 2026: the next period starts on the 29th.
			assertEquals(3, DateUtil.computingSecurity(context, DateUtil.dateStringToCalendar("2026-3-29").getTimeInMillis()).getMenstrualType());
			// The mark runs over the change. Day 1 is its first day, so the test expects the
			// fourth day to be counted as 4, not 3.
			prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).edit().putLong(String.valueOf(DateUtil.dateStringToCalendar("2026-3-6").getTimeInMillis()),
					DateUtil.dateStringToCalendar("2026-3-10").getTimeInMillis()).commit();
			assertEquals(4, DateUtil.getDayForMenstual(context, DateUtil.dateStringToCalendar("2026-3-9").getTimeInMillis()));
		} finally {
			// The default zone is put back even when an assertion fails, so later tests keep their
			// own zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void recordsAreKeptInDateOrderWhateverTheOrderOfSaving() {
		Context context = RuntimeEnvironment.getApplication();
		// Saving goes through DBUtil.insertOrUpdate with the same helper, which also fills the
		// in-memory map read below.
		DatabaseHelper helper = new DatabaseHelper(context, DBUtil.DB_NAME, 1);
		for (String date : new String[] {"2014-10-3", "2014-2-1", "2013-12-30", "2014-2-15"}) {
			ContentValues values = new ContentValues();
			values.put(DBUtil.DATE, date);
			values.put(DBUtil.BEI_ZHU, date);
			DBUtil.insertOrUpdate(context, helper, values);
		}
		// Plain string order would put 2014-10-3 before 2014-2-1. The expected order is calendar
		// order.
		assertEquals(Arrays.asList("2013-12-30", "2014-2-1", "2014-2-15", "2014-10-3"),
				new ArrayList<String>(DBUtil.getDataBaseItemInfoMap().keySet()));
		// Reloading from the database must rebuild the map in the same calendar order.
		DBUtil.allFormDbToMemory(context);
		assertEquals(Arrays.asList("2013-12-30", "2014-2-1", "2014-2-15", "2014-10-3"),
				new ArrayList<String>(DBUtil.getDataBaseItemInfoMap().keySet()));
	}

	/** Turns MainActivity's pager from the month page back to the home page. */
	private static ViewPager showHome(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		// Moving one page back from MainActivity's starting page reaches the home page. The 300 ms
		// wait lets the page change settle before its views are read.
		pager.setCurrentItem(pager.getCurrentItem() - 1);
		idleFor(300);
		return pager;
	}

	private static DayMenstrualInfo info(int days) {
		// Computes the prediction for the day that lies the given number of days from today.
		return DateUtil.computingSecurity(RuntimeEnvironment.getApplication(), ms(days));
	}

	private static long ms(int days) {
		return daysFromToday(days).getTimeInMillis();
	}

	private static String weekday(Calendar day) {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes this Sunday-first
		// array.
		return new String[] {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[day.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static List<String> topTexts(MainActivity main) {
		// Reads the tip, the number and the phase texts in the order the assertions list them.
		return Arrays.asList(text(main, R.id.main_top_tips), text(main, R.id.main_top_tips_number), text(main, R.id.main_top_menutal_tips));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The texts of every entry of the list, shown or scrolled off. */
	private static List<String> listTexts(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.my_info_list);
		List<String> texts = new ArrayList<String>();
		// Asking the adapter for each view with no view to reuse builds every row, including rows
		// the ListView has not laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** Records a note on a day through the day editor. */
	static void recordNote(Calendar day, String note) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayEditActivity.class);
		// The editor takes its day as the display form of the date under "current_date".
		intent.putExtra("current_date", display(day));
		DayEditActivity editor = launch(DayEditActivity.class, intent);
		((TextView) editor.findViewById(R.id.beizhu_edit)).setText(note);
		// Saving from the editor is what writes the note into the records the home list shows.
		click(editor.findViewById(R.id.edit_save));
	}
}
