/*
 * Supplies one CalendarView per month to a list-style widget. Recycled views are reused and simply
 * retargeted to the month for their position. getCount spans DateUtil's start year and month
 * through its end year and month inclusive. getInitCalendar maps a position back to a year and
 * month counted from January of START_YEAR. lastPosition records the most recently bound position.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.lenovo.physiologicalcycle.view.CalendarView;

import java.util.Calendar;

public class MonthPageAdapter extends BaseAdapter {

    private Context mContext;
    private int lastPosition = -1;
    private boolean isGoDay;

    public MonthPageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public int getLastSelectPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public boolean isGoDay() {
        return isGoDay;
    }

    public void setGoDay(boolean isGoDay) {
        this.isGoDay = isGoDay;
    }

    @Override
    public int getCount() {
        // For example, start 2000/1 and end 2001/12 give 1 * 12 + 11 + 1 = 24 months.
        return ((DateUtil.END_YEAR - DateUtil.START_YEAR) * 12)
                + (DateUtil.END_MONTH - DateUtil.START_MONTH) + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LogUtil.e("getview position-->" + position);

        // Only the first use creates a CalendarView; later calls retarget the given view through
        // goToSpecificCalendar.
        if (view == null) {
            view = new CalendarView(mContext);
        }
        //设置当前的position
        lastPosition = position;
        ((CalendarView) view).getCalendarContentContainer()
                .goToSpecificCalendar(getInitCalendar(position));
        return view;
    }

    private Calendar getInitCalendar(int position) {
        // For example, position 14 gives year START_YEAR + 1 and month 14 % 12 + 1 = 3, which is
        // March.
        int year = position / 12 + DateUtil.START_YEAR;
        int month = position % 12 + 1;

        LogUtil.e("---year--" + year);
        LogUtil.e("---month--" + month);

        Calendar calendar = Calendar.getInstance();
        // Day 1 and zeroed time fields make the result midnight on the month's first day, whatever
        // the current date is.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        //设置小时0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        //设置分钟0
        calendar.set(Calendar.MINUTE, 0);
        //设置秒0
        calendar.set(Calendar.SECOND, 0);
        //设置毫秒0
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

}
