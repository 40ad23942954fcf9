/*
 * Draws one day cell of a month calendar and turns taps on it into period start and end marks.
 * setData binds a DayInfo; onDraw then paints the state background, up to eight status icons on a
 * three-by-three grid and the day number. A second tap on an already selected, non-future day of
 * the active month opens a popup with a checkbox. Toggling the checkbox posts a delayed message to
 * the main-thread handler, which closes the popup and runs handMark. handMark edits the
 * start-to-end entries in the mark preferences and broadcasts a calendar update. CURRENT_STAUTS is
 * static, shared by every cell, written when the popup is built and read by handMark.
 */
package com.lenovo.physiologicalcycle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.DayStyle;
import com.lenovo.physiologicalcycle.util.HolidayUtil;

import java.util.Calendar;

public class CalendarDayItem extends View
{
	public static int ANIM_ALPHA_DURATION = 100;
	private Context context;
	private OnItemClick itemClick = null;
	private Paint pt = new Paint();
	private Paint ptBG = new Paint();
	private RectF rect = new RectF();
	private RectF rectBG = new RectF();
	private String sDate = "";
	private DayInfo dayInfo;
	private CalendarContentContainer calendarContentContainer;
	private PopupWindow pp;
	/**
	 * Which branch handMark takes: 0 for the start-mark branch, 1 for the end-mark branch. It
	 * stays -1 until the first popup is built. It is static, so the most recently built popup of
	 * any cell decides it.
	 */
	private static int CURRENT_STAUTS = -1;
	/**
	 * Runs on the main looper because it touches the popup and the views. It always closes an open
	 * popup first. Only a message whose obj is the popup's CheckImageView goes on to handMark; a
	 * message with null obj just closes the popup.
	 */
	Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (pp != null && pp.isShowing())
			{
				pp.dismiss();
			}

