/*
 * Robolectric tests of the day editor. Each test opens DayEditActivity with a "current_date"
 * extra, drives its rows and dialogs by clicks, and then checks the results. The checks cover the
 * day_info row, the in-memory DBUtil map, the mark and information preferences, and the refresh
 * broadcast. Most tests first seed a 5-day period starting 60 days ago in a 28-day cycle, so the
 * dates used fall at known places around it.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;
import com.lenovo.physiologicalcycle.mode.DataBaseItemInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.view.CheckImageView;
import com.lenovo.physiologicalcycle.view.EditCheckImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The day editor. */
@RunWith(RobolectricTestRunner.class)
public class DayEditTest extends AppTestSupport {

	@Test
	public void editorWritesUpdatesAndDeletesTheDaysRow() {
		// The seeded period covers days -60 to -56. Day -20 is well clear of it, so the first row
		// offers to mark a start.
		storeInformation(60, 5, 28);
		Calendar full = daysFromToday(-20);
		DayEditActivity editor = open(full);
		assertEquals(display(full), text(editor, R.id.edit_date_text));
		assertEquals("大姨妈来了", text(editor, R.id.edit_text1));
		// The flow and pain rows stay hidden until the period row is checked.
		assertEquals(View.GONE, editor.findViewById(R.id.edit_layout6).getVisibility());
		click(editor.findViewById(R.id.edit_layout1));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_layout6).getVisibility());
		// pickOne opens the row's dialog and clicks one list item. Positions 1 and 2 come back as
		// "较少" and "很痛" in the saved row.
		pickOne(editor, R.id.edit_layout6, 1);
		pickOne(editor, R.id.edit_layout7, 2);
		// The second condom-style row stays hidden until edit_layout2 is checked. The three clicks
		// set columns 1 to 3 of the row to "true".
		assertEquals(View.GONE, editor.findViewById(R.id.edit_layout3).getVisibility());
		click(editor.findViewById(R.id.edit_layout2));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.edit_layout3).getVisibility());
		click(editor.findViewById(R.id.edit_layout3));
		click(editor.findViewById(R.id.edit_layout4));
		pickSymptoms(editor, 0, 3);
		// Each chosen symptom is followed by a tab, so positions 0 and 3 give "头痛\t眩晕\t".
		assertEquals("头痛\t眩晕\t", text(editor, R.id.edit_check_text5));
		((TextView) editor.findViewById(R.id.beizhu_edit)).setText("记一笔");
		click(editor.findViewById(R.id.edit_save));
		assertTrue(editor.isFinishing());
		// The day-of-week column indexes "日一二三四五六" by Calendar.DAY_OF_WEEK minus one, so Sunday
		// (1) gives 星期日.
		assertEquals(Arrays.asList(key(full), "true", "true", "true", "头痛\t眩晕\t", "记一笔", "星期" + "日一二三四五六".charAt(full.get(Calendar.DAY_OF_WEEK) - 1),
				"较少", "很痛"), row(key(full)));
		// A marked start is stored under its own millis, with the end millis as the value. With 5
		// seeded menstrual days, the end is the start plus 4 days.
		assertEquals(Long.valueOf(full.getTimeInMillis() + 4 * DateUtil.MSEC_IN_1_DAY),
				prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).getAll().get(String.valueOf(full.getTimeInMillis())));
		// Saving sends a broadcast that tells the month calendar which day key to redraw.
		Intent refresh = Shadows.shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
		assertEquals(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION, refresh.getAction());
		assertEquals(key(full), refresh.getStringExtra("update_calendar"));

		// A day with only a note still gets a row, and its unchecked columns hold "false".
		Calendar noteOnly = daysFromToday(-30);
		editor = open(noteOnly);
		((TextView) editor.findViewById(R.id.beizhu_edit)).setText("只有备注");
		click(editor.findViewById(R.id.edit_save));
		assertEquals("只有备注", row(key(noteOnly)).get(5));
		assertEquals("false", row(key(noteOnly)).get(1));

		// Opened again, the editor shows what was saved; a change updates the row.
		editor = open(full);
		assertTrue(((CheckImageView) editor.findViewById(R.id.edit_check_img1)).isCurrentSelect());
		assertTrue(((CheckImageView) editor.findViewById(R.id.edit_check_img3)).isCurrentSelect());
		assertEquals("较少", text(editor, R.id.edit_check_text6));
		assertEquals("记一笔", text(editor, R.id.beizhu_edit));
		// This click unchecks edit_layout4, so column 3 is saved as "false".
		click(editor.findViewById(R.id.edit_layout4));
		click(editor.findViewById(R.id.edit_save));
		assertEquals("false", row(key(full)).get(3));
		// Updating the row leaves the map at two entries: the full day and the note-only day.
		assertEquals(2, DBUtil.getDataBaseItemInfoMap().size());

		// Cleared to nothing, the day has no row.
		editor = open(noteOnly);
		((TextView) editor.findViewById(R.id.beizhu_edit)).setText("");
		click(editor.findViewById(R.id.edit_save));
		// Emptying the last content deletes the row from both the database and memory.
		assertNull(row(key(noteOnly)));
		assertNull(DBUtil.queryFromMemory(key(noteOnly)));

		// Cancel leaves all as it was.
		editor = open(full);
		((TextView) editor.findViewById(R.id.beizhu_edit)).setText("不保存");
		// Cancel finishes the editor without writing anything.
		click(editor.findViewById(R.id.edit_cancle));
		assertTrue(editor.isFinishing());
		assertEquals("记一笔", row(key(full)).get(5));
	}

	@Test
	public void insertUpdateAndDeleteKeepTheMemoryCopyInStep() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseHelper helper = new DatabaseHelper(context, DBUtil.DB_NAME, 1);
		ContentValues values = new ContentValues();
		values.put(DBUtil.DATE, "2014-5-3");
		values.put(DBUtil.SAME_ROOM, "true");
		values.put(DBUtil.BEI_ZHU, "一");
		// Calling insertOrUpdate a second time with the same date updates the row, so memory holds
		// one entry.
		DBUtil.insertOrUpdate(context, helper, values);
		values.put(DBUtil.SAME_ROOM, "false");
		values.put(DBUtil.BEI_ZHU, "二");
		DBUtil.insertOrUpdate(context, helper, values);
		assertEquals("二", row("2014-5-3").get(5));
		assertEquals("false", row("2014-5-3").get(1));
		DataBaseItemInfo info = DBUtil.queryFromMemory("2014-5-3");
		assertFalse(info.isSameRoom());
		assertEquals("二", info.getBeiZhu());
		assertEquals(1, DBUtil.getDataBaseItemInfoMap().size());

		// A date that is not in memory is not deleted.
		ContentValues other = new ContentValues();
		other.put(DBUtil.DATE, "2014-5-4");
		// Deleting a date that is absent from memory leaves the database untouched. The next
		// delete removes the stored date.
		DBUtil.delete(context, helper, other);
		DBUtil.delete(context, helper, values);
		assertNull(row("2014-5-3"));
		assertTrue(DBUtil.getDataBaseItemInfoMap().isEmpty());
	}

	@Test
	public void savedSymptomsComeBackCheckedAndClearEmptiesThem() {
		storeInformation(60, 5, 28);
		Calendar day = daysFromToday(-20);
		DayEditActivity editor = open(day);
		// Positions 2 and 15 come back as "腹泻\t呕吐\t" when the editor is reopened.
		pickSymptoms(editor, 2, 15);
		click(editor.findViewById(R.id.edit_save));

		editor = open(day);
		assertEquals("腹泻\t呕吐\t", text(editor, R.id.edit_check_text5));
		ListView list = openSymptoms(editor);
		List<Integer> checked = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A fresh item view is built for each position, so each checkbox reflects the stored
			// selection rather than a recycled view.
			if (((EditCheckImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.symptom_item_checkbox)).isCurrentSelect()) {
				checked.add(i);
			}
		}
		assertEquals(Arrays.asList(2, 15), checked);
		// Clear and then sure empties the symptoms, and the row shows the "..." placeholder.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.symptom_clear));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.symptom_sure));
		assertEquals("...", text(editor, R.id.edit_check_text5));
	}

	@Test
	public void periodRowMarksAStartOrMovesAnEnd() {
		storeInformation(60, 5, 28);
		// The seeded period's start millis is the key under which its mark is stored.
		long seeded = daysFromToday(-60).getTimeInMillis();
		// Within five days after a period, the row ends it there.
		Calendar end = daysFromToday(-54);
		DayEditActivity editor = open(end);
		// Day -54 is two days after the seeded period's last day, so the row reads as an end.
		assertEquals("大姨妈走了", text(editor, R.id.edit_text1));
		click(editor.findViewById(R.id.edit_layout1));
		click(editor.findViewById(R.id.edit_save));
		// Saving replaces the seeded start's value with the end day's millis.
		assertEquals(Long.valueOf(end.getTimeInMillis()), prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).getAll().get(String.valueOf(seeded)));
		// Days -60 to -54 inclusive make 7 days.
		assertEquals("7", prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.MENSTRUAL_END_DATE, null));

		// On the end day the row stays checked and can't be changed.
		editor = open(end);
		assertTrue(((CheckImageView) editor.findViewById(R.id.edit_check_img1)).isCurrentSelect());
		// The end day's row is disabled, so it cannot be unchecked there.
		assertFalse(editor.findViewById(R.id.edit_layout1).isEnabled());

		// Elsewhere it marks a start, the latest one becoming the last period; unchecked again, it
		// takes the mark away.
		Calendar start = daysFromToday(-25);
		editor = open(start);
		assertEquals("大姨妈来了", text(editor, R.id.edit_text1));
		click(editor.findViewById(R.id.edit_layout1));
		click(editor.findViewById(R.id.edit_save));
		assertTrue(prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).contains(String.valueOf(start.getTimeInMillis())));
		// Day -25 is later than day -60, so it becomes the last period.
		assertEquals(display(start), prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.LAST_MENSTRUAL, null));
		editor = open(start);
		click(editor.findViewById(R.id.edit_layout1));
		click(editor.findViewById(R.id.edit_save));
		assertFalse(prefs(ConfigUtil.SHARED_MARK_SETTINGG_NAME).contains(String.valueOf(start.getTimeInMillis())));
		// After unmarking, LAST_MENSTRUAL returns to the -60 start but is written without the
		// trailing 日.
		assertEquals(display(daysFromToday(-60)).replace("日", ""),
				prefs(ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME).getString(ConfigUtil.LAST_MENSTRUAL, null));
	}

	/** Opens the editor on a day, as the month page's edit button does. */
	static DayEditActivity open(Calendar day) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayEditActivity.class);
		// The extra uses the displayed date form, for example 2014年5月3日.
		intent.putExtra("current_date", display(day));
		return launch(DayEditActivity.class, intent);
	}

	private static void pickOne(DayEditActivity editor, int rowId, int position) {
		click(editor.findViewById(rowId));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.symptom_list);
		// The item view is built fresh, and its position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling lets the dialog's item handler finish before the next step.
		idle();
	}

	private static ListView openSymptoms(DayEditActivity editor) {
		click(editor.findViewById(R.id.edit_layout5));
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.symptom_list);
	}

	private static void pickSymptoms(DayEditActivity editor, int... positions) {
		ListView list = openSymptoms(editor);
		for (int position : positions) {
			// Symptoms toggle through each item view's own click, not through the list's item
			// click.
			click(list.getAdapter().getView(position, null, list));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.symptom_sure));
		// Sure must close the dialog, so the next step starts from the editor.
		assertFalse(dialog.isShowing());
	}

	private static String text(DayEditActivity editor, int id) {
		return ((TextView) editor.findViewById(id)).getText().toString();
	}

	/** The day's row in the database, its columns in DBUtil's order, or null. */
	static List<String> row(String date) {
		// A new helper is opened for each call and closed in finally, so no database connection is
		// left open between steps.
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), DBUtil.DB_NAME, 1);
		Cursor cursor = helper.getReadableDatabase().query(DBUtil.TABLE_NMAE, new String[] {DBUtil.DATE, DBUtil.SAME_ROOM,
				DBUtil.SAFE_TAO, DBUtil.BIYUN_YAO, DBUtil.SYMPTOM, DBUtil.BEI_ZHU, DBUtil.DAY_OF_WEEK, DBUtil.LIU_LIANG,
				DBUtil.TONG_JING}, DBUtil.DATE + "=?", new String[] {date}, null, null, null);
		try {
			// A missing row returns null, which the tests use to check that a day was deleted.
			if (!cursor.moveToFirst()) {
				return null;
			}
			List<String> row = new ArrayList<String>();
			// Values come back in the requested column order, which is DBUtil's column order.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.add(cursor.getString(i));
			}
			return row;
		} finally {
			cursor.close();
			helper.close();
		}
	}
}
