/*
 * Builds the fixed header row of seven equal-width weekday labels for the month view. For each
 * column, DayStyle.getWeekDay maps the column index and the first day of the week to a Calendar
 * weekday constant, which picks both the label text and its colour.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.DayStyle;

import java.util.Calendar;

/**
 * 月历头部：一行七个星期名称
 * <p>
 * Each cell is cellWidth wide, in the order that DateUtil.iFirstDayOfWeek starts the week with;
 * Saturday and Sunday take the highlighted week colour.
 */
public class CalendarHeadContainer extends LinearLayout {

	public CalendarHeadContainer(Context context, int cellWidth) {
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundColor(DayStyle.Calendar_WeekBgColor);
		// The row height comes from a dimension resource, while the width comes from the caller.
		int height = context.getResources().getDimensionPixelSize(R.dimen.month_head_week_item_height);
		for (int i = 0; i < 7; i++) {
			int weekDay = DayStyle.getWeekDay(i, DateUtil.iFirstDayOfWeek);
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setText(DayStyle.getWeekDayName(context, weekDay));
			// The comparison is with Calendar constants, so getWeekDay has to return values from
			// Calendar.SUNDAY to Calendar.SATURDAY.
			if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
				textView.setTextColor(DayStyle.Calendar_WeekFontColor);
			} else {
				textView.setTextColor(DayStyle.Calendar_WeekFontColor_normal);
			}
			// Each column takes exactly cellWidth, so the seven labels line up with cells of that
			// width.
			addView(textView, new LinearLayout.LayoutParams(cellWidth, height));
		}
	}
}
