/*
 * Date helpers for a menstrual-cycle calendar. They convert between yyyy-MM-dd strings, millis and
 * local-midnight Calendars, decide what kind of day a date is, and show wheel dialogs that pick a
 * date or a number. Day classification reads two SharedPreferences stores through ConfigUtil. The
 * information store holds the last period start and the period, cycle and end-date lengths as
 * strings. The mark store maps a period's start millis, as a decimal string key, to the millis of
 * its last day. computingSecurity checks marks before falling back to a prediction from the last
 * period, and isMenstrual, isMarkMenstrual and getIntervalFromNextMenstualDay build on it, while
 * localized dialog text is turned back into dash form by stringFormat before parsing.
 */
package com.lenovo.physiologicalcycle.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.wheelview.NumericWheelAdapter;
import com.lenovo.physiologicalcycle.wheelview.OnWheelChangedListener;
import com.lenovo.physiologicalcycle.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * 86,400,000 ms; adding multiples of it moves in exact 24-hour steps, not calendar days.
	 */
	public static final long MSEC_IN_1_DAY = 24 * 60 * 60 * 1000;
	public final static int MENSTRUAL_INTERVAL = 15;
	/**
	 * Default year range of the date dialog's year wheel, used when no min or max Calendar is
	 * given.
	 */
	public static int START_YEAR = 1900, END_YEAR = 2036;
	public static int START_MONTH = 1, END_MONTH = 12;
	/**
	 * Set as the first day of the week on the Calendar that TodayForCalendar reads today's date
	 * from.
	 */
	public static int iFirstDayOfWeek = Calendar.SUNDAY;
	/**
	 * With a 28-day cycle the ovulation day is cycle index 28-14 = 14, and computingSecurity's
	 * ovulation window spans indexes 9 to 18.
	 */
	private static final int PAIRUAN_DAY_STANDARD=14;//计算排卵日公式里要减的那个数字
	public static final int DRAW_RANDE=60;
	/**
	 * get the date by millis
	 * 
	 * @param timeInMillis
	 * @return date
	 */
	public static String getFormatedTime(long timeInMillis) {
		// Formats in the device's default time zone, so the same instant can give different dates
		// in different zones.
		return DateFormat.format("yyyy-MM-dd", timeInMillis).toString();
	}
	/**
	 * format date string to long time millis
	 * 
	 * @param dateString
	 * @return dateTime
	 */
	public static long FormatedTimeToLong(String dateString) {
		// Parses in the default time zone, giving local midnight of that date; the default lenient
		// parser also accepts unpadded parts such as 2024-3-1 and ignores text after the date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Stays -1 when parsing throws ParseException, and callers receive it as an ordinary
		// millis value.
		long time = -1;
		try {
			time = sdf.parse(dateString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * judge is future day
	 * 
	 * @param current
	 */
	public static boolean isFuture(long current) {
		boolean bFuture = false;
		// Compares against today's local midnight, so any instant later today, such as noon today,
		// already counts as future, while midnight today itself does not.
		if (current > TodayForCalendar().getTimeInMillis()) {
			bFuture = true;
		}
		return bFuture;
	}

	/**
	 * format string to calendar
	 * 
	 * @param stringDate
	 * @return cl
	 */
	public static Calendar dateStringToCalendar(String stringDate) {
		// Expects year-month with an optional day: "2023-5" gives 1 May 2023 at 00:00. Fewer than
		// two parts, or non-numeric parts, throw.
		String array[] = stringDate.split("-");
		int day = -1;
		if (array.length > 2) {
			day = Integer.parseInt(array[2]);
		}
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.DAY_OF_MONTH, day==-1? 1:day);
		cl.set(Calendar.MONTH, Integer.parseInt(array[1]) - 1);
		cl.set(Calendar.YEAR, Integer.parseInt(array[0]));
		// Clearing the clock fields puts the result on local midnight, in line with
		// TodayForCalendar and the parsed dates.
		cl.set(Calendar.HOUR_OF_DAY, 0);
		cl.set(Calendar.MINUTE, 0);
		cl.set(Calendar.SECOND, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl;
	}

	/***
	 * get toady forcalendar
	 * 
	 * @return cl
	 * 
	 */
	public static Calendar TodayForCalendar() {
		Calendar toady = Calendar.getInstance();
		toady.setTimeInMillis(System.currentTimeMillis());
		toady.setFirstDayOfWeek(iFirstDayOfWeek);
		// Copies only the date of the current time into a fresh calendar and zeroes the clock
		// fields, giving local midnight today.
		Calendar cl = Calendar.getInstance();
		cl.set(Calendar.DAY_OF_MONTH, toady.get(Calendar.DAY_OF_MONTH));
		cl.set(Calendar.MONTH, toady.get(Calendar.MONTH));
		cl.set(Calendar.YEAR, toady.get(Calendar.YEAR));
		cl.set(Calendar.HOUR_OF_DAY, 0);
		cl.set(Calendar.MINUTE, 0);
		cl.set(Calendar.SECOND, 0);
		cl.set(Calendar.MILLISECOND, 0);
		return cl;
	}
	/**
	 * judge the day is menstrual (marked or predicted)
	 * 
	 * @param start
	 * @return true if menstrual
	 * 
	 */
	 public static boolean isMenstrual(Context context,long start){
	        // Type 2 is a stored-mark day on or before today; type 3 is a future mark day or a
	        // predicted period day. The ovulation type 4 and any other type give false.
	        DayMenstrualInfo menstrualInfo = computingSecurity(context,start);
	        int type =  menstrualInfo.getMenstrualType();
	        if (type==2 || type==3) {
                return true;
            }else{
                return false;
            }
	    }
	 public static boolean isMarkMenstrual(Context context,long start){
	        DayMenstrualInfo menstrualInfo = computingSecurity(context,start);
	        int type =  menstrualInfo.getMenstrualType();
	        // Only mark days that are not after today count; future mark days and predicted days
	        // are excluded.
	        if (type==2) {
                return true;
            }else{
                return false;
            }
	    }
	 /**
	  * Saves the period that starts at the stored last-period date as a mark, keyed by its start
	  * millis as a decimal string, with the millis of its last day as the value. For a 5-day
	  * period starting 1 March at local midnight, the value is start plus 4 days. A mark with the
	  * same start is overwritten, and commit writes synchronously.
	  */
	 public static void initMarkToShared(Context context){
		    SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
	        String lastMenstrual =  sharedPreferences.getString(ConfigUtil.LAST_MENSTRUAL, ""); 
	        int menstrualDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_DAYS, "-1"));
	        // stringFormat turns the localized text into dash form first; if it still does not
	        // parse, the key becomes -1.
	        long lastMenstrualLong =  FormatedTimeToLong(stringFormat(context,lastMenstrual));
	        SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	        SharedPreferences.Editor marEditor = markSsharedPreferences.edit();
            // store start and end of the last period as a mark
            marEditor.putLong(String.valueOf(lastMenstrualLong), lastMenstrualLong+(menstrualDays-1)*MSEC_IN_1_DAY);
            marEditor.commit();
	 }
	    /**
	     * Classifies one day. With no last-period date saved, it returns a fresh DayMenstrualInfo
	     * untouched. Otherwise the first mark whose range holds the day decides, and only when
	     * none does is the day predicted from the last period and the cycle length. The start and
	     * end flags use ==, so they are set only when startLong is exactly a stored bound.
	     */
	    public static DayMenstrualInfo computingSecurity(Context context,long startLong) {
	        SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
	        String lastMenstrual =  sharedPreferences.getString(ConfigUtil.LAST_MENSTRUAL, "");
	        DayMenstrualInfo menstrualInfo = new DayMenstrualInfo();
	        if (!lastMenstrual.equals("")) {
	        	SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	        	// Marks are visited in the order getAll gives, which SharedPreferences does not
	        	// define. Both bounds are inclusive, and the first containing range returns.
	        	Map<String, Long> mapAll = (Map<String, Long>) markSsharedPreferences.getAll(); 
	            // marked periods take precedence over the prediction
	            if (mapAll.size()>0) {
	                for (Map.Entry<String, Long> entry: mapAll.entrySet()) { 
	                    if (startLong>=Long.parseLong(entry.getKey()) && startLong<=entry.getValue()) {
	                        if (startLong==Long.parseLong(entry.getKey())) {
	                            menstrualInfo.setMenstrualStat(true);
	                        }else if(startLong==entry.getValue() && !isFuture(startLong)){
	                            menstrualInfo.setMenstrualEnd(true);
	                        }
	                        if (isFuture(startLong)) {
	                        	menstrualInfo.setMenstrualType(3);
	                        	
	                        }else{
	                        	menstrualInfo.setMenstrualType(2);
	                        }
	                     
	                        return menstrualInfo;
	                    }
	                }
	            }
	            lastMenstrual =stringFormat(context,lastMenstrual);
	            // Missing lengths default to "-1". cycleDays is a divisor below, so it must be
	            // positive; zero would throw ArithmeticException.
	            int menstrualDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_DAYS, "-1"));
	            int cycleDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.CYCLE_DAYS, "-1"));
	            int menstrualEndDate = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_END_DATE, "-1"));
	                // predict from the last period and the cycle length
	                int dateInterval =(int) calculate(startLong,FormatedTimeToLong(lastMenstrual),false);
	                // Days before the last period start give a negative interval and are left
	                // unclassified.
	                if (dateInterval>=0) {
	                    
	                    int currentMenstrualDays = 0;
	                    // Quotient 0 means the first cycle after the last period start; there a
	                    // positive MENSTRUAL_END_DATE replaces the usual period length.
	                    if (dateInterval/cycleDays==0 && menstrualEndDate>0) {
	                        currentMenstrualDays = menstrualEndDate;
	                    }else{
	                        currentMenstrualDays = menstrualDays;
	                    }
	                    // menstrual period
	                    if (dateInterval%cycleDays>=0 && dateInterval%cycleDays<currentMenstrualDays  ){
	                        menstrualInfo.setMenstrualType(3);
	                    } else {
	                    // ovulation period
	                    if (Math.abs(dateInterval%cycleDays)>=cycleDays-PAIRUAN_DAY_STANDARD-5
	                       && Math.abs(dateInterval%cycleDays)<=(cycleDays-PAIRUAN_DAY_STANDARD+4)
	                    		 &&dateInterval%cycleDays>=menstrualDays){
	                        menstrualInfo.setMenstrualType(4);
	                    }
	                    // ovulation day
	                    if(Math.abs(dateInterval%cycleDays)==cycleDays-PAIRUAN_DAY_STANDARD && dateInterval%cycleDays>=menstrualDays){
	                        menstrualInfo.setPaiRuanDay(true);
	                    }
	                    }
	                }
	        }
	        return menstrualInfo;
	    }

	    /**
	     * Returns all marks ordered by ascending start millis in a LinkedHashMap, whose iteration
	     * keeps that order.
	     */
	    public static Map<String, Long> getMarkSortMap(Context context){
	        SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	        Map<String, Long> map = (Map<String, Long>) markSsharedPreferences.getAll(); 

            // sort the marks by start time
            List<Map.Entry<String, Long>> infoIds =
                    new ArrayList<Map.Entry<String, Long>>(map.entrySet());  
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {   
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {      
                    // Keys are parsed and compared as numbers, because string comparison would
                    // misorder starts with different digit counts. Testing the sign avoids
                    // narrowing the long difference to int.
                    long isChange = Long.parseLong(o1.getKey())-Long.parseLong(o2.getKey());
                    if (isChange>0){
                    	return 1; 
                    }else if(isChange==0){
                    	return 0;
                    }
                    else {
                        return -1; 
                    }
                }  
            }); 
            Map<String, Long> mapTemp = new LinkedHashMap<String, Long>();
            LogUtil.e("---infoIds is--"+infoIds);
            for (int i = 0; i < infoIds.size(); i++) {
            	mapTemp.put(infoIds.get(i).getKey(),infoIds.get(i).getValue());
			}
            map.clear();
            map = mapTemp;
           LogUtil.e("---map is--"+map);
	        return map;
	    }

	    /**
	     * Uses the same ascending numeric sort as getMarkSortMap and returns the sorted entry list
	     * itself.
	     */
	    public static List<Map.Entry<String, Long>> getMarkSortKeyList(Context context){
	        SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	        Map<String, Long> map = (Map<String, Long>) markSsharedPreferences.getAll();

            // sort the marks by start time
            List<Map.Entry<String, Long>> infoIds =
                    new ArrayList<Map.Entry<String, Long>>(map.entrySet());  
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {   
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {      
                    long isChange = Long.parseLong(o1.getKey())-Long.parseLong(o2.getKey());
                    if (isChange>0){
                        return 1; 
                    }else if(isChange==0){
                        return 0;
                    }
                    else {
                        return -1; 
                    }
                }  
            }); 
            LogUtil.e("---infoIds is--"+infoIds);
	        return infoIds;
	    }
	    /**
	     * Marks unsorted, in whatever order SharedPreferences gives.
	     */
	    public static Map<String, Long> getMarktMap(Context context){
	        SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	        Map<String, Long> map = (Map<String, Long>) markSsharedPreferences.getAll(); 
	       return map;
	    }
        /**
         * get menstrual day for every mark
         * 
         * @param context
         * 	  start: date
	     * @return m (menstrual day)
	     * 
	     */
	    public static int getDayForMenstual(Context context,long start) {
	        // Returns the 1-based day number of start within a marked or predicted period, or -1
	        // when it is in neither. A containing mark wins, and the prediction uses the same
	        // fields and first-cycle rule as computingSecurity.
	        int m = -1;
	    	 SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_MARK_SETTINGG_NAME);
	         Map<String, Long> map = (Map<String, Long>) markSsharedPreferences.getAll(); 
	        if (map.size()>0) {
	            for (Map.Entry<String, Long> entry: map.entrySet()) { 
	            	LogUtil.e("Key = " + entry.getKey() + "-->" +
	                        "Value = " + entry.getValue());
	                if (start>=Long.parseLong(entry.getKey()) && start<=entry.getValue()) {
	                    
	                   // interval_mark is the mark's length minus one. For a mark from 1 to 5
	                   // March it is 4, and start on 3 March gives day_in_mark 2, so 3 is
	                   // returned.
	                   int interval_mark = (int) calculate(entry.getValue(), Long.parseLong(entry.getKey()), false);
	                   // Whole days from the mark's start, counted from 1 within the mark.
	                   long day_in_mark = calculate(start, Long.parseLong(entry.getKey()), false);
	                  if (day_in_mark >= 0 && day_in_mark <= interval_mark) {
	                      m = (int) day_in_mark + 1;
	                      return m;
	                  }
	                }
	            }
	        }
	        
	         // Reached only when no mark holds start.
	         SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
		     String lastMenstrual =  sharedPreferences.getString(ConfigUtil.LAST_MENSTRUAL, ""); 
	         lastMenstrual =stringFormat(context,lastMenstrual);
	         int menstrualDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_DAYS, "-1"));
	         int cycleDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.CYCLE_DAYS, "-1"));
	         int menstrualEndDate = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_END_DATE, "-1"));
	        // predict from the last period and the cycle length
	        int dateInterval = (int) calculate(start,
	                FormatedTimeToLong(lastMenstrual), false);
	        if (dateInterval>=0) {
                int currentMenstrualDays = 0;
                if (dateInterval/cycleDays==0 && menstrualEndDate>0) {
                    currentMenstrualDays = menstrualEndDate;
                }else{
                    currentMenstrualDays = menstrualDays;
                }
                // Example: cycle 28, period 5, start 30 days after the last period start gives
                // quotient 1 and index 2, so day 3.
                if (dateInterval%cycleDays>=0 && dateInterval%cycleDays< currentMenstrualDays) {
                     m = dateInterval%cycleDays+1;
                }else{
                    m=-1;
                }
            }
	        return m;
	    }
	    /**
	     * get interval from next mark day
	     * 
	     * @param startLong
	     * @return m
	     * 
	     */
	    public static int getIntervalFromNextMenstualDay(Context context,long startLong) {
	        // Counts days forward from startLong until isMenstrual reports a period day and
	        // returns that distance; startLong itself is not checked. If none is found within
	        // cycleDays days, cycleDays+1 is returned, e.g. 29 for a 28-day cycle, and a missing
	        // cycle length (-1) ends the loop at once with 1. Each step runs computingSecurity,
	        // which reads both preference stores again.
	        int m = 0;
	        SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(context,ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
            int cycleDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.CYCLE_DAYS, "-1"));
	        boolean isContain = true;
	        while (isContain) {
	            m ++;
	            long temp = startLong + (m* MSEC_IN_1_DAY);
	            if (m>cycleDays) {
	                break;
	            }
	            if (isMenstrual(context,temp)) {
	                isContain=false;
	                break;
	            }
	        }
	        return m;
	    
	    }
	 public static long calculate(long start, long end, boolean weekdayOnly) {
		    // The result is whole days, start minus end, truncated toward zero. A span of 2.5 days
		    // gives 2, and it is negative when start is earlier than end. Each time is taken in
		    // local time, so a daylight-saving change between them neither adds nor takes an hour.
		    TimeZone zone = TimeZone.getDefault();
		    long day = (start + zone.getOffset(start) - end - zone.getOffset(end)) / MSEC_IN_1_DAY;
		    return day;
	}
	/**
	 * get day for week
	 * 
	 * @param pTime
	 * @return dayForWeek
	 * 
	 */
	public static int dayForWeek(String pTime) {
		// Returns 1 for Monday through 7 for Sunday, mapping Calendar's SUNDAY=1 to 7 and MONDAY=2
		// to 1. If pTime does not parse, c keeps the current time and today's weekday is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayForWeek = 0;

		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	/***
	 * show date dialog
	 * 
	 * @param context
	 *            ,currentDate , textViews,isRefeshCalendar
	 * @return void
	 * 
	 */
	public static void ShowDateDialog(final Context context,
			Calendar currentDate, final TextView textView,
			final boolean isRefeshCalendar,
			final Calendar minCalendar,final Calendar maxCalendar,final boolean isShowDay) {
		// context must be an Activity, since its layout inflater is used. minCalendar limits only
		// the first year. maxCalendar caps the last year, in that year the last month, and in that
		// month the last day. Confirm writes the date with the localized year, month and day
		// labels, the form stringFormat converts back to dashes.
		int year = currentDate.get(Calendar.YEAR);
		int month = currentDate.get(Calendar.MONTH);
		int day = currentDate.get(Calendar.DATE);
		// Month numbers with 31 and 30 days, compared as strings against the 1-based month; any
		// other month is February.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_date_layout, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.dialog_year);
		final int startYear = minCalendar!=null?minCalendar.get(Calendar.YEAR) : START_YEAR;
		wv_year.setAdapter(new NumericWheelAdapter(startYear,maxCalendar!=null?maxCalendar.get(Calendar.YEAR):END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel(context.getString(R.string.string_year));
		// Year item indexes are read as the year minus the first year of the wheel here and in
		// every listener and click handler below.
		wv_year.setCurrentItem(year - startYear);
		final WheelView wv_month = (WheelView) view.findViewById(R.id.dialog_month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel(context.getString(R.string.string_month));
		wv_month.setCurrentItem(month );
		final WheelView wv_day = (WheelView) view.findViewById(R.id.dialog_day);
		wv_day.setCyclic(true);
		boolean isNeed = true;
		// When the starting date is already in the max year and month, the day wheel ends at the
		// max day instead of the month length.
		if(maxCalendar!=null&& (wv_year.getCurrentItem()+startYear == maxCalendar.get(Calendar.YEAR)) && wv_month.getCurrentItem() == maxCalendar.get(Calendar.MONTH)){
			wv_day.setAdapter(new NumericWheelAdapter(1, maxCalendar.get(Calendar.DAY_OF_MONTH)));
			isNeed=false;
		}
		if(isNeed ){
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// Gregorian leap rule: 2000 is leap because it is divisible by 400, and 1900 is not
			// because it is divisible by 100 only.
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		}
		wv_day.setLabel(context.getString(R.string.string_day));
		// Wheel items are 0-based, so day 15 is item 14; the month wheel likewise takes the
		// 0-based Calendar month as its item.
		wv_day.setCurrentItem(day - 1);
		// In the max year, only months up to the max month remain; this runs after the month item
		// is set.
		if(maxCalendar!=null&&(wv_year.getCurrentItem()+startYear == maxCalendar.get(Calendar.YEAR))){
			wv_month.setAdapter(new NumericWheelAdapter(1,  maxCalendar.get(Calendar.MONTH)+1));
		}
		// A year change rebuilds the month and day ranges, then pulls the selection back inside a
		// shorter range. For example, with 29 February chosen, picking a non-leap year moves the
		// day to item 27, the 28th.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + startYear;
				if(maxCalendar!=null&&(wv_year.getCurrentItem()+startYear == maxCalendar.get(Calendar.YEAR))){
					wv_month.setAdapter(new NumericWheelAdapter(1, maxCalendar.get(Calendar.MONTH)+1));
					if((wv_month.getCurrentItem()+1)>maxCalendar.get(Calendar.MONTH)+1){
						wv_month.setCurrentItem(maxCalendar.get(Calendar.MONTH));
					}
				}else{
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));
				}
				if(maxCalendar!=null&& year_num == maxCalendar.get(Calendar.YEAR) && wv_month.getCurrentItem() == maxCalendar.get(Calendar.MONTH)){
					wv_day.setAdapter(new NumericWheelAdapter(1, maxCalendar.get(Calendar.DAY_OF_MONTH)));
					if((wv_day.getCurrentItem()+1)>maxCalendar.get(Calendar.DATE)){
						wv_day.setCurrentItem(maxCalendar.get(Calendar.DATE)-1);
					}
				}else{
				// 31-day months need no clamp because no month is longer.
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if((wv_day.getCurrentItem()+1)>30)
					{
						wv_day.setCurrentItem(29);
					}
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					if((wv_day.getCurrentItem()+1)>29)
					{
						wv_day.setCurrentItem(28);
					}
					} else{
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					if((wv_day.getCurrentItem()+1)>28)
					{
						wv_day.setCurrentItem(27);
					}
					}
				}
				}
		
			}
		};
		// A month change applies the same day-range and clamping rules, taking the year from the
		// year wheel; moving from 31 January to April selects item 29, the 30th.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if(maxCalendar!=null&&(wv_year.getCurrentItem()+startYear == maxCalendar.get(Calendar.YEAR)&&wv_month.getCurrentItem() == maxCalendar.get(Calendar.MONTH))){
					wv_day.setAdapter(new NumericWheelAdapter(1, maxCalendar.get(Calendar.DAY_OF_MONTH)));
					if((wv_day.getCurrentItem()+1)>maxCalendar.get(Calendar.DATE)){
						wv_day.setCurrentItem(maxCalendar.get(Calendar.DATE)-1);
					}
				}else{
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					if((wv_day.getCurrentItem()+1)>30)
					{
						wv_day.setCurrentItem(29);
					}
				} else {
					if (((wv_year.getCurrentItem() + startYear) % 4 == 0)
							&& ((wv_year.getCurrentItem() + startYear) % 100 != 0)
							|| ((wv_year.getCurrentItem() + startYear) % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					if((wv_day.getCurrentItem()+1)>29)
					{
						wv_day.setCurrentItem(28);
					}
					} else{
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					if((wv_day.getCurrentItem()+1)>28)
					{
						wv_day.setCurrentItem(27);
					}
					}
				}
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		// Text size is 66 scaled by DayStyle's DPI factor, set before the dialog is shown.
		wv_year.TEXT_SIZE = (int) (66 * DayStyle.getTextSizeScaleAccordingDpi(context));
		wv_month.TEXT_SIZE = (int) (66 * DayStyle.getTextSizeScaleAccordingDpi(context));
		wv_day.TEXT_SIZE = (int) (66 * DayStyle.getTextSizeScaleAccordingDpi(context));
		TextView sureTextView = (TextView) view.findViewById(R.id.btn_datetime_sure);
		TextView cancleTextView = (TextView) view.findViewById(R.id.btn_datetime_cancel);
	
		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String currentDateString = "";
				// With isShowDay false, the day wheel is left out of the written text.
				if (isShowDay) {
					currentDateString = wv_year.getCurrentItem()
						+ startYear+ context.getString(R.string.string_year)
						+ (wv_month.getCurrentItem() + 1) + context.getString(R.string.string_month)
						+ (wv_day.getCurrentItem() + 1) + context.getString(R.string.string_day);
				}else{
					currentDateString = wv_year.getCurrentItem()
							+ startYear+ context.getString(R.string.string_year)
							+ (wv_month.getCurrentItem() + 1) + context.getString(R.string.string_month);
				}
			
				LogUtil.e("select current date is ---->"
						+ (currentDateString));
				textView.setText(currentDateString);
				if (isRefeshCalendar) {
					Intent intent = new Intent();
					intent.setAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
					// The extra is year-month without zero padding, e.g. "2024-3", which
					// dateStringToCalendar reads as 1 March 2024.
					intent.putExtra("update_calendar",
							(wv_year.getCurrentItem() + startYear)
									+ "-"
									+ (wv_month.getCurrentItem() + 1));
					context.sendBroadcast(intent);
				}
				dialog.dismiss();
			}

		});

		// Cancel closes the dialog and leaves textView unchanged.
		cancleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}

		});
		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Shows one cyclic number wheel from start to end inclusive and, on confirm, writes the chosen
	 * number into textView as plain text; context must be an Activity. The opening item is
	 * currentSelect minus start, so currentSelect should lie in range. With 20 to 45 and 28
	 * selected, the wheel opens at item 8, and confirming there writes "28".
	 */
	public static void showCylceDialog(final Context context,final int start,int end,int currentSelect,
			final TextView textView){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		View view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.dialog_cycle_layout, null);
		final WheelView wv_cycle = (WheelView) view.findViewById(R.id.dialog_cycle);
		wv_cycle.setAdapter(new NumericWheelAdapter(start , end));
		wv_cycle.setCyclic(true);
		wv_cycle.setCurrentItem(currentSelect-start);
		TextView sureTextView = (TextView) view.findViewById(R.id.btn_datetime_sure);
		TextView cancleTextView = (TextView) view.findViewById(R.id.btn_datetime_cancel);
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String currentDateString = "";
			
					currentDateString = ""+(wv_cycle.getCurrentItem() + start);
			
				LogUtil.e("select current cycle is ---->"
						+ (currentDateString));
				textView.setText(currentDateString);
				dialog.dismiss();
			}
		});
		cancleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		wv_cycle.TEXT_SIZE = (int) (66 * DayStyle.getTextSizeScaleAccordingDpi(context));
		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Replaces the localized year, month and day labels with dashes, each only if the previous
	 * label was found, so a ShowDateDialog date of 2024, year label, 3, month label, 1, day label
	 * becomes "2024-3-1-". SimpleDateFormat.parse reads the leading date and ignores the trailing
	 * dash. Text without the year label, such as dash form, is returned unchanged.
	 */
	public static String stringFormat(Context context,String start){
		if(start.contains(context.getResources().getString(R.string.string_year))){
			start=start.replace(context.getResources().getString(R.string.string_year),"-");
			if(start.contains(context.getResources().getString(R.string.string_month))){
				start=start.replace(context.getResources().getString(R.string.string_month),"-");
				if(start.contains(context.getResources().getString(R.string.string_day))){
					start=start.replace(context.getResources().getString(R.string.string_day),"-");
				}
			}
		}
		return start;
	}
}
