/*
 * Covers the first launch and the personal information screen. The flow runs from HomeActivity's
 * two-page intro through InformationActivity, which saves to the information preferences and seeds
 * a period mark, on to MainActivity. Later launches skip straight to MainActivity. Further tests
 * check how saving is validated, how the date and number wheel dialogs limit their values, and the
 * change events and drag behaviour of WheelView itself. The helpers pickDate and pickNumber open a
 * dialog by clicking its row, set its wheels and press the confirm button, so a test reads the
 * resulting row text or preferences only after the dialog has closed.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.wheelview.NumericWheelAdapter;
import com.lenovo.physiologicalcycle.wheelview.OnWheelChangedListener;
import com.lenovo.physiologicalcycle.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The first launch, its intro, and the personal information. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest extends AppTestSupport {

	@Test
	public void firstLaunchGoesFromIntroThroughInformationToMain() {
		HomeActivity home = launch(HomeActivity.class);
		// HomeActivity must have written log entries under both tags while starting.
		assertFalse(ShadowLog.getLogsForTag("QihooAdAgent").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("AnalyticsTracker").isEmpty());
		ViewPager pager = (ViewPager) home.findViewById(R.id.cmcc_select_viewpager);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.cmcc_select_item_tips_layout);
		// One dot stands for each intro page. assertDot checks that only the dot of the current
		// page uses the selected drawable.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		assertDot(dots, 0);
		pager.setCurrentItem(1);
		idle();
		assertDot(dots, 1);

		// Starting use finishes the intro, and follow hands back the activity that the intro
		// started.
		click(home.findViewById(R.id.start_use_id));
		assertTrue(home.isFinishing());
		InformationActivity information = (InformationActivity) follow(home);
		TextView birthday = (TextView) information.findViewById(R.id.text_my_birthday);
		TextView lastPeriod = (TextView) information.findViewById(R.id.text_last_menstrual);
		pickDate(information, R.id.info_birthday_layout, 1990, 2, 28);
		assertEquals("1990年2月28日", birthday.getText().toString());
		Calendar tenDaysAgo = daysFromToday(-10);
		// Calendar.MONTH is zero-based, while pickDate takes the month from 1.
		pickDate(information, R.id.info_last_menstrual_layout, tenDaysAgo.get(Calendar.YEAR),
				tenDaysAgo.get(Calendar.MONTH) + 1, tenDaysAgo.get(Calendar.DAY_OF_MONTH));
		assertEquals(display(tenDaysAgo), lastPeriod.getText().toString());
		// Six days on a wheel that starts at 2, and 30 days on one that starts at 15.
		pickNumber(information, R.id.info_menstrual_day_layout, 6);
		pickNumber(information, R.id.info_cycle_day_layout, 30);

		click(information.findViewById(R.id.img_settings));
		assertTrue(information.isFinishing());
		assertEquals(display(tenDaysAgo), prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.LAST_MENSTRUAL, null));
		assertEquals("6", prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.MENSTRUAL_DAYS, null));
		assertEquals("30", prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.CYCLE_DAYS, null));
		// The seeded mark runs from the last period over its six days.
		long start = tenDaysAgo.getTimeInMillis();
		// The mark's key is the start's millis and its value is the last day, inclusive. Six days
		// end five days after the start, at start + 5 × MSEC_IN_1_DAY.
		assertEquals(Long.valueOf(start + 5 * DateUtil.MSEC_IN_1_DAY), prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).getAll().get(String.valueOf(start)));
		assertTrue(follow(information) instanceof MainActivity);

		// A later launch goes straight to the calendar.
		HomeActivity again = launch(HomeActivity.class);
		// With the information already saved, HomeActivity finishes at once and starts
		// MainActivity.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void saveRefusesAnEmptyDateAndAnEarlierLastPeriod() {
		InformationActivity information = launch(InformationActivity.class);
		// Saving with no dates chosen only shows a toast and keeps the screen open.
		click(information.findViewById(R.id.img_settings));
		assertEquals(information.getString(R.string.string_must_setting_info), ShadowToast.getTextOfLatestToast());
		assertFalse(information.isFinishing());

		storeInformation(10, 5, 28);
		information = launch(InformationActivity.class);
		// A start 20 days ago is earlier than the stored one 10 days ago, so the save is refused
		// and the stored date stays as it was.
		Calendar earlier = daysFromToday(-20);
		pickDate(information, R.id.info_last_menstrual_layout, earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH) + 1,
				earlier.get(Calendar.DAY_OF_MONTH));
		click(information.findViewById(R.id.img_settings));
		assertEquals(information.getString(R.string.string_last_settings_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(display(daysFromToday(-10)), prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.LAST_MENSTRUAL, null));
	}

	@Test
	public void laterSaveStoresAndTellsTheCalendarInsteadOfOpeningIt() {
		storeInformation(10, 5, 28);
		InformationActivity information = launch(InformationActivity.class);
		// A start three days ago is later than the stored one 10 days ago, so it is accepted.
		Calendar later = daysFromToday(-3);
		pickDate(information, R.id.info_last_menstrual_layout, later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1,
				later.get(Calendar.DAY_OF_MONTH));
		click(information.findViewById(R.id.img_settings));
		assertTrue(information.isFinishing());
		assertEquals(display(later), prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.LAST_MENSTRUAL, null));
		// This save starts no activity. It broadcasts UPDATE_MONTH_CALENDAR_ACTION, the first
		// broadcast sent, so the calendar already running can refresh.
		assertEquals(null, Shadows.shadowOf(information).getNextStartedActivity());
		assertEquals(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION,
				Shadows.shadowOf(information.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void dateWheelKnowsMonthLengthsLeapYearsAndStopsAtToday() {
		InformationActivity information = launch(InformationActivity.class);
		click(information.findViewById(R.id.info_birthday_layout));
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_year).getRootView();
		WheelView year = (WheelView) dialog.findViewById(R.id.dialog_year);
		WheelView month = (WheelView) dialog.findViewById(R.id.dialog_month);
		WheelView day = (WheelView) dialog.findViewById(R.id.dialog_day);
		// Wheel indexes are offsets: the year from START_YEAR, and the month from 0, so index 1 is
		// February.
		year.setCurrentItem(2000 - DateUtil.START_YEAR);
		month.setCurrentItem(1);
		// 2000 is divisible by 400 and therefore leap, so February has 29 days. 1900 is divisible
		// by 100 but not 400, so it has 28.
		assertEquals(29, day.getAdapter().getItemsCount());
		year.setCurrentItem(1900 - DateUtil.START_YEAR);
		assertEquals(28, day.getAdapter().getItemsCount());
		month.setCurrentItem(3);
		assertEquals(30, day.getAdapter().getItemsCount());
		// With day index 30 (the 31st) chosen in January, switching to November, which has 30
		// days, must clamp the day to index 29.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(10);
		assertEquals(29, day.getCurrentItem());

		Calendar today = DateUtil.TodayForCalendar();
		// In the current year only the months up to today are offered, and in the current month
		// only the days up to today. The year wheel ends at this year.
		year.setCurrentItem(today.get(Calendar.YEAR) - DateUtil.START_YEAR);
		assertEquals(today.get(Calendar.MONTH) + 1, month.getAdapter().getItemsCount());
		month.setCurrentItem(today.get(Calendar.MONTH));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), day.getAdapter().getItemsCount());
		assertEquals(today.get(Calendar.YEAR) - DateUtil.START_YEAR + 1, year.getAdapter().getItemsCount());

		// Day 31 moves back into February: to the 28th, or to the 29th in a leap year.
		year.setCurrentItem(1993 - DateUtil.START_YEAR);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		assertEquals(27, day.getCurrentItem());
		year.setCurrentItem(1992 - DateUtil.START_YEAR);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		click(dialog.findViewById(R.id.btn_datetime_sure));
		assertEquals("1992年2月29日", ((TextView) information.findViewById(R.id.text_my_birthday)).getText().toString());
	}

	@Test
	public void numberWheelsOfferTheirRanges() {
		InformationActivity information = launch(InformationActivity.class);
		click(information.findViewById(R.id.info_menstrual_day_layout));
		WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cycle);
		// The period length wheel holds 2 to 14, thirteen items, and opens at index 3, the value
		// 5.
		assertEquals("2", wheel.getAdapter().getItem(0));
		assertEquals(13, wheel.getAdapter().getItemsCount());
		assertEquals(3, wheel.getCurrentItem());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		click(information.findViewById(R.id.info_cycle_day_layout));
		wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cycle);
		// The cycle wheel spans 15 to 100. Turning it and then cancelling leaves the row at 28.
		assertEquals("15", wheel.getAdapter().getItem(0));
		assertEquals("100", wheel.getAdapter().getItem(wheel.getAdapter().getItemsCount() - 1));
		wheel.setCurrentItem(0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel));
		assertEquals("28", ((TextView) information.findViewById(R.id.text_cycle_days)).getText().toString());
	}

	@Test
	public void wheelReportsEachChangeOfItsCurrentItem() {
		final List<String> changes = new ArrayList<String>();
		// A wheel built on its own, with no dialog, so only its adapter and listener shape the
		// events.
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setAdapter(new NumericWheelAdapter(1, 12));
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView changed, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		// 0 to 4 reports once and repeating 4 reports nothing. Index 12 is past the last of twelve
		// items (0 to 11) on a non-cyclic wheel and reports nothing. Once cyclic, 13 wraps to 13 −
		// 12 = 1.
		wheel.setCurrentItem(4);
		wheel.setCurrentItem(4);
		wheel.setCurrentItem(12);
		wheel.setCyclic(true);
		wheel.setCurrentItem(13);
		assertEquals(Arrays.asList("0>4", "4>1"), changes);

		// Dragged up by two items' height, it turns on by two; past the end it wraps.
		wheel.layout(0, 0, 100, 150);
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 50, 70, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, 50, 40, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 50, 40, 0));
		assertEquals(3, wheel.getCurrentItem());
		// From the last item, one more item up wraps to 0 on the cyclic wheel.
		wheel.setCurrentItem(11);
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_DOWN, 50, 40, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 2500, MotionEvent.ACTION_MOVE, 50, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, 50, 10, 0));
		assertEquals(Arrays.asList("0>4", "4>1", "1>2", "2>3", "3>11", "11>0"), changes);
	}

	private static void assertDot(LinearLayout dots, int selected) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			int expected = i == selected ? R.drawable.page_point_select : R.drawable.page_point_normal;
			// Compares the resource id that each dot's background was created from.
			assertEquals(expected, Shadows.shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	/** Opens the date wheel from a row, turns it to the date and confirms. */
	static void pickDate(Activity activity, int rowId, int year, int month, int day) {
		// The row click must open a dialog. The latest dialog is taken as the one it opened.
		click(activity.findViewById(rowId));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((WheelView) dialog.findViewById(R.id.dialog_year)).setCurrentItem(year - DateUtil.START_YEAR);
		((WheelView) dialog.findViewById(R.id.dialog_month)).setCurrentItem(month - 1);
		((WheelView) dialog.findViewById(R.id.dialog_day)).setCurrentItem(day - 1);
		click(dialog.findViewById(R.id.btn_datetime_sure));
	}

	/**
	 * Opens the number wheel from a row, turns it to the value and confirms.
	 */
	static void pickNumber(Activity activity, int rowId, int value) {
		click(activity.findViewById(rowId));
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.dialog_cycle);
		// The index is the value minus the wheel's first item. For example, a cycle of 30 on the
		// wheel starting at 15 is index 15.
		wheel.setCurrentItem(value - Integer.parseInt(wheel.getAdapter().getItem(0)));
		click(dialog.findViewById(R.id.btn_datetime_sure));
	}
}
