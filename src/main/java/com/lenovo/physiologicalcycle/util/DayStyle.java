/*
 * Gathers calendar-cell styling in static fields: icon type codes, flag drawable ids, colors and
 * string-id lists for the symptom, flow and pain choices. It also names weekdays and maps grid
 * columns to Calendar weekday constants. Colors are 0 until initDayColor runs. The two weekday
 * name arrays are built on first lookup and then cached for the life of the process.
 */
package com.lenovo.physiologicalcycle.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lenovo.physiologicalcycle.R;

import java.util.Calendar;

public class DayStyle {
	/**
	 * Codes 7–12 use the same types as codes 1–6 in the same order. Codes 13–18 exist only in the
	 * second set.
	 */
	public static final int ICON_TYPE_BEIZHU = 1;
	public static final int ICON_TYPE_PAIRUANRI = 2;
	public static final int ICON_TYPE_NO_TAO = 3;
	public static final int ICON_TYPE_TAO = 4;
	public static final int ICON_TYPE_SYSPTOM = 5;
	public static final int ICON_TYPE_YAO = 6;
	public static final int ICON_TYPE_GEZI_BEIZHU = 7;
	public static final int ICON_TYPE_GEZI_PAIRUANRI = 8;
	public static final int ICON_TYPE_GEZI_NO_TAO = 9;
	public static final int ICON_TYPE_GEZI_TAO = 10;
	public static final int ICON_TYPE_GEZI_SYSPTOM = 11;
	public static final int ICON_TYPE_GEZI_YAO = 12;
	public static final int ICON_TYPE_GEZI_LIULIANG = 13;
	public static final int ICON_TYPE_GEZI_TONGJING = 14;
	public static final int ICON_TYPE_GEZI_HOILDAY = 15;
	public static final int ICON_TYPE_GEZI_START = 16;
	public static final int ICON_TYPE_GEZI_END = 17;
	public static final int ICON_TYPE_GEZI_BAN = 18;

	/**
	 * Lazy caches, null until the first getWeekDayName or getWeekDayNamePro call. They are never
	 * rebuilt afterwards, so the strings keep the language in force at that first call.
	 */
	public static String[] vecStrWeekDayNames = null;
	public static String[] vecStrWeekDayNamesPro = null;
	/**
	 * Drawable resource ids for the day flags. They are public static fields read by other code,
	 * not values from resources.
	 */
	public static int bg_icon_sameroom_daitao = R.drawable.month_flag_dai_tao;
	public static int bg_icon_sameroom_weidaitao = R.drawable.month_flag_wei_dai_tao;
	public static int bg_icon_shiyong_biyunyao = R.drawable.month_flag_yao;
	public static int bg_icon_zhengzhuang = R.drawable.month_flag_systom;
	public static int bg_icon_beizhu = R.drawable.month_flag_beizhu;
	public static int bg_icon_liuliang = R.drawable.month_flag_liuliang;
	public static int bg_icon_tongjing = R.drawable.month_flag_tongjing;
	public static int bg_icon_yuejing_come_in = R.drawable.ic_launcher;
	public static int bg_icon_type_tips = R.drawable.month_icon_list_type_tips;
	public static int bg_icon_pairuan = R.drawable.month_flag_pairuan;
	public static int bg_icon_gezi_beizhu = R.drawable.month_flag_gezi_beizhu;
	public static int bg_icon_gezi_pairuan = R.drawable.month_flag_gezi_pairuan;
	public static int bg_icon_gezi_sameroom_weidaitao = R.drawable.month_flag_gezi_wei_dai_tao;
	public static int bg_icon_gezi_sameroom_daitao = R.drawable.month_flag_gezi_dai_tao;
	public static int bg_icon_gezi_zhengzhuang = R.drawable.month_flag_gezi_systom;
	public static int bg_icon_gezi_shiyong_biyunyao = R.drawable.month_flag_gezi_yao;
	public static int bg_icon_gezi_liuliang = R.drawable.month_flag_gezi_liuliang;
	public static int bg_icon_gezi_tongjing = R.drawable.month_flag_gezi_tongjing;
	public static int bg_icon_gezi_hoilday = R.drawable.month_flag_gezi_hoilday;
	public static int bg_icon_gezi_ban = R.drawable.month_flag_gezi_bans;
	public static int bg_icon_gezi_start = R.drawable.month_start;
	public static int bg_icon_gezi_end = R.drawable.month_stop;
	
	/**
	 * These hold resolved ARGB colors, not resource ids, and read 0 until initDayColor is called.
	 */
	public static int Calendar_WeekBgColor ;
	public static int Calendar_WeekFontColor_normal;
	public static int Calendar_WeekFontColor ;
	public static int Calendar_DayBgColor;
	public static int unPresentMonth_FontColor;
	public static int isPresentMonth_FontColor;
	
	public static int safe_BgColor;
	public static int menstrual_period_BgColor;
	public static int dange_BgColor;
	
	
	/**
	 * Sixteen symptom string ids. Callers index by position, so inserting or reordering entries
	 * changes what stored indices mean.
	 */
	public static int []textsId = {R.string.string_toutong,R.string.string_shentisuantong,R.string.string_fuxie,
		          R.string.string_xuanyun,R.string.string_rufangzhangtong,R.string.string_feijingqichuxue,
		          R.string.string_fenci,R.string.string_bianmi,R.string.string_shiyubuzhen,
		          R.string.string_shimian,R.string.string_fare,R.string.string_tanlengyin,
		          R.string.string_futong,R.string.string_xiaofuzhuizhang,R.string.string_yaosuan,R.string.string_outu};
		