			if (msg.obj != null)
			{
				handMark((CheckImageView) msg.obj);
			}

		};

	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param iWidth
	 * @param iHeight
	 */
	public CalendarDayItem(Context context, int iWidth, int iHeight,
			CalendarContentContainer calendarContentContainer)
	{
		super(context);

		this.context = context;

		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));

		this.calendarContentContainer = calendarContentContainer;

		// The base size is 39 times the DPI scale from DayStyle; drawDayNumber sets the same size
		// again before each draw.
		pt.setTextSize((int) (39 * DayStyle
				.getTextSizeScaleAccordingDpi(context)));

	}

	/**
	 * Needs setData to have run, because it reads dayInfo. clear() zeroes every field first, so
	 * the result is midnight of that day with no leftover time of day.
	 */
	public Calendar getDate()
	{

		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, dayInfo.iYear);
		// dayInfo.iMonth is 1-based, while Calendar months are 0-based.
		calDate.set(Calendar.MONTH, dayInfo.iMonth - 1);
		calDate.set(Calendar.DAY_OF_MONTH, dayInfo.iDay);
		return calDate;

	}

	public void setData(DayInfo dayInfo)
	{

		this.dayInfo = dayInfo;
		this.sDate = Integer.toString(dayInfo.iDay);

		// Only the month number is compared with the container's active month, not the year. The
		// flag later greys the number and gates the selection frame and the popup.
		dayInfo.bIsActiveMonth = (dayInfo.iMonth == calendarContentContainer
				.getCurrentActiveMonth());

		invalidate();

	}

	public DayInfo getDayInfo()
	{

		return dayInfo;
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (dayInfo != null)
		{
			// rect is shrunk by one pixel on each side so neighbouring cells keep a gap; rectBG
			// keeps the full size so the selection frame hugs the cell edge.
			rect.set(0, 0, getWidth(), getHeight());
			rectBG.set(0, 0, getWidth(), getHeight());
			rect.inset(1, 1);
			// 画单元
			drawDayView(canvas);
			// 画文字
			drawDayNumber(canvas);

			if (dayInfo.isSelect)
			{
				// Fires the click listener on every redraw while the cell is selected, not only on
				// the touch that selected it.
				doItemClick();
			}
		}
	}

	/**
	 * 画日期单元
	 * 
	 * @param canvas
	 */
	private void drawDayView(Canvas canvas)
	{
		// Cleared only by safe code 3, whose bitmap already covers the cell, so the plain
		// rectangle is not painted over it.
		boolean draw = true;

		// A fresh paint, white by default; only safe code 2 gives the background a colour.
		// textSelectColor becomes the frame colour if the cell is selected.
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);

		int textSelectColor = 0xFFFF0000;

		switch (dayInfo.safe)
		{
		case 1:
			pt.setColor(DayStyle.safe_BgColor);
			textSelectColor = DayStyle.safe_BgColor;
			break;
		case 2:
			paint.setColor(DayStyle.menstrual_period_BgColor);

			pt.setColor(0XFFFFFFFF);
			textSelectColor = 0XFF99A1D3;
			break;

		case 3:
			pt.setColor(0XFFDAB1C5);
			textSelectColor = 0XFFDAB1C5;

			// Decoded again on every draw and stretched over the inset cell rectangle.
			Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),
					R.drawable.rili_purse);
			canvas.drawBitmap(decodeResource, null, rect, null);
			draw = false;
			break;
		case 4:

			pt.setColor(DayStyle.dange_BgColor);
			textSelectColor = DayStyle.dange_BgColor;
		default:
			break;
		}

		if (draw)
		{
			canvas.drawRect(rect, paint);
		}

		// The frame is drawn only for a selected day of the active month. It is a stroke in the
		// state's colour, with a width taken from a dimension resource.
		if (dayInfo.isSelect && dayInfo.isbIsActiveMonth())
		{

			ptBG.setColor(textSelectColor);
			ptBG.setStyle(Paint.Style.STROKE);
			ptBG.setStrokeWidth(getContext().getResources().getDimension(
					R.dimen.month_select_frame_width));
			canvas.drawRect(rectBG, ptBG);
		}

		// Icon grid: h = (rect.bottom - text height) / 2. Slots 1 to 3 fill the top row in thirds.
		// Slots 4 and 5 take the left and right thirds of the second row. Slots 6, 8 and 7 fill
		// the bottom row from left to right. Example: rect.right 90, rect.bottom 90, text height
		// 30 gives h 30, columns 0-30, 30-60 and 60-90, and rows 0-30, 30-60 and 60-90.
		Rect s_rect1 = new Rect(0, 0, (int) rect.right / 3,
				(int) (rect.bottom - getTextHeight()) / 2);
		Rect s_rect2 = new Rect(s_rect1.right, 0, (int) rect.right / 3 * 2,
				s_rect1.bottom);
		Rect s_rect3 = new Rect(s_rect2.right, 0, (int) rect.right,
				s_rect1.bottom);
		Rect s_rect4 = new Rect(0, s_rect1.bottom, s_rect1.right,
				s_rect1.bottom * 2);
		Rect s_rect5 = new Rect(s_rect3.left, s_rect3.bottom,
				(int) rect.right, s_rect1.bottom * 2);
		Rect s_rect6 = new Rect(0, s_rect4.bottom, s_rect1.right,
				(int) rect.bottom);
		Rect s_rect7 = new Rect(s_rect2.right, s_rect5.bottom,
				(int) rect.right, (int) rect.bottom);
		Rect s_rect8 = new Rect(s_rect6.right, s_rect4.bottom,
				s_rect1.right * 2, (int) rect.bottom);
		if (dayInfo.beiZhu != null && dayInfo.beiZhu.length() > 0)
		{
			// Every icon comes from MainActivity.getBitmap, so the context passed in must be a
			// MainActivity or the cast throws ClassCastException.
			canvas.drawBitmap(
					((MainActivity) context).getBitmap(DayStyle.ICON_TYPE_GEZI_BEIZHU),
					null, s_rect1, null);
		}

		if (dayInfo.paiRuan)
		{
			canvas.drawBitmap(
					((MainActivity) context).getBitmap(DayStyle.ICON_TYPE_GEZI_PAIRUANRI),
					null, s_rect2, null);
		}
		// A getIsHoliday result of HOLIDAY draws the holiday icon and WORK draws the working-day
		// icon in the top-right slot. Any other value leaves the slot empty.
		HolidayUtil holidayUtil = HolidayUtil.getInstance(context);
		// Time months are 0-based, hence iMonth - 1. getIsHoliday receives the year and the Julian
		// day of local midnight plus one.
		Time time = new Time();
		time.set(dayInfo.getiDay(), dayInfo.getiMonth() - 1, dayInfo.getiYear());
		// 节假日 / 调休上班标记
		if (holidayUtil.getIsHoliday(dayInfo.getiYear(),
				Time.getJulianDay(time.toMillis(true), time.gmtoff) + 1) == HolidayUtil.HOLIDAY)
		{
			canvas.drawBitmap(
					((MainActivity) context)
							.getBitmap(DayStyle.ICON_TYPE_GEZI_HOILDAY), null,
					s_rect3, null);
		}
		else if (holidayUtil.getIsHoliday(dayInfo.getiYear(),
				Time.getJulianDay(time.toMillis(true), time.gmtoff) + 1) == HolidayUtil.WORK)
		{
			canvas.drawBitmap(
					((MainActivity) context)
							.getBitmap(DayStyle.ICON_TYPE_GEZI_BAN), null,
					s_rect3, null);
		}

		// "..." counts as no value, the same as null or empty. The liuliang and tongjing checks
		// below use the same rule.
		if (dayInfo.symptom != null && dayInfo.symptom.length() > 0
				&& !dayInfo.symptom.equals("..."))
		{

			canvas.drawBitmap(
					((MainActivity) context)
							.getBitmap(DayStyle.ICON_TYPE_GEZI_SYSPTOM), null,
					s_rect4, null);
		}
		if (dayInfo.isUserSafeYao)
		{
			canvas.drawBitmap(
					((MainActivity) context)
							.getBitmap(DayStyle.ICON_TYPE_GEZI_YAO), null,
					s_rect5, null);
		}

		// The flow and pain icons share slot 8 and appear only when DateUtil.isMenstrual holds for
		// the day's midnight. liuliang wins over tongjing, so at most one of the two is drawn.
		if (DateUtil.isMenstrual(context, time.toMillis(true)))
		{

			if (dayInfo.liuliang != null && dayInfo.liuliang.length() > 0
					&& !dayInfo.liuliang.equals("..."))
			{
				canvas.drawBitmap((((MainActivity) context)
						.getBitmap(DayStyle.ICON_TYPE_GEZI_LIULIANG)), null, s_rect8,
						null);

			}
			else if (dayInfo.tongjing != null && dayInfo.tongjing.length() > 0
					&& !dayInfo.tongjing.equals("..."))
			{
				canvas.drawBitmap((((MainActivity) context)
						.getBitmap(DayStyle.ICON_TYPE_GEZI_TONGJING)), null,
						s_rect8, null);

			}

		}

		// When sameRoom is set, slot 7 always gets one of two icons, chosen by isUserSafeTao.
		if (dayInfo.isSameRoom())
		{
			if (dayInfo.isUserSafeTao)
			{
				canvas.drawBitmap(
						((MainActivity) context)
								.getBitmap(DayStyle.ICON_TYPE_GEZI_TAO), null,
						s_rect7, null);
			}
			else
			{
				canvas.drawBitmap(
						((MainActivity) context)
								.getBitmap(DayStyle.ICON_TYPE_GEZI_NO_TAO), null,
						s_rect7, null);
			}

		}

		/*
		 * 画经期开始/结束标记
		 */
		if (dayInfo.isMenstrualStat)
		{
			// The start icon is suppressed if any of the following menstrualDays - 1 days is still
			// in the future. Because the future is contiguous, this amounts to testing the last of
			// them. Example: with 5 days, the icon shows only once day + 4 is not in the future. A
			// missing setting parses "-1", the loop never runs and the icon is always drawn.
			boolean isStart = true;
			Time timePro = new Time();
			timePro.set(dayInfo.iDay, dayInfo.iMonth - 1, dayInfo.iYear);

			SharedPreferences sharedPreferences = ConfigUtil
					.getSharedPreferencesForName(context,
							ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
			// Throws NumberFormatException if the stored setting is not an integer string.
			int menstrualDays = Integer.parseInt(sharedPreferences.getString(
					ConfigUtil.MENSTRUAL_DAYS, "-1"));
			for (int i = 1; i < menstrualDays; i++)
			{
				if (DateUtil.isFuture(timePro.toMillis(true) + i * DateUtil.MSEC_IN_1_DAY))
				{
					isStart = false;
				}
			}
			if (isStart)
			{
				canvas.drawBitmap(
						((MainActivity) context)
								.getBitmap(DayStyle.ICON_TYPE_GEZI_START),
						null, s_rect6, null);
			}

		}
		else if (dayInfo.isMenstrualEnd)
		{
			canvas.drawBitmap(
					((MainActivity) context)
							.getBitmap(DayStyle.ICON_TYPE_GEZI_END),
					null, s_rect6, null);
		}

	}

	/**
	 * An inner, non-static class, so each instance belongs to a CalendarDayItem; CreatDayInfo
	 * exists to create them from outside. The outer class reads and writes its private fields
	 * directly, bypassing the accessors.
	 */
	public class DayInfo
	{
		// 第几年
		private int iYear;
		// 第几月
		private int iMonth;
		// 第几日
		private int iDay;

		/**
		 * Position of the cell in the month grid. (index + 1) % 7 == 0 marks the last column, for
		 * example 6, 13 or 20, and makes the popup use its right-hand background.
		 */
		private int index;
		private boolean bToday;
		private boolean isSelect;
		private int safe;// 1安全，2月经期，3纯色背景，4危险
		/**
		 * Set on touch-up when the day lies after the container's active year and month.
		 */
		private boolean isMoveToNextMonth;
		private boolean bIsActiveMonth;
		/**
		 * Cleared on touch-down and set on touch-up only if the finger lifts inside the cell.
		 */
		private boolean isPreAndNext;
		private boolean isMenstrualStat;
		private boolean isMenstrualEnd;

		// 是否今天排卵
		private boolean paiRuan;
		private String liuliang;
		private String tongjing;
		private boolean sameRoom;

		/**
		 * Lists only some of the fields; the period flags, liuliang and tongjing are not included.
		 */
		@Override
		public String toString()
		{
			return "DayInfo [iMonth=" + iMonth + ", iDay=" + iDay + ", index="
					+ index + ", bToday=" + bToday + ", isSelect=" + isSelect
					+ ", safe=" + safe + ", iYear=" + iYear
					+ ", isUserSafeTao=" + isUserSafeTao + ", isUserSafeYao="
					+ isUserSafeYao + ", symptom=" + symptom + ", beiZhu="
					+ beiZhu + ", sameRoom=" + sameRoom + "]";
		}

		public int getiYear()
		{
			return iYear;
		}

		public void setiYear(int iYear)
		{
			this.iYear = iYear;
		}

		public int getiMonth()
		{
			return iMonth;
		}

		public void setiMonth(int iMonth)
		{
			this.iMonth = iMonth;
		}

		public int getiDay()
		{
			return iDay;
		}

		public void setiDay(int iDay)
		{
			this.iDay = iDay;
		}

		public int getIndex()
		{
			return index;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}

		public boolean isbToday()
		{
			return bToday;
		}

		public void setbToday(boolean bToday)
		{
			this.bToday = bToday;
		}

		public boolean isSelect()
		{
			return isSelect;
		}

		public void setSelect(boolean isSelect)
		{
			this.isSelect = isSelect;
		}

		public int getSafe()
		{
			return safe;
		}

		public void setSafe(int safe)
		{
			this.safe = safe;
		}

		public boolean isMoveToNextMonth()
		{
			return isMoveToNextMonth;
		}

		public void setMoveToNextMonth(boolean isMoveToNextMonth)
		{
			this.isMoveToNextMonth = isMoveToNextMonth;
		}

		public boolean isbIsActiveMonth()
		{
			return bIsActiveMonth;
		}

		public void setbIsActiveMonth(boolean bIsActiveMonth)
		{
			this.bIsActiveMonth = bIsActiveMonth;
		}

		public boolean isPreAndNext()
		{
			return isPreAndNext;
		}

		public void setPreAndNext(boolean isPreAndNext)
		{
			this.isPreAndNext = isPreAndNext;
		}

		public boolean isMenstrualStat()
		{
			return isMenstrualStat;
		}

		public void setMenstrualStat(boolean isMenstrualStat)
		{
			this.isMenstrualStat = isMenstrualStat;
		}

		public boolean isMenstrualEnd()
		{
			return isMenstrualEnd;
		}

		public void setMenstrualEnd(boolean isMenstrualEnd)
		{
			this.isMenstrualEnd = isMenstrualEnd;
		}

		/**
		 * Unpadded "year-month-day" with a 1-based month; handMark and initMarkTextStatus build
		 * the same format for DateUtil.dateStringToCalendar.
		 */
		public String getDate()
		{
			return iYear + "-" + iMonth + "-" + iDay;
		}

		public String getLiuliang()
		{
			return liuliang;
		}

		public void setLiuliang(String liuliang)
		{
			this.liuliang = liuliang;
		}

		public String getTongjing()
		{
			return tongjing;
		}

		public void setTongjing(String tongjing)
		{
			this.tongjing = tongjing;
		}

		public boolean getPaiRuan()
		{
			return paiRuan;
		}

		public void setPaiRuan(boolean paiRuan)
		{
			this.paiRuan = paiRuan;
		}

		public boolean isSameRoom()
		{
			return sameRoom;
		}

		public void setSameRoom(boolean sameRoom)
		{
			this.sameRoom = sameRoom;
		}

		public boolean isUserSafeTao()
		{
			return isUserSafeTao;
		}

		public void setUserSafeTao(boolean isUserSafeTao)
		{
			this.isUserSafeTao = isUserSafeTao;
		}

		public boolean isUserSafeYao()
		{
			return isUserSafeYao;
		}

		public void setUserSafeYao(boolean isUserSafeYao)
		{
			this.isUserSafeYao = isUserSafeYao;
		}

		public String getSymptom()
		{
			return symptom;
		}

		public void setSymptom(String symptom)
		{
			this.symptom = symptom;
		}

		public String getBeiZhu()
		{
			return beiZhu;
		}

		public void setBeiZhu(String beiZhu)
		{
			this.beiZhu = beiZhu;
		}

		/**
		 * These fields sit after the accessors but are ordinary members; the draw code reads them
		 * directly.
		 */
		private boolean isUserSafeTao;
		private boolean isUserSafeYao;
		private String symptom;// 记录症状
		private String beiZhu;// 备注

	}

	/**
	 * 创建新的日期信息
	 * 
	 * @return
	 */
	public DayInfo CreatDayInfo()
	{
		DayInfo d = new DayInfo();
		return d;
	}

	/**
	 * Resets the typeface, shader and underline on the shared pt, because drawDayView only sets
	 * its colour. Days outside the active month override that colour with the grey month colour.
	 */
	public void drawDayNumber(Canvas canvas)
	{

		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		pt.setTextSize((int) (39 * DayStyle
				.getTextSizeScaleAccordingDpi(context)));
		pt.setUnderlineText(false);
		if (!dayInfo.bIsActiveMonth)
		{
			pt.setColor(DayStyle.unPresentMonth_FontColor);
		}

		// Centres horizontally: left edge plus half the width minus half the text width. Example:
		// left 1, width 88, text width 20 gives x = 1 + 44 - 10 = 35.
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDate) >> 1);
		// Centres a band of text height vertically, then lifts the baseline by the font's bottom
		// metric. Example: height 90 and text height 30 put the band at 30-60, so the baseline is
		// 60 - bottom.
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt
				.getFontMetrics().bottom);
		canvas.drawText(sDate, iPosX, iPosY, pt);

	}

	private int getTextHeight()
	{
		// ascent() is negative, so this is the full ascent-to-descent height, cast down to an int.
		return (int) (-pt.ascent() + pt.descent());

	}

	/**
	 * Returns the same DayStyle colour whatever the arguments.
	 */
	public static int getColorBkg(boolean bHoliday, boolean bToday)
	{
		return DayStyle.Calendar_DayBgColor;
	}

	/**
	 * Stores selection in dayInfo instead of the View's own selected state, so setData must come
	 * first. Redraws only when the value changes.
	 */
	@Override
	public void setSelected(boolean bEnable)
	{
		if (dayInfo.isSelect == bEnable)
		{
			return;
		}

		dayInfo.isSelect = bEnable;
		invalidate();

	}

	/**
	 * 设置点击监听器
	 * 
	 * @param listener
	 */
	public void setItemClick(OnItemClick listener)
	{
		itemClick = listener;
	}

	private void doItemClick()
	{

		if (itemClick != null)
		{
			itemClick.OnClick(this);
		}
	}

	/*
	 * 点击事件时间接口
	 */
	public interface OnItemClick
	{
		void OnClick(CalendarDayItem item);
	}

	/**
	 * Returning true only for ACTION_DOWN claims the gesture, so Android then delivers the
	 * matching UP or CANCEL. On DOWN the cell slides right by its own width; UP and CANCEL put it
	 * back.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		boolean bHandled = false;
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{

			dayInfo.isPreAndNext = false;
			bHandled = true;
			setTranslationX(this.getWidth());
		}
		if (action == MotionEvent.ACTION_UP)
		{
			// Translation is reset before the hit test, because getLocationOnScreen includes it;
			// otherwise the bounds would be shifted by a cell width.
			setTranslationX(0);
			if (isPointInView((int) event.getRawX(), (int) event.getRawY(),
					this))
			{
				dayInfo.isPreAndNext = true;
			}
			dayInfo.isMoveToNextMonth = false;
			// Year is compared first, so a January day seen from a December active month still
			// counts as later.
			if (dayInfo.iYear > calendarContentContainer.getCurrentActiveYear())
			{

				dayInfo.isMoveToNextMonth = true;

			}
			else if (dayInfo.iYear == calendarContentContainer
					.getCurrentActiveYear())
			{

				if (dayInfo.iMonth > calendarContentContainer
						.getCurrentActiveMonth())
					dayInfo.isMoveToNextMonth = true;
			}
			// isSelect is only set to true below, so the popup opens on the second tap of an
			// already selected cell, never on the first. Future days and days outside the active
			// month never get it.
			if (dayInfo != null && dayInfo.isSelect)
			{
				Time time = new Time();
				time.set(dayInfo.iDay, dayInfo.iMonth - 1, dayInfo.iYear);
				if (dayInfo.bIsActiveMonth
						&& !DateUtil.isFuture(time.toMillis(true)))
				{
					// Prevents a second popup while one is still showing for this cell.
					if (pp == null || !pp.isShowing())
					{
						showPopuWindow();
					}

				}
			}

			dayInfo.isSelect = true;
			invalidate();
		}

		if (action == MotionEvent.ACTION_CANCEL)
		{
			setTranslationX(0);
		}
		return bHandled;
	}

	/**
	 * Bounds are inclusive and come from this view's width and height, not from v's.
	 */
	private boolean isPointInView(int x, int y, View v)
	{
		boolean isIn = false;
		if (v == null)
		{
			throw new IllegalArgumentException("view is null!");
		}

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int xs = location[0];
		int ys = location[1];

		if (x >= xs && x <= getWidth() + xs)
		{
			if (y >= ys && y <= getHeight() + ys)
			{
				isIn = true;
			}
		}
		return isIn;
	}

	private void showPopuWindow()
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.day_item_long_layout, null);

		// The popup is two cells wide and one cell high.
		pp = new PopupWindow(view, getHeight() * 2, getHeight());

		initMarkTextStatus(view);
		// A background lets PopupWindow dismiss on touches outside it. The y offset of -2 × height
		// lifts the popup from below the cell to one cell-height above its top.
		pp.setBackgroundDrawable(new BitmapDrawable());
		pp.setOutsideTouchable(true);

		pp.showAsDropDown(this, 0, -2 * this.getHeight());

	}

	private void initMarkTextStatus(View view)
	{
		final TextView textView = (TextView) view.findViewById(R.id.day_text);
		final CheckImageView checkBox = (CheckImageView) view
				.findViewById(R.id.day_checkbox);

		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.day_layout);
		if (dayInfo != null && ((dayInfo.getIndex() + 1) % 7 == 0))
		{
			linearLayout.setBackgroundResource(R.drawable.pop_right);
		}
		else
		{
			linearLayout.setBackgroundResource(R.drawable.pop_left);
		}
		// Flips the checkbox at once, then hands it to the handler 200 ms later; the handler
		// closes the popup and applies the change with handMark.
		linearLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				checkBox.updateCheck(!checkBox.isCurrentSelect());

				Message message = new Message();
				message.obj = checkBox;
				handler.sendMessageDelayed(message, 200);
			}
		});

		Calendar calendar = DateUtil.dateStringToCalendar(dayInfo.iYear + "-"
				+ dayInfo.iMonth + "-" + dayInfo.iDay);

		boolean isHave = false;

		// isHave is true when DateUtil.isMarkMenstrual holds for this day or for any of the five
		// days before it. That selects the end-mark text and status 1; otherwise the popup gets
		// the start-mark text and status 0.
		if (!DateUtil.isMarkMenstrual(context, calendar.getTimeInMillis()))
		{

			for (int i = 1; i <= 5; i++)
			{
				Calendar calendar2 = Calendar.getInstance();
				calendar2
						.setTimeInMillis(calendar.getTimeInMillis() - i
								* DateUtil.MSEC_IN_1_DAY);
				if (DateUtil.isMarkMenstrual(context,
						calendar2.getTimeInMillis()))
				{
					isHave = true;

					break;
				}
			}

		}
		else
		{
			isHave = true;
		}

		if (isHave)
		{
			textView.setText(R.string.string_dayima_go_sway);
			CURRENT_STAUTS = 1;
		}
		else
		{
			textView.setText(R.string.string_dayima_come_in);
			CURRENT_STAUTS = 0;
		}

		// For a marked day, computingSecurity can override the choice above and pre-check the box:
		// an end day forces status 1 and a start day forces status 0.
		if (DateUtil.isMarkMenstrual(context, calendar.getTimeInMillis())
				&& DateUtil.computingSecurity(context,
						calendar.getTimeInMillis()).isMenstrualEnd())
		{

			checkBox.updateCheck(true);
			textView.setText(R.string.string_dayima_go_sway);
			CURRENT_STAUTS = 1;
		}
		else if (DateUtil.isMarkMenstrual(context, calendar.getTimeInMillis())
				&& DateUtil.computingSecurity(context,
						calendar.getTimeInMillis()).isMenstrualStat())
		{
			textView.setText(R.string.string_dayima_come_in);
			CURRENT_STAUTS = 0;
			checkBox.updateCheck(true);

		}

	}

	/**
	 * The mark store maps each start's midnight millis, as a string key, to a long end millis.
	 * Keys only match when built the same way: dateStringToCalendar plus whole multiples of
	 * MSEC_IN_1_DAY.
	 */
	private void handMark(CheckImageView checkImageView)
	{
		SharedPreferences sharedPreferences = ConfigUtil
				.getSharedPreferencesForName(context,
						ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
		int menstrualDays = Integer.parseInt(sharedPreferences.getString(
				ConfigUtil.MENSTRUAL_DAYS, "-1"));
		SharedPreferences.Editor editor = sharedPreferences.edit();

		SharedPreferences markSsharedPreferences = ConfigUtil
				.getSharedPreferencesForName(context,
						ConfigUtil.SHARED_MARK_SETTINGG_NAME);
		SharedPreferences.Editor marEditor = markSsharedPreferences.edit();
		Calendar calendar = DateUtil.dateStringToCalendar(dayInfo.iYear + "-"
				+ dayInfo.iMonth + "-" + dayInfo.iDay);

		if (CURRENT_STAUTS == 0)
		{
			DayMenstrualInfo dayMenstrualInfo = DateUtil.computingSecurity(
					context, calendar.getTimeInMillis());
			// An unchecked box on a start day deletes that start, if a mark exists under this
			// day's key.
			if (dayMenstrualInfo.isMenstrualStat()
					&& !checkImageView.isCurrentSelect())
			{
				// 取消开始日期
				if (markSsharedPreferences.contains(String.valueOf(calendar
						.getTimeInMillis())))
				{

					marEditor.remove(String.valueOf(calendar.getTimeInMillis()));
					// Committed before getMarkSortKeyList is read, so the list no longer contains
					// the removed start.
					marEditor.commit();

					// The last key of the sorted list becomes the new last start. Its end value
					// gives MENSTRUAL_END_DATE, stored as a string count: the absolute calculate
					// result plus one.
					int size = DateUtil.getMarkSortKeyList(context).size();
					long last = -1;
					if (size > 0)
					{
						last = Long.parseLong(DateUtil.getMarkSortKeyList(
								context).get(size - 1).getKey());

						Calendar calendar2 = Calendar.getInstance();
						calendar2.setTimeInMillis(last);
						String lastMenstrualPro = calendar2.get(Calendar.YEAR)
								+ context.getString(R.string.string_year)
								+ (calendar2.get(Calendar.MONTH) + 1)
								+ context.getString(R.string.string_month)
								+ calendar2.get(Calendar.DAY_OF_MONTH);

						editor.putString(ConfigUtil.LAST_MENSTRUAL,
								lastMenstrualPro);

						int dis = (int) Math.abs(DateUtil.calculate(last,
								DateUtil.getMarktMap(context).get(
										String.valueOf(last)), false)) + 1;

						editor.putString(ConfigUtil.MENSTRUAL_END_DATE, dis
								+ "");
						editor.commit();
					}
					else if (size == 0)
					{
						editor.putString(ConfigUtil.LAST_MENSTRUAL, "");
						editor.commit();
						marEditor.clear();
						marEditor.commit();

						Toast.makeText(context,
								R.string.string_setting_last_menstrual,
								Toast.LENGTH_SHORT).show();

					}

				}
			}
			else
			{ // 添加数据

				if (checkImageView.isCurrentSelect())
				{
					boolean isPut = true;

					// Scans this day and the next menstrualDays + 4 days for an existing start.
					// One more than five days ahead aborts with the interval toast. One within
					// five days is re-keyed to this day and keeps its end, as long as the span
					// stays at 15 or less. Example: menstrualDays 5 and a start at day + 3 ending
					// day + 7 gives a span of 8, so it moves.
					for (int i = 0; i < menstrualDays + 5; i++)
					{

						String dateLongString = String.valueOf(calendar.getTimeInMillis()
								+ i * DateUtil.MSEC_IN_1_DAY);
						if (markSsharedPreferences.contains(dateLongString))
						{

							if (i > 5)
							{
								Toast.makeText(context,
										R.string.string_menstrual_interval,
										Toast.LENGTH_SHORT).show();
								return;
							}
							else
							{

								// 计算最大长度
								Calendar calendar2 = Calendar.getInstance();
								calendar2
										.setTimeInMillis(calendar
												.getTimeInMillis() + i
												* DateUtil.MSEC_IN_1_DAY);

								long temp = markSsharedPreferences.getLong(
										dateLongString, -1);
								long length = Math.abs(DateUtil.calculate(
										calendar.getTimeInMillis(), temp, false)) + 1;
								if (length > 15)
								{
									Toast.makeText(context,
											R.string.string_menstrual_max_length,
											Toast.LENGTH_SHORT).show();
									return;
								}
								else
								{
									marEditor.remove(dateLongString);
									marEditor.putLong(
											String.valueOf(calendar
													.getTimeInMillis()), temp);
									marEditor.commit();
								}

								isPut = false;
							}

						}

					}

					// With no nearby start merged, a new entry is written whose end is
					// menstrualDays - 1 days later; 5 days gives an end four days on.
					if (isPut)
					{
						marEditor
								.putLong(
										String.valueOf(calendar
												.getTimeInMillis()),
										calendar.getTimeInMillis()
												+ (menstrualDays - 1) * DateUtil.MSEC_IN_1_DAY);
						marEditor.commit();
					}

					int size = DateUtil.getMarkSortKeyList(context).size();

					long last = -1;
					if (size > 0)
					{
						last = Long.parseLong(DateUtil.getMarkSortKeyList(
								context).get(size - 1).getKey());

						// The last start and span settings are refreshed only when this day became
						// the latest start.
						if (last == calendar.getTimeInMillis())
						{

							editor.putString(
									ConfigUtil.LAST_MENSTRUAL,
									dayInfo.iYear
											+ context
													.getResources()
													.getString(
															R.string.string_year)
											+ dayInfo.iMonth
											+ context
													.getResources()
													.getString(
															R.string.string_month)
											+ dayInfo.iDay);

							long temp = markSsharedPreferences.getLong(String
									.valueOf(calendar.getTimeInMillis()), -1);
							int dis = (int) Math.abs(DateUtil.calculate(
									calendar.getTimeInMillis(), temp, false)) + 1;
							editor.putString(ConfigUtil.MENSTRUAL_END_DATE, dis
									+ "");
							editor.commit();

						}
					}

				}

			}

		}
		else if (CURRENT_STAUTS == 1)
		{// 添加结束日期

			if (checkImageView.isCurrentSelect())
			{
				// Ending here is refused when any start lies within the next five days.
				for (int i = 1; i <= 5; i++)
				{

					String dateLongString = String.valueOf(calendar.getTimeInMillis()
							+ i * DateUtil.MSEC_IN_1_DAY);
					if (markSsharedPreferences.contains(dateLongString))
					{
						Toast.makeText(context,
								R.string.string_menstrual_interval,
								Toast.LENGTH_SHORT).show();
						return;
					}

				}

				boolean flag = true;
				int i = 0;
				// Walks back one day at a time to the nearest earlier start. It moves that start's
				// end to this day unless the span would exceed 15. MENSTRUAL_END_DATE is updated
				// only when that start is the latest one.
				while (flag)
				{
					i++;
					long markStart = calendar.getTimeInMillis() - i
							* DateUtil.MSEC_IN_1_DAY;

					if (markSsharedPreferences.contains(String
							.valueOf(markStart)))
					{

						long length = Math.abs(DateUtil.calculate(markStart,
								calendar.getTimeInMillis(), false)) + 1;

						if (length > 15)
						{
							Toast.makeText(context,
									R.string.string_menstrual_max_length,
									Toast.LENGTH_SHORT).show();
							return;

						}
						else
						{
							marEditor.putLong(String.valueOf(markStart),
									calendar.getTimeInMillis());
							marEditor.commit();

							int size = DateUtil.getMarkSortKeyList(context)
									.size();
							long last = -1;
							if (size > 0)
							{
								last = Long.parseLong(DateUtil
										.getMarkSortKeyList(context)
										.get(size - 1).getKey());

								if (last == markStart)
								{

									int dis = (int) Math.abs(DateUtil
											.calculate(
													calendar.getTimeInMillis(),
													markStart, false)) + 1;
									editor.putString(
											ConfigUtil.MENSTRUAL_END_DATE, dis
													+ "");
									editor.commit();

								}
							}

						}

						flag = false;
					}

				}

			}

		}

		// 发送广播，更新Calendar。！
		Intent intent = new Intent();
		intent.putExtra("update_calendar", dayInfo.iYear + "-" + dayInfo.iMonth
				+ "-" + dayInfo.iDay);
		intent.setAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
		context.sendBroadcast(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bResult = super.onKeyDown(keyCode, event);

		// Centre and Enter keys trigger the same listener as a selected redraw; the return value
		// still comes from the superclass.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
				|| (keyCode == KeyEvent.KEYCODE_ENTER))
		{
			doItemClick();
		}

		return bResult;
	}

};
