/*
 * Builds the month calendar page: a switcher of month pages, a header showing the visible year and
 * month, and a panel listing the records of the selected day. A switcher position is counted as
 * (year - DateUtil.START_YEAR) * 12 + (month - 1). goToday and updateCurrent turn a date into that
 * position, and onPostionChange turns a position back into a year and month. Day taps arrive
 * through updateDayInfoInterface, which is registered with Observer in initView. It stores the
 * chosen day in currentDayTime and the static currentDayTimeFormat, shows or hides the edit button
 * and fills the detail panel. The update broadcast ends in updateCurrent, which keeps currentDate
 * in "year-month" form and moves the switcher.
 */
package com.lenovo.physiologicalcycle.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.DayEditActivity;
import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.adapter.DayInfoDisplayAdapter;
import com.lenovo.physiologicalcycle.adapter.MonthPageAdapter;
import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;
import com.lenovo.physiologicalcycle.interfaces.UpdateDayInfoInterface;
import com.lenovo.physiologicalcycle.mode.DayInfoDisplay;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.DayStyle;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.lenovo.physiologicalcycle.view.CalendarDayItem;
import com.lenovo.physiologicalcycle.view.CalendarHeadContainer;
import com.lenovo.physiologicalcycle.view.CalendarView;
import com.lenovo.physiologicalcycle.view.SwitcherView;
import com.lenovo.physiologicalcyle.observable.Observer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthPage extends PageManager {
    /**
     * Selected day as "year-month-day" with no zero padding. It is static, so every instance
     * shares it, and it stays null until goToday or a day tap sets it. onPostionChange compares
     * its first two parts with the month now shown.
     */
    public static String currentDayTimeFormat = null;
    private SwitcherView viewflow;
    private ImageView editImageView;
    private Context context;
    private LinearLayout mainDateHeadLayout;
    private TextView disPlayDateTextView;
    private TextView comeBackTextView;
    private LinearLayout dayInfoLaLinearLayout;
    private String currentDate; // yyyy-M
    /**
     * Selected day as display text: year, month and day, each followed by its localized suffix
     * string. It is sent to DayEditActivity as the "current_date" extra.
     */
    private String currentDayTime;
    private MonthPageAdapter pagerAdapter;
    /**
     * Used only by initDayInfoDisplaylayout, to rewrite a day's row or delete it.
     */
    private DatabaseHelper databaseHelper;

    /**
     * The receiver is registered as soon as the page is constructed, and getBroadcastReceiver
     * hands the same instance to callers.
     */
    public MonthPage(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context, DBUtil.DB_NAME, DBUtil.VERSION);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
        // creatView must have run before this action arrives, because updateCurrent uses views
        // that are only set in initView.
        context.registerReceiver(updateCalendarbroadcastReceiver, filter);
    }

    /**
     * The context given to the constructor must be an Activity, or this cast throws
     * ClassCastException. initView finishes by jumping to today, so the returned view already
     * shows a month.
     */
    public View creatView() {
        Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.activity_month, null);
        initView(view);
        return view;
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return updateCalendarbroadcastReceiver;
    }

    private void initView(View view) {
        // The day-tap callback is registered before the views below are looked up. updateDayInfo
        // then relies on fields that are set later in this method.
        Observer.addObservable(updateDayInfoInterface);
        editImageView = (ImageView) view.findViewById(R.id.day_edit_img);
        viewflow = (SwitcherView) view.findViewById(R.id.calendar);
        // Fixes the switcher height at six times MainActivity.Cell_Width.
        viewflow.getLayoutParams().height = MainActivity.Cell_Width * 6;
        // The week-day row stands above the switcher, so it does not slide with the months.
        ((LinearLayout) view).addView(new CalendarHeadContainer(context, MainActivity.Cell_Width), ((LinearLayout) view).indexOfChild(viewflow));
        pagerAdapter = new MonthPageAdapter(context);
        viewflow.setAdapter(pagerAdapter);

        disPlayDateTextView = (TextView) view.findViewById(R.id.text_date_main);
        mainDateHeadLayout = (LinearLayout) view.findViewById(R.id.monthdate_head_relayout);
        mainDateHeadLayout.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi") @Override
            public void onClick(View arg0) {
                // currentDate is "year-month", so strings[0] is the year and strings[1] is the
                // one-based month. Calendar months are zero-based, hence the - 1 below.
                String[] strings = currentDate.split("-");
                Calendar calendar = Calendar.getInstance();
                // Day 1 and midnight give the first instant of the chosen month. Without day 1,
                // today's day of month, for example 31, could spill over into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Integer.parseInt(strings[1]) - 1);
                calendar.set(Calendar.YEAR, Integer.parseInt(strings[0]));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                DateUtil.ShowDateDialog(context, calendar, disPlayDateTextView, true, null, null, false);
            }
        });
        dayInfoLaLinearLayout = (LinearLayout) view.findViewById(R.id.day_info_dispaly_layout);
        comeBackTextView = (TextView) view.findViewById(R.id.text_today_main);
        viewflow.setOnPositionChangeListen(new SwitcherView.OnPostionChangeListener() {

            @Override
            public void onPostionChange(View currentView, boolean isTouch, int index) {

                LogUtil.e("--onPostionChange-currentDayTimeFormat-" + currentDayTimeFormat);

                // Turns the switcher index back into a date, where index 0 is January of
                // DateUtil.START_YEAR. Example: index 14 gives year START_YEAR + 1 and month 14 %
                // 12 + 1 = 3.
                int year = index / 12 + DateUtil.START_YEAR;
                int month = index % 12 + 1;
                // The button is shown on every page change. updateCurrent and updateDayInfo hide
                // it again for today's month or for today.
                comeBackTextView.setVisibility(View.VISIBLE);
                String calendarViewString = year + context.getString(R.string.string_year) + month + context.getString(R.string.string_month);

                if (calendarViewString != null) {
                    disPlayDateTextView.setText(calendarViewString);
                    // currentDate is re-derived from the localized header text, so it follows the
                    // month the switcher actually shows.
                    currentDate = DateUtil.stringFormat(context, calendarViewString);
                }

                // Nothing more is done until goToday or a day tap has set the selected day.
                if (currentDayTimeFormat != null) {
                    String[] dayTime = currentDayTimeFormat.split("-");
                    // If the selected day lies in the newly shown month, its panel and edit button
                    // stay. Otherwise both are cleared, because they describe a day in another
                    // month.
                    if (year == Integer.parseInt(dayTime[0]) && month == Integer.parseInt(dayTime[1])) {

                    } else {
                        dayInfoLaLinearLayout.removeAllViews();
                        editImageView.setVisibility(View.GONE);
                    }

                    // A page that was not the adapter's last selected position is pointed at the
                    // calendar parsed from currentDate. The stored position is then reset to -1,
                    // which matches no index, so the next change takes this branch again.
                    if (pagerAdapter.getLastSelectPosition() != index) {

                        Calendar calendar = DateUtil.dateStringToCalendar(currentDate);
                        if (currentView != null) {
                            ((CalendarView) currentView).getCalendarContentContainer().goToSpecificCalendar(calendar);
                        }
                        pagerAdapter.setLastPosition(-1);
                        LogUtil.e("refesh data...");
                    }
                }

            }
        });
        comeBackTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Returns to today's month and selects today.
                goToday();
            }
        });

        editImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(context, DayEditActivity.class);
                // Sends the display text of the last tapped day. It is null if no day has been
                // tapped yet.
                intent.putExtra("current_date", currentDayTime);
                context.startActivity(intent);
            }
        });

        // Opens the page on today.
        goToday();
    }

    /**
     * Computes today's switcher index with the same formula that onPostionChange reverses. For
     * example, March of START_YEAR + 2 gives 2 * 12 + 2 = 26. If that page is already selected,
     * only the selection inside it moves to today; otherwise updateCurrent moves the switcher and
     * the page-change listener does the rest.
     */
    private void goToday() {
        Calendar todayCalendar = DateUtil.TodayForCalendar();
        int year = todayCalendar.get(Calendar.YEAR);
        int month = todayCalendar.get(Calendar.MONTH) + 1;
        int day = todayCalendar.get(Calendar.DAY_OF_MONTH);
        int selectPosition = (year - DateUtil.START_YEAR) * 12 + (month - 1);
        LogUtil.e("today selectPosition is ---->" + selectPosition);
        LogUtil.e("today selectPosition is ---->" + viewflow.getSelectedItemPosition());
        // Set before moving, so onPostionChange finds the selected day in the new month and keeps
        // the panel.
        currentDayTimeFormat = year + "-" + month + "-" + day;
        if (selectPosition == viewflow.getmSelectedPosition()) {
            CalendarView currentView = (CalendarView) viewflow.getSelectedView();
            if (currentView != null) {
                currentView.getCalendarContentContainer().goToSpecificCalendar(todayCalendar);
            }
        } else {
            updateCurrent(year + "-" + month);
        }
    }

    @SuppressLint("NewApi")
    private void initDayInfoDisplaylayout(CalendarDayItem calendarDayItem) {
        dayInfoLaLinearLayout.removeAllViews();
        List<DayInfoDisplay> dayInfoDisplays = new ArrayList<DayInfoDisplay>();
        CalendarDayItem.DayInfo dayInfo = calendarDayItem.getDayInfo();
        if (dayInfo != null) {
            boolean needDrawSameRoom = dayInfo.isSameRoom() ? true : false;
            boolean needDrawYao = dayInfo.isUserSafeYao() ? true : false;
            // "..." counts as no entry, just like null or empty text; the flow and pain checks
            // below treat it the same way.
            boolean needDrawSymptom = dayInfo.getSymptom() != null && dayInfo.getSymptom().length() > 0 && !dayInfo.getSymptom().equals("...") ? true : false;
            boolean needDrawBeizhu = dayInfo.getBeiZhu() != null && dayInfo.getBeiZhu().length() > 0 ? true : false;

            boolean needDrawLiuLiang = dayInfo.getLiuliang() != null && dayInfo.getLiuliang().length() > 0 && !dayInfo.getLiuliang().equals("...") ? true : false;
            if (needDrawLiuLiang && dayInfo.getSafe() != 2) { // 状态不为2时清除流量记录并写回数据库
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBUtil.DATE, dayInfo.getDate());
                // Writes back the whole row with only the flow column changed to "...". Booleans
                // are stored as the strings "true" or "false".
                contentValues.put(DBUtil.SAME_ROOM, String.valueOf(needDrawSameRoom));
                contentValues.put(DBUtil.SAFE_TAO, String.valueOf(dayInfo.isUserSafeTao()));
                contentValues.put(DBUtil.BIYUN_YAO, String.valueOf(needDrawYao));
                contentValues.put(DBUtil.SYMPTOM, dayInfo.getSymptom());
                contentValues.put(DBUtil.BEI_ZHU, dayInfo.getBeiZhu());
                contentValues.put(DBUtil.LIU_LIANG, "...");
                contentValues.put(DBUtil.TONG_JING, dayInfo.getTongjing());
                // The day-of-week column is recomputed from the stored date on every write.
                contentValues.put(DBUtil.DAY_OF_WEEK, DayStyle.getWeekDayNamePro(context, DateUtil.dayForWeek(dayInfo.getDate())));
                DBUtil.insertOrUpdate(context, databaseHelper, contentValues);
                // The pain write below copies dayInfo, so it must not bring the flow back.
                dayInfo.setLiuliang("...");
                needDrawLiuLiang = false;
            }

            boolean needDrawTongjing = dayInfo.getTongjing() != null && dayInfo.getTongjing().length() > 0 && !dayInfo.getTongjing().equals("...") ? true : false;
            if (needDrawTongjing && dayInfo.getSafe() != 2) { // 状态不为2时清除痛经记录并写回数据库
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBUtil.DATE, dayInfo.getDate());
                contentValues.put(DBUtil.SAME_ROOM, String.valueOf(needDrawSameRoom));
                contentValues.put(DBUtil.SAFE_TAO, String.valueOf(dayInfo.isUserSafeTao()));
                contentValues.put(DBUtil.BIYUN_YAO, String.valueOf(needDrawYao));
                contentValues.put(DBUtil.SYMPTOM, dayInfo.getSymptom());
                contentValues.put(DBUtil.BEI_ZHU, dayInfo.getBeiZhu());
                // If the flow block above ran, this reads the blanked flow value, so this second
                // write keeps the flow cleared.
                contentValues.put(DBUtil.LIU_LIANG, dayInfo.getLiuliang());
                contentValues.put(DBUtil.TONG_JING, "...");
                contentValues.put(DBUtil.DAY_OF_WEEK, DayStyle.getWeekDayNamePro(context, DateUtil.dayForWeek(dayInfo.getDate())));
                DBUtil.insertOrUpdate(context, databaseHelper, contentValues);
                // Only the database row and this flag are cleared; dayInfo still holds the pain
                // text.
                needDrawTongjing = false;
            }

            // 添加安全期/月经期/危险期提示
            DayInfoDisplay safeDayInfoDisplay = new DayInfoDisplay();
            // The status row is added first and always present. A getSafe() value outside 1 to 4
            // sets no text, and values 2 and 3 share one string.
            safeDayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
            safeDayInfoDisplay.setImgID(DayStyle.bg_icon_type_tips);
            if (dayInfo.getSafe() == 1) {
                safeDayInfoDisplay.setText(context.getString(R.string.string_current_anquan));
            } else if (dayInfo.getSafe() == 2 || dayInfo.getSafe() == 3) {
                safeDayInfoDisplay.setText(context.getString(R.string.string_current_yuejingqi));
            } else if (dayInfo.getSafe() == 4) {
                safeDayInfoDisplay.setText(context.getString(R.string.string_current_weixianqi));
            }
            dayInfoDisplays.add(safeDayInfoDisplay);
            if (needDrawSameRoom) {
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                int imgID;
                int stringID;
                // The protection flag only chooses the icon and text of the same-room row; it has
                // no row of its own.
                if (dayInfo.isUserSafeTao()) {
                    stringID = R.string.string_have_use_tao;
                    imgID = DayStyle.bg_icon_sameroom_daitao;
                } else {
                    stringID = R.string.string_no_use_tao;
                    imgID = DayStyle.bg_icon_sameroom_weidaitao;
                }
                dayInfoDisplay.setImgID(imgID);
                String tipsValue = context.getString(stringID);
                dayInfoDisplay.setText(tipsValue);
                dayInfoDisplays.add(dayInfoDisplay);
            }
            if (needDrawLiuLiang) {
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                String value = dayInfo.getLiuliang();
                dayInfoDisplay.setImgID(DayStyle.bg_icon_liuliang);
                dayInfoDisplay.setText(value);
                dayInfoDisplays.add(dayInfoDisplay);
            }

            if (needDrawTongjing) {
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                String value = dayInfo.getTongjing();
                dayInfoDisplay.setImgID(DayStyle.bg_icon_tongjing);
                dayInfoDisplay.setText(value);
                dayInfoDisplays.add(dayInfoDisplay);
            }

            if (needDrawSymptom) {
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                String value = dayInfo.getSymptom();
                // Symptoms are stored separated by tabs, and each tab becomes a comma for display.
                if (value.contains("\t")) {
                    value = value.replace("\t", ",");
                }
                dayInfoDisplay.setImgID(DayStyle.bg_icon_zhengzhuang);
                dayInfoDisplay.setText(value);
                dayInfoDisplays.add(dayInfoDisplay);
            }
            if (needDrawBeizhu) {
                String title = dayInfo.getBeiZhu();
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                dayInfoDisplay.setImgID(DayStyle.bg_icon_beizhu);
                dayInfoDisplay.setText(title);
                dayInfoDisplays.add(dayInfoDisplay);
            }
            if (needDrawYao) {
                DayInfoDisplay dayInfoDisplay = new DayInfoDisplay();
                dayInfoDisplay.setTipsColor(Color.argb(255, 141, 102, 103));
                dayInfoDisplay.setImgID(DayStyle.bg_icon_shiyong_biyunyao);
                String value = context.getString(R.string.string_have_use_yao);
                dayInfoDisplay.setText(value);
                dayInfoDisplays.add(dayInfoDisplay);
            }
            ListView listView = new ListView(context);
            listView.setDivider(context.getResources().getDrawable(R.drawable.month_list_item_divider_color));
            // Build.VERSION.SDK is the API level as a string. setOverScrollMode exists from level
            // 9, so older releases only turn off the horizontal fading edge.
            if(Integer.parseInt(android.os.Build.VERSION.SDK)>=9){
            	listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            }else{
            	listView.setHorizontalFadingEdgeEnabled(false);
            }
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A new ListView is added on each call; the removeAllViews at the top drops the
            // previous one.
            dayInfoLaLinearLayout.addView(listView, layoutParams);

            DayInfoDisplayAdapter dayInfoDisplayAdapter = new DayInfoDisplayAdapter(context, dayInfoDisplays);
            listView.setAdapter(dayInfoDisplayAdapter);

            // Each row slides in over 300 ms. The rows start 0.2 of that duration apart, which is
            // 60 ms, in list order.
            Animation animationSet = AnimationUtils.loadAnimation(context, R.anim.silde_rignt);
            animationSet.setDuration(300);
            LayoutAnimationController rac = new LayoutAnimationController(animationSet);
            rac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            rac.setDelay(0.2f);
            listView.setLayoutAnimation(rac);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DBUtil.DATE, dayInfo.getDate());
            DBUtil.delete(context, databaseHelper, contentValues);
        }
    }

    /**
     * Handles ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION. An "update_calendar" extra moves to that
     * month and becomes currentDate. A missing or empty extra reapplies currentDate, which
     * refreshes the header and today button for the month already shown.
     */
    BroadcastReceiver updateCalendarbroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String currentDateString = intent.getStringExtra("update_calendar");
                if (currentDateString == null || "".equals(currentDateString)) {
                    currentDateString = currentDate;
                } else {
                    currentDate = currentDateString;
                }
                LogUtil.e("update calendar,date is ---->" + currentDateString);
                updateCurrent(currentDateString);
            }
        }
    };

    /**
     * Only the first two "-" parts are read, so "year-month-day" also works and the day is
     * dropped. Text without a numeric year and month throws, either NumberFormatException or
     * ArrayIndexOutOfBoundsException. Example: "2030-07" stores currentDate "2030-7" and moves to
     * position (2030 - START_YEAR) * 12 + 6.
     */
    private void updateCurrent(String currentDate) {
        String[] value = currentDate.split("-");
        int year = Integer.parseInt(value[0]);
        int month = Integer.parseInt(value[1]);
        // Rebuilding from the parsed ints removes zero padding, so currentDate keeps the same form
        // that onClick and the receiver expect.
        this.currentDate = year + "-" + month;
        LogUtil.e("currentDate is ---->" + this.currentDate);
        disPlayDateTextView.setText(year + context.getResources().getString(R.string.string_year) + month + context.getResources().getString(R.string.string_month));
        int selectPosition = (year - DateUtil.START_YEAR) * 12 + (month - 1);
        LogUtil.e("updateCurrent selectPosition is ---->" + selectPosition);
        // Today's month hides the back-to-today button; any other month shows it.
        if (DateUtil.TodayForCalendar().get(Calendar.YEAR) == year && DateUtil.TodayForCalendar().get(Calendar.MONTH) + 1 == month) {
            comeBackTextView.setVisibility(View.GONE);
        } else {
            comeBackTextView.setVisibility(View.VISIBLE);
        }
        // Moving the switcher fires onPostionChange, which updates the selection on the new page.
        viewflow.moveTo(selectPosition);
    }

    /**
     * Gets the tapped CalendarDayItem through the Observer registration made in initView. Any
     * other object type fails the cast.
     */
    UpdateDayInfoInterface updateDayInfoInterface = new UpdateDayInfoInterface() {

        @Override
        public void updateDayInfo(Object object) {
            CalendarDayItem calendarDayItem = (CalendarDayItem) object;
            if (calendarDayItem != null) {
                long currentTime = DateUtil.dateStringToCalendar(calendarDayItem.getDayInfo().getiYear() + "-" + calendarDayItem.getDayInfo().getiMonth() + "-"
                        + calendarDayItem.getDayInfo().getiDay()).getTimeInMillis();
                // The edit button is offered only for today or past days. The check uses the
                // millisecond time of the date parsed from year-month-day.
                boolean isFutureDate = DateUtil.isFuture(currentTime);
                if (!isFutureDate) {
                    editImageView.setVisibility(View.VISIBLE);
                } else {
                    editImageView.setVisibility(View.GONE);
                }
                currentDayTime = calendarDayItem.getDayInfo().getiYear() + context.getResources().getString(R.string.string_year) + calendarDayItem.getDayInfo().getiMonth()
                        + context.getResources().getString(R.string.string_month) + calendarDayItem.getDayInfo().getiDay() + context.getResources().getString(R.string.string_day);

                // Updated on every tap, including taps on days outside the shown month, before the
                // switcher moves.
                currentDayTimeFormat = calendarDayItem.getDayInfo().getiYear() + "-" + calendarDayItem.getDayInfo().getiMonth() + "-" + calendarDayItem.getDayInfo().getiDay();

                // Only days of the page's own month fill the panel. A day from a neighbouring
                // month that has isPreAndNext set flips the switcher instead, in the direction
                // given by isMoveToNextMonth.
                if (calendarDayItem.getDayInfo().isbIsActiveMonth()) {

                    initDayInfoDisplaylayout(calendarDayItem);
                }
                if (!calendarDayItem.getDayInfo().isbIsActiveMonth() && calendarDayItem.getDayInfo().isPreAndNext()) {
                    if (viewflow != null) {
                        if (calendarDayItem.getDayInfo().isMoveToNextMonth()) {
                            viewflow.moveNext();
                        } else {
                            viewflow.movePrevious();
                        }
                    }
                }

                if (comeBackTextView != null) {
                    // Tapping today hides the back-to-today button; tapping any other day shows
                    // it.
                    if (calendarDayItem.getDayInfo().isbToday()) {
                        comeBackTextView.setVisibility(View.GONE);
                    } else {
                        comeBackTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
}
