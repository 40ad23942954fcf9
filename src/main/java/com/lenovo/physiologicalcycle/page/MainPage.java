/*
 * Builds and refreshes the app's main screen: a header, two tip lines about today's cycle state, a
 * cycle-phase label, an animated picture and a list of advice items followed by one entry per
 * stored day record. The constructor registers a receiver for the update action, and creatView
 * inflates and wires the views, then posts a delayed message for the first refresh. Both the
 * message and the broadcast go through notifyData, which rebuilds the shared myInfoList, notifies
 * the adapter, rewrites the tip texts and can start the animation. stopRes stops that animation.
 */
package com.lenovo.physiologicalcycle.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.adapter.MyInfoAdapter;
import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.mode.DataBaseItemInfo;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.mode.MyItemInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.view.ButterflyLayout;
import com.lenovo.physiologicalcycle.view.HeadView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainPage extends PageManager {
	/**
	 * Must be an Activity, because creatView casts it to get a layout inflater.
	 */
	private Context context;
	private TextView mainTopTipsText;
	private TextView mainTopTipsTextNumber;
	private TextView menutalTipsText;
	private RelativeLayout relativeLayout;
	private MyInfoAdapter myInfoAdapter;
	private ListView myInfoListView;
	/**
	 * Cleared and refilled by initData but never reassigned, so the reference handed to the
	 * adapter in initView stays the one being refreshed.
	 */
	private List<MyItemInfo> myInfoList = new ArrayList<MyItemInfo>();
	private ButterflyLayout mainRightTipsImag;
	private RelativeLayout zhanWeiRelativeLayout;
	/**
	 * A broadcast refreshes the screen without starting the animation.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			notifyData(false);
		}
	};

	/**
	 * Returns the same instance the constructor registered, which is what a caller needs to
	 * unregister it.
	 */
	public BroadcastReceiver getBroadcastReceiver() {
		return broadcastReceiver;
	}

	/**
	 * The receiver is live from construction, so a broadcast can arrive before creatView;
	 * notifyData copes because initData returns early and the other steps are null-checked.
	 */
	public MainPage(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConfigUtil.UPDATE_MAIN_ACTION);
		context.registerReceiver(broadcastReceiver, filter);

	}

	@Override
	public View creatView() {
		View view = ((Activity) context).getLayoutInflater()
				.inflate(R.layout.activity_my_info, null);
		initView(view);
		return view;
	}

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs this
	 * page; any message triggers a refresh without animation.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			notifyData(false);
		}

	};

	@SuppressLint("NewApi")
	private void initView(View view) {
		relativeLayout = (RelativeLayout) view
				.findViewById(R.id.main_title_id);
		menutalTipsText = (TextView) view.findViewById(R.id.main_top_menutal_tips);

		mainRightTipsImag = (ButterflyLayout) view
				.findViewById(R.id.main_top_menutal_picture);

		HeadView headView = (HeadView) view.findViewById(R.id.head);
		headView.getTextView().setText(R.string.app_name);
		headView.getImageView().setVisibility(View.INVISIBLE);
		headView.setBackgroundResource(R.drawable.main_top_title);
		zhanWeiRelativeLayout = (RelativeLayout) view
				.findViewById(R.id.main_zhanwei);
		mainTopTipsText = (TextView) view.findViewById(R.id.main_top_tips);
		mainTopTipsTextNumber = (TextView) view
				.findViewById(R.id.main_top_tips_number);

		myInfoListView = (ListView) view.findViewById(R.id.my_info_list);
		// SDK is a string field, hence the parse; setOverScrollMode exists from API 9, which is
		// what the NewApi suppression covers.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			myInfoListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			myInfoListView.setHorizontalFadingEdgeEnabled(false);
		}
		myInfoAdapter = new MyInfoAdapter(context, myInfoList);
		myInfoListView.setAdapter(myInfoAdapter);
		// initData reads the list's on-screen position and height, which only hold real values
		// after layout, so the first refresh is posted 200 ms later instead of being run here.
		handler.sendEmptyMessageDelayed(0, 200);
	}

	private void initText() {
		String mainTopTipsTextNumberString = "";
		String mainTopTipsTextString = "";
		// During a period the number shows which day of it today is; otherwise it shows the days
		// left until the next one.
		if (DateUtil.isMenstrual(context, DateUtil.TodayForCalendar()
				.getTimeInMillis())) {
			mainTopTipsTextNumberString = context
					.getString(R.string.string_dayima_guangu_day);
			// The count is spliced in by text replacement, not String.format; if the string lacks
			// "%d" it is shown unchanged. For example, "%d" with day 3 becomes "3".
			if (mainTopTipsTextNumberString.contains("%d")) {
				mainTopTipsTextNumberString = mainTopTipsTextNumberString
						.replace(
								"%d",
								""
										+ DateUtil
												.getDayForMenstual(
														context,
														DateUtil
																.TodayForCalendar()
																.getTimeInMillis()));

			}
			mainTopTipsTextString = context
					.getString(R.string.string_dayima_guangu);

			mainTopTipsTextNumber.setText(mainTopTipsTextNumberString);
			mainTopTipsText.setText(mainTopTipsTextString);
		} else {
			mainTopTipsTextNumberString = context
					.getString(R.string.string_dayima_juli_day);
			if (mainTopTipsTextNumberString.contains("%d")) {
				mainTopTipsTextNumberString = mainTopTipsTextNumberString
						.replace(
								"%d",
								""
										+ DateUtil
												.getIntervalFromNextMenstualDay(
														context,
														DateUtil
																.TodayForCalendar()
																.getTimeInMillis()));

			}
			mainTopTipsTextString = context
					.getString(R.string.string_dayima_juli);
			mainTopTipsTextNumber.setText(mainTopTipsTextNumberString);
			mainTopTipsText.setText(mainTopTipsTextString);
		}
		
		// The label is only changed for types 1 (safe), 2 or 3 (menstrual) and 4 (danger); a null
		// result or any other type leaves the previous text in place.
		DayMenstrualInfo dayMenstrualInfo = DateUtil.computingSecurity(context, DateUtil
				.TodayForCalendar()
				.getTimeInMillis());
		if(dayMenstrualInfo != null){
			if(dayMenstrualInfo.getMenstrualType() == 1){
				menutalTipsText.setText(R.string.string_safe_cycle);
			}else if((dayMenstrualInfo.getMenstrualType() == 2) || (dayMenstrualInfo.getMenstrualType() == 3)){
				menutalTipsText.setText(R.string.string_menstrual_cycle);
			}else if(dayMenstrualInfo.getMenstrualType() == 4){
				menutalTipsText.setText(R.string.string_dange_cycle);
			}
		}
	}

	private void initData() {

		// Before creatView runs there are no views to fill, so the refresh is skipped.
		if (myInfoListView == null) {
			return;
		}
		// The list is rebuilt on every refresh, with the two advice items (what suits, what to
		// avoid) always first, followed by one entry per stored day.
		myInfoList.clear();
		MyItemInfo myitemShiyiinfo = new MyItemInfo();
		myitemShiyiinfo.lineShow = true;
		myitemShiyiinfo.flagID = R.drawable.main_list_item_flag;
		myitemShiyiinfo.layoutID = R.drawable.main_list_item_color;
		myitemShiyiinfo.title = context.getString(R.string.string_shiying);
		// ARGB colour with a fully opaque alpha byte.
		myitemShiyiinfo.titleColor = 0XFF92767B;
		myitemShiyiinfo.titleSize = 15;
		if (DateUtil.isMenstrual(context, DateUtil.TodayForCalendar()
				.getTimeInMillis())) {
			myitemShiyiinfo.content = context
					.getString(R.string.string_not_normal_shiyi);
		} else {
			myitemShiyiinfo.content = context
					.getString(R.string.string_normal_shiyi);
		}
		myInfoList.add(myitemShiyiinfo);
		MyItemInfo myitemJinjiinfo = new MyItemInfo();
		myitemJinjiinfo.lineShow = true;
		myitemJinjiinfo.flagID = R.drawable.main_list_item_flag;
		myitemJinjiinfo.titleSize = 15;
		myitemJinjiinfo.titleColor = 0XFF92767B;
		myitemJinjiinfo.layoutID = R.drawable.main_list_item_color;
		myitemJinjiinfo.title = context.getString(R.string.string_jinji);
		myitemJinjiinfo.content = context.getString(R.string.string_jinji);
		if (DateUtil.isMenstrual(context, DateUtil.TodayForCalendar()
				.getTimeInMillis())) {
			myitemJinjiinfo.content = context
					.getString(R.string.string_not_normal_jinji);
		} else {
			myitemJinjiinfo.content = context
					.getString(R.string.string_normal_jinji);
		}
		myInfoList.add(myitemJinjiinfo);

		// Day entries follow the advice items in whatever order this map's entry set yields.
		for (Map.Entry<String, DataBaseItemInfo> iterable_element : DBUtil
				.getDataBaseItemInfoMap().entrySet()) {
			DataBaseItemInfo dataBaseItemInfo = iterable_element.getValue();
			String maninString = "";
			// Records whether a line has already been written, so every later piece starts with a
			// newline. For example, same room without a condom plus a flow value "x" gives
			// "♡\t<no-condom text>\n♡\tx".
			boolean needLine = false;
			MyItemInfo myiteminfo = new MyItemInfo();
			myiteminfo.flagShow = true;
			myiteminfo.lineShow = true;
			myiteminfo.layoutID = R.drawable.main_list_item_bj;
			myiteminfo.flagID = R.drawable.main_list_item_flag;
			myiteminfo.lineSpacingExtra = 8.0f;
			// The title is the map key, two tabs, then the day of the week.
			myiteminfo.title = iterable_element.getKey() + "\t\t"
					+ dataBaseItemInfo.getDayOfWeek();
			if (dataBaseItemInfo.isSameRoom()) {
				if (dataBaseItemInfo.isUserSafeTao()) {
					maninString += (needLine ? "\n" : "") + "♡\t"
							+ context.getString(R.string.string_have_use_tao);
				} else {
					maninString += (needLine ? "\n" : "") + "♡\t"
							+ context.getString(R.string.string_no_use_tao);
				}
				needLine = true;
			}
			if (dataBaseItemInfo.isUserSafeYao()) {
				maninString += (needLine ? "\n" : "") + "♡\t"
						+ context.getString(R.string.string_have_use_yao);
				needLine = true;
			}
			// Both null and the literal "..." count as no value and are left out.
			if (dataBaseItemInfo.getLiuliang() != null &&! dataBaseItemInfo.getLiuliang().equals("...")) {
				maninString += (needLine ? "\n" : "") + "♡\t"
						+ dataBaseItemInfo.getLiuliang();
				needLine = true;
			}
			if (dataBaseItemInfo.getTongjing() != null && !dataBaseItemInfo.getTongjing().equals("...")) {
				maninString += (needLine ? "\n" : "") + "♡\t"
						+ dataBaseItemInfo.getTongjing();
				needLine = true;
			}
			// Free-text notes are skipped only when null or empty.
			if (dataBaseItemInfo.getBeiZhu() != null
					&& dataBaseItemInfo.getBeiZhu().length() > 0) {
				maninString += (needLine ? "\n" : "") + "♡\t"
						+ dataBaseItemInfo.getBeiZhu();
				needLine = true;
			}
			// This is the last piece, so needLine is not set afterwards.
			if (dataBaseItemInfo.getSymptom() != null && !dataBaseItemInfo.getSymptom().equals("...")) {
				maninString += (needLine ? "\n" : "") + "♡\t"
						+ dataBaseItemInfo.getSymptom();
			}
			myiteminfo.content = maninString;
			myInfoList.add(myiteminfo);

		}
		int myInfoListViewLocation[] = new int[2];
		myInfoListView.getLocationOnScreen(myInfoListViewLocation);
		
		// Let the placeholder fill the space left below the list on screen
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) zhanWeiRelativeLayout.getLayoutParams();
		// For example, with SCREEN_HEIGHT 1920, the list top at 400 and a list height of 1000, the
		// placeholder gets 520; a list 1600 tall leaves no room, so it gets 0.
		if(myInfoListView.getHeight() < (ConfigUtil.SCREEN_HEIGHT - myInfoListViewLocation[1])){
			layoutParams.height = (ConfigUtil.SCREEN_HEIGHT - myInfoListViewLocation[1]) - myInfoListView.getHeight();
		}else{
			layoutParams.height = 0;
		}
		
		
	}

	  /**
	   * The list is rebuilt before the adapter is notified so it draws the new items;
	   * needAcctionNow only decides whether the animation starts.
	   */
	  public void notifyData(boolean needAcctionNow) {
		initData();
		if (myInfoAdapter != null) {
			myInfoAdapter.notifyDataSetChanged();
		}
		if (mainTopTipsText != null) {
			initText();
		}
		if(mainRightTipsImag != null && needAcctionNow){
			mainRightTipsImag.startAnimationNow();
		}
	}

	/**
	 * Does nothing before creatView has assigned the picture view.
	 */
	public void stopRes() {
		if (mainRightTipsImag != null) {
			mainRightTipsImag.stopAnimationNow();
		}

	}

}
