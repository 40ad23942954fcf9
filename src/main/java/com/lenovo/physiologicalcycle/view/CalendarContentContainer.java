/*
 * Builds a fixed month grid of 42 day cells, six rows of seven, and fills it for a chosen month.
 * goToSpecificCalendar records the requested date, rewinds the calendar to the first cell's date,
 * then walks one day per cell, merging today, the selected day, DateUtil cycle data and any stored
 * DBUtil record into each cell's DayInfo. Cells sit in days in row order, so a cell's list
 * position equals the index stored in its DayInfo, which the click handler relies on.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.mode.DataBaseItemInfo;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.page.MonthPage;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.lenovo.physiologicalcyle.observable.Observer;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarContentContainer extends LinearLayout {

	private ArrayList<CalendarDayItem> days = new ArrayList<CalendarDayItem>();
	private Context context;
	private int itemWidth = 0;
	/**
	 * Month is kept 1-based; all three stay -1 until the first goToSpecificCalendar call.
	 */
	private int currentActiveMonth = -1;
	private int currentActiveYear = -1;
	private int currentActiveDay = -1;

	/**
	 * 日期点击事件
	 */
	private CalendarDayItem.OnItemClick mOnDayCellClick = new CalendarDayItem.OnItemClick() {

		public void OnClick(CalendarDayItem view) {

			// Matches each position against the clicked cell's stored index, so only the clicked
			// cell stays selected; a null view leaves every cell deselected and is still passed to
			// Observer.
			for (int i = 0; i < days.size(); i++) {
				if (view != null && view.getDayInfo().getIndex() == i) {
					view.setSelected(true);
				} else {
					CalendarDayItem cal = days.get(i);
					cal.setSelected(false);
				}
			}
			LogUtil.e("select item");

			Observer.notifyChange(view);

		}
	};

	public CalendarContentContainer(Context context, int cellWidth) {
		super(context);
		this.context = context;
		itemWidth = cellWidth;
		init();
	}

	public CalendarContentContainer(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		layoutChild();

	}

	/**
	 * 创建6行7列表格
	 */
	private void layoutChild() {
		for (int iRow = 0; iRow < 6; iRow++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(generateCalendarRow(), param);
		}
	}

	/**
	 * 每行7个CalendarCell
	 */
	private View generateCalendarRow() {

		LinearLayout layRow = new LinearLayout(context);
		layRow.setPadding(MainActivity.PADDING, 0, MainActivity.PADDING, 0);
		// Position i in days is row i/7, column i%7.
		for (int iDay = 0; iDay < 7; iDay++) {
			CalendarDayItem item = new CalendarDayItem(context, itemWidth,
					itemWidth, this);
			item.setItemClick(mOnDayCellClick);
			days.add(item);
			layRow.addView(item);
		}
		return layRow;
	}

	/**
	 * Sets calendar to midnight on the 1st, then back to the first cell's date. With a Monday
	 * start and a 1st on Sunday, DAY_OF_WEEK 1 minus 2 gives -1, mapped to 6, so the grid starts
	 * six days earlier; a start day other than Monday or Sunday leaves iDay at 0.
	 */
	private void UpdateStartDateForMonth(Calendar calendar) {
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		int iDay = 0;
		int iStartDay = DateUtil.iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calendar.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void updateCalendar(Calendar calendar) {
		// Read before the rewind; the passed Calendar is changed in place and on return points to
		// the day after the last cell.
		currentActiveMonth = calendar.get(Calendar.MONTH) + 1;
		currentActiveYear = calendar.get(Calendar.YEAR);
		currentActiveDay = calendar.get(Calendar.DAY_OF_MONTH);
		UpdateStartDateForMonth(calendar);
		for (int i = 0; i < days.size(); i++) {

			final int iYear = calendar.get(Calendar.YEAR);
			final int iMonth = calendar.get(Calendar.MONTH);
			final int iDay = calendar.get(Calendar.DAY_OF_MONTH);
			final CalendarDayItem dayCell = days.get(i);
			boolean bToday = false;
			boolean bSelected = false;

			if (DateUtil.TodayForCalendar().get(Calendar.YEAR) == iYear
					&& DateUtil.TodayForCalendar().get(Calendar.MONTH) == iMonth
					&& DateUtil.TodayForCalendar().get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}

			// A non-empty MonthPage.currentDayTimeFormat, read as year-month-day with a 1-based
			// month, decides the selection; today is selected only when it is empty. A non-numeric
			// part makes parseInt throw.
			if (MonthPage.currentDayTimeFormat != null && MonthPage.currentDayTimeFormat.length() > 0) {
				String[] array = MonthPage.currentDayTimeFormat.split("-");
				if (array != null && array.length >= 3) {
					int yearPro = Integer.parseInt(array[0]);
					int monthPro = Integer.parseInt(array[1]);
					int monthDay = Integer.parseInt(array[2]);
					if (yearPro == iYear
							&& monthPro == iMonth + 1
							&& monthDay == iDay) {
						bSelected = true;
					}
				}
			} else if (bToday) {
				bSelected = true;
			}
					
			CalendarDayItem.DayInfo info=dayCell.CreatDayInfo();
			DayMenstrualInfo  dayINfos = DateUtil.computingSecurity(context, calendar.getTimeInMillis());
			// The key uses unpadded numbers and a 1-based month, such as year-3-5; record fields
			// are copied only when one exists.
			DataBaseItemInfo  dataBaseInfo=DBUtil.queryFromMemory(iYear+"-"+(iMonth+1)+"-"+iDay);
			if(dataBaseInfo!=null){
				info.setSameRoom(dataBaseInfo.isSameRoom());
				info.setUserSafeTao(dataBaseInfo.isUserSafeTao());
				info.setUserSafeYao(dataBaseInfo.isUserSafeYao());
				info.setSymptom(dataBaseInfo.getSymptom());
				info.setBeiZhu(dataBaseInfo.getBeiZhu());
				info.setLiuliang(dataBaseInfo.getLiuliang());
				info.setTongjing(dataBaseInfo.getTongjing());
			}
			info.setiYear(iYear);
			info.setiMonth((iMonth+1));
			info.setiDay(iDay);
			info.setbToday(bToday);
			info.setIndex(i);                                           
			info.setSelect(bSelected);
			info.setSafe(dayINfos.getMenstrualType());
			info.setPaiRuan(dayINfos.isPaiRuanDay());
			info.setMenstrualStat(dayINfos.isMenstrualStat());
			info.setMenstrualEnd(dayINfos.isMenstrualEnd());
			dayCell.setData(info);
			calendar.add(Calendar.DAY_OF_MONTH, 1);

		}

		invalidate();
	}

	public void goToSpecificCalendar(Calendar calendar) {
		LogUtil.e("updateCalendar");
		updateCalendar(calendar);
	}

	public int getCurrentActiveMonth() {
		return currentActiveMonth;
	}

	public int getCurrentActiveYear() {
		return currentActiveYear;
	}

	public int getCurrentActiveDay() {
		return currentActiveDay;
	}
}