	/**
	 * Six flow-level ids in ascending order, with the unknown choice last. Positions are indices,
	 * as above.
	 */
	public static int []textsLiuLiangId = {R.string.string_liuliang_henshao,R.string.string_liuliang_jiaoshao,
		        R.string.string_liuliang_normal,R.string.string_liuliang_pianduo,R.string.string_liuliang_henduo,
		        R.string.string_liuliang_not_konw};
	
	/**
	 * Six pain-level ids from least to most, with the unknown choice last.
	 */
	public static int []textsTongJingId = {R.string.string_tongjing_jibenbutong,R.string.string_tongjing_qingweitong,
		       R.string.string_tongjing_hentong,R.string.string_tongjing_feichangtong,R.string.string_tongjing_tongsile,
		       R.string.string_tongjing_not_konw};

	/**
	 * Must run before any of the color fields are read. It resolves each color once from the given
	 * Context's resources.
	 */
	public static void initDayColor(Context context) {
		Calendar_WeekBgColor = context.getResources().getColor(R.color.calendar_weekbgcolor);
		Calendar_DayBgColor = context.getResources().getColor(R.color.calendar_daybgcolor);
		unPresentMonth_FontColor = context.getResources().getColor(R.color.unpresentmonth_fontcolor);
		isPresentMonth_FontColor = context.getResources().getColor(R.color.ispresentmonth_fontcolor);
		Calendar_WeekFontColor_normal = context.getResources().getColor(R.color.calendar_weekfontcolor_normal);
		Calendar_WeekFontColor = context.getResources().getColor(R.color.calendar_weekfontcolor);
		
		safe_BgColor = context.getResources().getColor(R.color.safe_bgcolor);
		menstrual_period_BgColor = context.getResources().getColor(R.color.menstrual_period_bgcolor);
		dange_BgColor = context.getResources().getColor(R.color.dange_bgcolor);
		
	}

	public static String[] getWeekDayNames(Context context) {
		// Array of length 10 with only indices 1–7 filled. Index 0, 8 and 9 stay null, so callers
		// use 1-based weekday indices.
		String vec[] = new String[10];
		vec[0 + 1] =  context.getString(R.string.string_qi);
		vec[1 + 1] = context.getString(R.string.string_yi);
		vec[2 + 1] = context.getString(R.string.string_er);
		vec[3 + 1] = context.getString(R.string.string_san);
		vec[4 + 1] = context.getString(R.string.string_si);
		vec[5 + 1] = context.getString(R.string.string_wu);
		vec[6 + 1] = context.getString(R.string.string_liu);

		return vec;
	}

	/**
	 * iDay must be 0–9, or the array access throws. 1 gives Monday and 7 gives Sunday; 0, 8 and 9
	 * return null.
	 */
	public static String getWeekDayNamePro(Context context, int iDay) {
		if (null == vecStrWeekDayNamesPro) {
			vecStrWeekDayNamesPro = getWeekDayNamesPro(context);
		}
		return vecStrWeekDayNamesPro[iDay];
	}

	public static String[] getWeekDayNamesPro(Context context) {
		String vec[] = new String[10];
		// Starts at Monday in slot 1, unlike the Calendar constants, where Sunday is 1.
		vec[0 + 1] = context.getString(R.string.string_monday);
		vec[1 + 1] = context.getString(R.string.string_tuesday);
		vec[2 + 1] = context.getString(R.string.string_wednesday);
		vec[3 + 1] = context.getString(R.string.string_thursday);
		vec[4 + 1] = context.getString(R.string.string_friday);
		vec[5 + 1] = context.getString(R.string.string_saturday);
		vec[6 + 1] = context.getString(R.string.string_sunday);

		return vec;
	}

	/**
	 * Same rules as getWeekDayNamePro: 1–7 return names, 0, 8 and 9 return null, and other values
	 * throw.
	 */
	public static String getWeekDayName(Context context,int iDay) {
		if (null == vecStrWeekDayNames) {
			vecStrWeekDayNames = getWeekDayNames(context);
		}
		return vecStrWeekDayNames[iDay];
	}

	/**
	 * Maps a column index to a Calendar DAY_OF_WEEK value. Monday first: index 0 gives 2 (MONDAY),
	 * 5 gives 7 (SATURDAY), and 6 gives 8, which wraps to 1 (SUNDAY). Sunday first: index plus 1,
	 * so 0 gives 1 (SUNDAY). Any other first day returns -1.
	 */
	public static int getWeekDay(int index, int iFirstDayOfWeek) {

		int iWeekDay = -1;

		if (Calendar.MONDAY == iFirstDayOfWeek) {//week starts on Monday, wraps to Sunday
			iWeekDay = index + 2;

			if (iWeekDay > 7) {
				iWeekDay = 1;
			}

		}
		
		if (Calendar.SUNDAY == iFirstDayOfWeek) {//week starts on Sunday
			iWeekDay = index + iFirstDayOfWeek;
		}

		return iWeekDay;
	}

	/**
	 * The context must be an Activity. The scale is density divided by 3, e.g. density 3.0 gives
	 * 1.0 and density 2.0 gives about 0.667.
	 */
	public static float getTextSizeScaleAccordingDpi(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		float density = metric.density;
		float scale = (float) (density / 3.0);
		return scale;
	}

}
