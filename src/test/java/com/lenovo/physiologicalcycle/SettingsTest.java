/*
 * Checks that Settings' clear-records entry asks before acting and that, once confirmed, it
 * deletes the recorded notes from the database and from what the month and home pages show.
 * Settings is reached through the More grid's third entry, reusing helpers from the password,
 * home-page and day-edit tests.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.view.CalendarContentContainer;
import com.lenovo.physiologicalcycle.view.CalendarDayItem;
import com.lenovo.physiologicalcycle.view.CalendarView;
import com.lenovo.physiologicalcycle.view.SwitcherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, clear records. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	@Test
	public void clearRecordsAsksFirstThenEmptiesThem() {
		storeInformation(10, 5, 28);
		HomePageTest.recordNote(daysFromToday(-3), "一");
		HomePageTest.recordNote(daysFromToday(-2), "二");
		MainActivity main = launch(MainActivity.class);
		// Position 2 is the grid's third entry, after personal information and the password.
		Activity settings = PasswordTest.openEntry(main, PasswordTest.morePage(main), 2);
		assertTrue(settings instanceof SettingsActivity);

		click(settings.findViewById(R.id.clear_record_layout));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清除所有记录吗？", Shadows.shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		// After the negative button, both the row and the item map still hold the two records.
		assertNotNull(DayEditTest.row(key(daysFromToday(-3))));
		assertEquals(2, DBUtil.getDataBaseItemInfoMap().size());

		click(settings.findViewById(R.id.clear_record_layout));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("记录已清除", ShadowToast.getTextOfLatestToast());
		assertNull(DayEditTest.row(key(daysFromToday(-3))));
		assertNull(DayEditTest.row(key(daysFromToday(-2))));
		assertTrue(DBUtil.getDataBaseItemInfoMap().isEmpty());

		// The month page and the home page show no recorded day.
		idle();
		// Every cell of the shown month is checked for a null note, not only the two cleared days.
		CalendarContentContainer grid = ((CalendarView) ((SwitcherView) main.findViewById(R.id.calendar)).getSelectedView())
				.getCalendarContentContainer();
		for (int row = 0; row < grid.getChildCount(); row++) {
			LinearLayout cells = (LinearLayout) grid.getChildAt(row);
			for (int i = 0; i < cells.getChildCount(); i++) {
				assertNull(((CalendarDayItem) cells.getChildAt(i)).getDayInfo().getBeiZhu());
			}
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		// Goes two pages back from the current one to the info list; idleFor(300) is called before
		// the list is read, and the list is then expected to have two rows.
		pager.setCurrentItem(pager.getCurrentItem() - 2);
		idleFor(300);
		assertEquals(2, ((ListView) main.findViewById(R.id.my_info_list)).getAdapter().getCount());
	}
}
