/*
 * Hosts the month grid: a vertical layout with a translucent grey background and 1 px bottom
 * padding that creates a head container and a content container, both sized by
 * MainActivity.Cell_Width. Only the content container is added as a child here; the head container
 * is reached through its getter.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lenovo.physiologicalcycle.MainActivity;

public class CalendarView extends LinearLayout {

	private Context context;
	private CalendarHeadContainer calendarHeadContainer;
	private CalendarContentContainer calendarContentContainer;

	private int Calendar_Width = 0;

	public CalendarView(Context context) {
		super(context);
		this.context = context;
		init();

	}

	public CalendarView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.argb(50, 204, 204, 204));
		setPadding(0, 0,0,1);

		calendarHeadContainer = new CalendarHeadContainer(context, MainActivity.Cell_Width);

		LinearLayout.LayoutParams calendarContentContainerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		calendarContentContainer = new CalendarContentContainer(context,
				MainActivity.Cell_Width);

		

		// Full width with wrapped height lets the six rows set this view's height.
		addView(calendarContentContainer,calendarContentContainerLayoutParams);

	}

	/**
	 * 获取CalendarContentContainer对象
	 */
	public CalendarContentContainer getCalendarContentContainer() {
		return calendarContentContainer;
	}

	/**
	 * 获取CalendarHeadContainer对象
	 */
	public CalendarHeadContainer getCalendarHeadContainer() {
		return calendarHeadContainer;
	}

}
