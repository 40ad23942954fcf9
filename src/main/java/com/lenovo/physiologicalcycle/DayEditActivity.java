/*
 * Lets the user edit one calendar day: the menstrual start/end box, the same-room, safe-tao and
 * biyun-yao switches, symptom, flow and pain choices, and a free-text note. onCreate opens the
 * database helper and calls initView, which turns the "current_date" extra into a dash-separated
 * date key and finds the views. initCheckStauts then fills the views from DateUtil's period state
 * and DBUtil's stored record, and initSymptomData rebuilds the symptom ticks from that text.
 * onClick handles every row, the two pick-list dialogs and both buttons. On save it writes or
 * deletes the day's database row, lets handMark rewrite the period marks kept in shared
 * preferences, broadcasts a calendar update and finishes.
 */
package com.lenovo.physiologicalcycle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.physiologicalcycle.adapter.MyInfoFOrTandLAdapter;
import com.lenovo.physiologicalcycle.adapter.SymptomAdapter;
import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.db.DatabaseHelper;
import com.lenovo.physiologicalcycle.mode.DataBaseItemInfo;
import com.lenovo.physiologicalcycle.mode.DayMenstrualInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.util.DayStyle;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.lenovo.physiologicalcycle.view.CheckImageView;
import com.lenovo.physiologicalcycle.view.HeadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 日信息编辑
 * 
 */
public class DayEditActivity extends BaseActivity implements View.OnClickListener {
	private HeadView headView;
	/**
	 * Block that slides by one row height, measured on linearLayout1, whenever linearLayout3 is
	 * hidden or shown from the same-room row.
	 */
	private LinearLayout huaDongLinearLayout;
	private RelativeLayout linearLayout1;// 'menstrual come / go'
	private RelativeLayout linearLayout2;// 'same room'
	private RelativeLayout linearLayout3;// 'safe tao'
	private RelativeLayout linearLayout4;// 'biyun yao'
	private RelativeLayout linearLayout5;// 'symptom'
	private RelativeLayout linearLayout6;
	private RelativeLayout linearLayout7;
	private TextView text0, text1, text2, text3, text4, text5, text6, text7;
	private TextView textTemp;
	private TextView editText5, editText6, editText7;// 'symptom' 'liuliang' 'dysmenorrhea'
	private TextView textView;// 'current day'
	private TextView clearText;
	/**
	 * Block that slides by two row heights whenever rows 6 and 7 are hidden or shown from the
	 * linearLayout1 toggle.
	 */
	private LinearLayout mainHuaDongLinearLayout;
	/**
	 * Static, so it is shared by every instance of this activity. initCheckStauts sets 1 when the
	 * day is treated as inside a period and 0 otherwise, and handMark picks its branch from it;
	 * while it is -1 handMark changes no marks.
	 */
	private static int CURRENT_STAUTS = -1;
	private TextView sureText;
	private ImageView img0, img1, img2, img3, img4, img5, img6, img7;
	private ImageView imgTemp;

	private Intent intent;
	private String currentDayTime;
	private String currentDayTimeFormat;
	private DatabaseHelper databaseHelper;
	private TextView saveText, cancleText;
	private CheckImageView editCheckImag1, editCheckImag2, editCheckImag3, editCheckImag4;
	/**
	 * Set true when rows 6 and 7 are already visible at setup and never reset here, so from then
	 * on toggling linearLayout1 only flips the tick, with no slide or fade.
	 */
	private boolean isFirstShow;
	private boolean image1Status;

	private int animationDuration = 250;// 250ms的动画时间
	private int animationDurationMain = 500;// 500ms的动画时间

	private EditText beizhuEdit;

	private Dialog dialog;
	private Context context = this;
	private SymptomAdapter symptomadapter;
	/**
	 * Which field the open pick list fills: 0 for the flow text (editText6), 1 for the pain text
	 * (editText7). onClick sets it just before calling showLOrTDialog.
	 */
	private int TOrL = -1;

	/**
	 * Ticked symptoms in the order they were ticked; symptom_sure joins these into editText5. It
	 * holds the same objects as items, so clearing flags through it also changes what the adapter
	 * shows.
	 */
	private List<SymptomItem> positionItems = new ArrayList<SymptomItem>();
	/**
	 * One entry per DayStyle.textsId string, in that order. It is handed to SymptomAdapter, so
	 * ticks survive closing and reopening the symptom dialog.
	 */
	private List<SymptomItem> items = new ArrayList<SymptomItem>();
	/**
	 * Maps each symptom text to its index in items, so saved tab-separated text can be turned back
	 * into ticks.
	 */
	private Map<String, Integer> itemMap = new HashMap<String, Integer>();

	/**
	 * Called by SymptomAdapter when a row is ticked or unticked; postion is an index into items.
	 */
	public interface SymptomCheckInterface {
		public void checkPosition(int postion, boolean isCheck, SymptomItem symptomitem);
	}

	/**
	 * One symptom row: its display text and whether it is ticked.
	 */
	public class SymptomItem {
		public boolean isCheck;
		public String symptomString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_edit);
		// Kept in a field so initView can read the "current_date" extra.
		intent = getIntent();
		// Opened here and closed in onDestroy; DBUtil uses it for the insert or delete on save.
		databaseHelper = new DatabaseHelper(this, DBUtil.DB_NAME, DBUtil.VERSION);
		initView();
	}

	private void initView() {
		headView = (HeadView) findViewById(R.id.head);
		headView.getTextView().setText(R.string.string_edit);
		textView = (TextView) findViewById(R.id.edit_date_text);

		// With no intent the string stays empty, no marker matches, and currentDayTimeFormat stays
		// null.
		String tempString = "";
		if (intent != null) {
			currentDayTime = intent.getStringExtra("current_date");
			textView.setText(currentDayTime);
			tempString = currentDayTime;
		}
		// Builds the date key used by DBUtil and DateUtil by replacing the year and month markers
		// with dashes and dropping the day marker. For example, text of the form Y, year marker,
		// M, month marker, D, day marker becomes Y-M-D. The key is set only when both the year and
		// the month markers are present.
		if (tempString.contains(getString(R.string.string_year))) {
			tempString = tempString.replace(getString(R.string.string_year), "-");
			if (tempString.contains(getString(R.string.string_month))) {
				tempString = tempString.replace(getString(R.string.string_month), "-");
				if (tempString.contains(getString(R.string.string_day))) {
					tempString = tempString.replace(getString(R.string.string_day), "");
				}
				currentDayTimeFormat = tempString;
			}
		}
		huaDongLinearLayout = (LinearLayout) findViewById(R.id.huadong_layout);
		mainHuaDongLinearLayout = (LinearLayout) findViewById(R.id.main_huadong);
		linearLayout1 = (RelativeLayout) findViewById(R.id.edit_layout1);
		linearLayout2 = (RelativeLayout) findViewById(R.id.edit_layout2);
		linearLayout3 = (RelativeLayout) findViewById(R.id.edit_layout3);
		linearLayout4 = (RelativeLayout) findViewById(R.id.edit_layout4);
		linearLayout5 = (RelativeLayout) findViewById(R.id.edit_layout5);
		linearLayout6 = (RelativeLayout) findViewById(R.id.edit_layout6);
		linearLayout7 = (RelativeLayout) findViewById(R.id.edit_layout7);
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
		linearLayout4.setOnClickListener(this);
		linearLayout5.setOnClickListener(this);
		linearLayout6.setOnClickListener(this);
		linearLayout7.setOnClickListener(this);
		// The flow and pain rows start hidden; initCheckStauts shows them for a period day or when
		// the start/end box is ticked.
		linearLayout6.setVisibility(View.GONE);
		linearLayout7.setVisibility(View.GONE);

		editCheckImag1 = (CheckImageView) findViewById(R.id.edit_check_img1);
		// Unticking the start/end box resets the flow and pain texts to the "..." placeholder,
		// which save treats as empty.
		editCheckImag1.setOnChange(new CheckImageView.OnChangeListenr() {
			@Override
			public void onChange(CheckImageView checkImageView, boolean isChange) {
				if (!isChange) {
					editText6.setText("...");
					editText7.setText("...");
				}
			}
		});
		image1Status = editCheckImag1.isCurrentSelect();
		editCheckImag2 = (CheckImageView) findViewById(R.id.edit_check_img2);
		editCheckImag3 = (CheckImageView) findViewById(R.id.edit_check_img3);
		editCheckImag4 = (CheckImageView) findViewById(R.id.edit_check_img4);

		text0 = (TextView) findViewById(R.id.edit_text0);
		textTemp = (TextView) findViewById(R.id.edit_text_temp0);
		text1 = (TextView) findViewById(R.id.edit_text1);
		text2 = (TextView) findViewById(R.id.edit_text2);
		text3 = (TextView) findViewById(R.id.edit_text3);
		text4 = (TextView) findViewById(R.id.edit_text4);
		text5 = (TextView) findViewById(R.id.edit_text5);
		text6 = (TextView) findViewById(R.id.edit_text6);
		text7 = (TextView) findViewById(R.id.edit_text7);

		text0.setTextSize(18);
		textTemp.setTextSize(18);
		text1.setTextSize(18);
		text2.setTextSize(18);
		text3.setTextSize(18);
		text4.setTextSize(18);
		text5.setTextSize(18);
		text6.setTextSize(18);
		text7.setTextSize(18);

		img0 = (ImageView) findViewById(R.id.edit_img0);
		imgTemp = (ImageView) findViewById(R.id.edit_img_temp0);
		img1 = (ImageView) findViewById(R.id.edit_img1);
		img2 = (ImageView) findViewById(R.id.edit_img2);
		img3 = (ImageView) findViewById(R.id.edit_img3);
		img4 = (ImageView) findViewById(R.id.edit_img4);
		img5 = (ImageView) findViewById(R.id.edit_img5);
		img6 = (ImageView) findViewById(R.id.edit_img6);
		img7 = (ImageView) findViewById(R.id.edit_img7);

		editText5 = (TextView) findViewById(R.id.edit_check_text5);
		editText6 = (TextView) findViewById(R.id.edit_check_text6);
		editText7 = (TextView) findViewById(R.id.edit_check_text7);

		saveText = (TextView) findViewById(R.id.edit_save);
		cancleText = (TextView) findViewById(R.id.edit_cancle);
		saveText.setOnClickListener(this);
		cancleText.setOnClickListener(this);
		beizhuEdit = (EditText) findViewById(R.id.beizhu_edit);

		// Order matters: initCheckStauts fills editText5 from the stored record, and
		// initSymptomData reads that text to tick the matching symptoms.
		initCheckStauts();
		initSymptomData();
	}

	private void initCheckStauts() {
		Calendar calendar = DateUtil.dateStringToCalendar(currentDayTimeFormat);
		boolean isHave = false;
		// The day gets status 1 and the 'go away' label when DateUtil.isMarkMenstrual is true for
		// it or for one of the five days before it. Otherwise it gets status 0 and the 'come'
		// label.
		if (!DateUtil.isMarkMenstrual(this, calendar.getTimeInMillis())) {
			for (int i = 1; i <= 5; i++) {
				Calendar calendar2 = Calendar.getInstance();
				// Steps back i whole days in milliseconds, with i running from 1 to 5.
				calendar2.setTimeInMillis(calendar.getTimeInMillis() - i * DateUtil.MSEC_IN_1_DAY);
				if (DateUtil.isMarkMenstrual(this, calendar2.getTimeInMillis())) {
					isHave = true;
					break;
				}
			}
		} else {
			isHave = true;
		}
		if (isHave) {
			text1.setText(R.string.string_dayima_go_sway);
			CURRENT_STAUTS = 1;
		} else {
			text1.setText(R.string.string_dayima_come_in);
			CURRENT_STAUTS = 0;
		}
		// On a marked day the status is refined. A day DateUtil reports as a period end ticks the
		// box, disables the row and keeps status 1. A day reported as a period start ticks the box
		// with status 0 and the 'come' label.
		if (DateUtil.isMarkMenstrual(this, calendar.getTimeInMillis())) {
			if (DateUtil.computingSecurity(this, calendar.getTimeInMillis()).isMenstrualEnd()) {
				editCheckImag1.updateCheck(true);
				linearLayout1.setEnabled(false);
				text1.setText(R.string.string_dayima_go_sway);
				CURRENT_STAUTS = 1;
			} else if (DateUtil.computingSecurity(this, calendar.getTimeInMillis()).isMenstrualStat()) {
				text1.setText(R.string.string_dayima_come_in);
				CURRENT_STAUTS = 0;
				editCheckImag1.updateCheck(true);
			}
		}

		// isFirstShow records that rows 6 and 7 are already visible, so onClick will not slide
		// them in a second time.
		if (DateUtil.isMenstrual(this, calendar.getTimeInMillis()) || editCheckImag1.isCurrentSelect()) {
			linearLayout6.setVisibility(View.VISIBLE);
			linearLayout7.setVisibility(View.VISIBLE);
			isFirstShow = true;
		}
		// Fills switches and texts from DBUtil's in-memory copy of the day's record; when there is
		// no record the views keep their layout defaults.
		DataBaseItemInfo dataBaseItemInfo = DBUtil.queryFromMemory(currentDayTimeFormat);
		if (dataBaseItemInfo != null) {
			editCheckImag2.updateCheck(dataBaseItemInfo.isSameRoom());
			editCheckImag4.updateCheck(dataBaseItemInfo.isUserSafeYao());
			editText5.setText(dataBaseItemInfo.getSymptom());
			editText6.setText(dataBaseItemInfo.getLiuliang());
			editText7.setText(dataBaseItemInfo.getTongjing());
			beizhuEdit.setText(dataBaseItemInfo.getBeiZhu());
		}
		// linearLayout3 is visible only while same-room is ticked, and its switch is read from the
		// stored record.
		if (editCheckImag2.isCurrentSelect()) {
			editCheckImag3.updateCheck(dataBaseItemInfo.isUserSafeTao());
			linearLayout3.setVisibility(View.VISIBLE);
		} else {
			linearLayout3.setVisibility(View.GONE);
		}

		// Moves the cursor to the end of any note text already shown, so typing adds to it.
		CharSequence text = beizhuEdit.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Rows 6 and 7 share showLOrTDialog, and TOrL tells the list click which text view to
		// fill.
		case R.id.edit_layout6:
			TOrL = 0;
			showLOrTDialog(DayStyle.textsLiuLiangId, R.string.string_liuliang);
			break;

		case R.id.edit_layout7:
			TOrL = 1;
			showLOrTDialog(DayStyle.textsTongJingId, R.string.string_tongjing);
			break;

		// These are plain toggles; nothing is stored until save.
		case R.id.edit_layout3:
			if (editCheckImag3.isCurrentSelect()) {
				editCheckImag3.updateCheck(false);
			} else {
				editCheckImag3.updateCheck(true);
			}
			break;

		case R.id.edit_layout4:
			if (editCheckImag4.isCurrentSelect()) {
				editCheckImag4.updateCheck(false);
			} else {
				editCheckImag4.updateCheck(true);
			}
			break;
		case R.id.edit_layout5:
			showSymptomDialog();
			break;
		case R.id.edit_layout2:
			// Unticking same-room also unticks linearLayout3's switch. It then hides that row:
			// huaDongLinearLayout slides up one row height while linearLayout3 fades out.
			if (editCheckImag2.isCurrentSelect()) {
				editCheckImag2.updateCheck(false);
				editCheckImag3.updateCheck(false);

				// 向上平移并隐藏 linearLayout3
				String scaleString = String.valueOf(linearLayout1.getHeight()
						/ (float) huaDongLinearLayout.getHeight());
				// RELATIVE_TO_SELF takes a fraction of the moving view's own height, so row height
				// divided by block height moves it exactly one row. For example, a 100px row over
				// a 400px block gives 0.25, which is 100px up.
				TranslateAnimation myAnimation_Translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -Float.parseFloat(scaleString));
				myAnimation_Translate.setDuration(animationDuration);
				// setFillAfter keeps the end position on screen until the listener below moves the
				// real layout.
				myAnimation_Translate.setFillAfter(true);
				huaDongLinearLayout.startAnimation(myAnimation_Translate);

				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(animationDuration);
				alphaAnimation.setFillAfter(true);
				linearLayout3.startAnimation(alphaAnimation);

				// 监听动画结束
				myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// The animation moved only the drawn pixels. Clearing it and calling
						// layout with top raised by one row makes the real position match, and
						// then linearLayout3 is set GONE.
						huaDongLinearLayout.clearAnimation();
						linearLayout3.clearAnimation();

						int left = huaDongLinearLayout.getLeft();
						int top = huaDongLinearLayout.getTop() - linearLayout1.getHeight();
						int width = huaDongLinearLayout.getWidth();
						int height = huaDongLinearLayout.getHeight();
						huaDongLinearLayout.layout(left, top, left + width, top + height);
						linearLayout3.setVisibility(View.GONE);
					}
				});
			} else {
				// Ticking shows linearLayout3 first, then fades it in while the block slides down
				// from one row above into place.
				editCheckImag2.updateCheck(true);
				linearLayout3.setVisibility(View.VISIBLE);
				// The fraction is taken over row height plus the current block height. For
				// example, a 100px row and a 300px block give 0.25, which is one row on a block
				// that has grown to 400px.
				String scaleString = String.valueOf(linearLayout1.getHeight()
						/ (float) (linearLayout1.getHeight() + huaDongLinearLayout.getHeight()));
				AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
				alphaAnimation.setDuration(animationDuration);
				alphaAnimation.setFillAfter(true);
				linearLayout3.startAnimation(alphaAnimation);

				TranslateAnimation myAnimation_Translate = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -Float.parseFloat(scaleString), Animation.RELATIVE_TO_SELF, 0.0f);
				myAnimation_Translate.setDuration(animationDuration);
				myAnimation_Translate.setFillAfter(true);
				huaDongLinearLayout.startAnimation(myAnimation_Translate);
			}
			break;
		case R.id.edit_layout1:
			// Same pattern for rows 6 and 7, using two row heights and 500ms. It runs only when
			// the rows were not already shown at setup (isFirstShow); otherwise only the tick
			// changes.
			if (editCheckImag1.isCurrentSelect()) {
				editCheckImag1.updateCheck(false);

				if (!isFirstShow) {
					// For example, a 100px row and a 600px block give 2*100/600 ≈ 0.333, which is
					// 200px up, or two rows.
					String scaleStringMain = String
							.valueOf((2 * linearLayout1.getHeight() / (float) mainHuaDongLinearLayout.getHeight()));
					TranslateAnimation myAnimation_Translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
							-Float.parseFloat(scaleStringMain));
					myAnimation_Translate.setDuration(animationDurationMain);
					myAnimation_Translate.setFillAfter(true);
					mainHuaDongLinearLayout.startAnimation(myAnimation_Translate);

					AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					alphaAnimation.setDuration(animationDurationMain);
					alphaAnimation.setFillAfter(true);
					linearLayout7.startAnimation(alphaAnimation);
					// One AlphaAnimation instance drives both rows, so they fade together.
					linearLayout6.startAnimation(alphaAnimation);

					// 监听动画结束
					myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							mainHuaDongLinearLayout.clearAnimation();
							linearLayout6.clearAnimation();
							linearLayout7.clearAnimation();
							int left = mainHuaDongLinearLayout.getLeft();
							// Raises the real layout by two rows to match where the slide ended,
							// then hides both rows.
							int top = mainHuaDongLinearLayout.getTop() - linearLayout1.getHeight() * 2;
							int width = mainHuaDongLinearLayout.getWidth();
							int height = mainHuaDongLinearLayout.getHeight();
							mainHuaDongLinearLayout.layout(left, top, left + width, top + height);
							linearLayout6.setVisibility(View.GONE);
							linearLayout7.setVisibility(View.GONE);
						}
					});
				}

			} else {
				editCheckImag1.updateCheck(true);
				if (!isFirstShow) {
					linearLayout6.setVisibility(View.VISIBLE);
					linearLayout7.setVisibility(View.VISIBLE);
					// Divides by two rows plus the current block height. For example, 100px rows
					// and a 400px block give 200/600 ≈ 0.333, which is two rows once the block is
					// 600px tall.
					String scaleStringMain = String.valueOf((2 * linearLayout1.getHeight() / (float) (linearLayout1
							.getHeight() * 2 + mainHuaDongLinearLayout.getHeight())));
					AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
					alphaAnimation.setDuration(animationDurationMain);
					alphaAnimation.setFillAfter(true);
					linearLayout6.startAnimation(alphaAnimation);
					linearLayout7.startAnimation(alphaAnimation);
					TranslateAnimation myAnimation_Translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, -Float.parseFloat(scaleStringMain), Animation.RELATIVE_TO_SELF,
							0.0f);
					myAnimation_Translate.setDuration(animationDurationMain);
					myAnimation_Translate.setFillAfter(true);
					mainHuaDongLinearLayout.startAnimation(myAnimation_Translate);
				}
			}
			break;
		case R.id.edit_save:
			// The start/end box is not part of the keep-or-delete test below; it only affects the
			// period marks that handMark writes.
			boolean isSave = false;
			boolean editCheckImag2Selct = editCheckImag2.isCurrentSelect();
			boolean editCheckImag3Selct = editCheckImag3.isCurrentSelect();
			boolean editCheckImag4Selct = editCheckImag4.isCurrentSelect();

			boolean isSymptom = false;
			if (editText5.getText().toString() != null && editText5.getText().toString().length() > 0
					&& !editText5.getText().toString().equals("...")) {
				isSymptom = true;
			}

			boolean isLiuliang = false;
			if (editText6.getText().toString() != null && editText6.getText().toString().length() > 0
					&& !editText6.getText().toString().equals("...")) {
				isLiuliang = true;
			}

			boolean isTongjin = false;
			if (editText7.getText().toString() != null && editText7.getText().toString().length() > 0
					&& !editText7.getText().toString().equals("...")) {
				isTongjin = true;
			}

			boolean isBeizhu = false;
			if (beizhuEdit.getText().toString() != null && beizhuEdit.getText().toString().length() > 0) {
				isBeizhu = true;
			}

			// A row is kept if there is a ticked same-room, safe-tao or biyun-yao switch, a note,
			// or a symptom, flow or pain text that is neither empty nor "...". If none of these
			// holds, the day's row is deleted instead.
			if (editCheckImag2Selct || editCheckImag3Selct || isSymptom || editCheckImag4Selct || isBeizhu
					|| isLiuliang || isTongjin) {
				isSave = true;
			}
			ContentValues contentvalues = new ContentValues();

			// The date is the only value given to delete, so it is put before the branch.
			contentvalues.put(DBUtil.DATE, currentDayTimeFormat);
			if (isSave) {
				// The switches are stored as the strings "true" or "false".
				contentvalues.put(DBUtil.SAME_ROOM, String.valueOf(editCheckImag2.isCurrentSelect()));
				contentvalues.put(DBUtil.SAFE_TAO, String.valueOf(editCheckImag3.isCurrentSelect()));
				contentvalues.put(DBUtil.BIYUN_YAO, String.valueOf(editCheckImag4.isCurrentSelect()));

				contentvalues.put(DBUtil.SYMPTOM, editText5.getText().toString());
				contentvalues.put(DBUtil.BEI_ZHU, beizhuEdit.getText().toString());

				/** 添加流量和痛经 */

				if (editText6.getText().toString() == null && editText7.getText().toString() == null) {
					contentvalues.put(DBUtil.LIU_LIANG, "...");
					contentvalues.put(DBUtil.TONG_JING, "...");
				} else {
					// Flow and pain are written as shown on screen, so an unset one is stored as
					// the "..." placeholder.
					contentvalues.put(DBUtil.LIU_LIANG, editText6.getText().toString());
					contentvalues.put(DBUtil.TONG_JING, editText7.getText().toString());
				}
				

				/** 添加星期 */
				contentvalues.put(DBUtil.DAY_OF_WEEK, DayStyle.getWeekDayNamePro(DayEditActivity.this, DateUtil.dayForWeek(currentDayTimeFormat)));
				DBUtil.insertOrUpdate(this, databaseHelper, contentvalues);
				Toast.makeText(context, R.string.string_not_found_data_save, Toast.LENGTH_SHORT).show();
			} else {
				DBUtil.delete(this, databaseHelper, contentvalues);
			}

			// handMark runs whether or not a row was saved. A return inside it only skips the mark
			// change, so the broadcast and finish below still run.
			handMark();

			// Tells receivers of UPDATE_MONTH_CALENDAR_ACTION which date key changed.
			Intent intent = new Intent();
			intent.putExtra("update_calendar", currentDayTimeFormat);
			intent.setAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
			sendBroadcast(intent);
			finish();
			break;
		case R.id.edit_cancle:
			finish();
			break;

		// Buttons from showSymptomDialog. Sure writes each ticked symptom followed by a tab into
		// editText5, or "..." when none are ticked; for example, ticking A then B gives "A\tB\t".
		// It then closes the dialog.
		case R.id.symptom_sure:
			if (positionItems != null && positionItems.size() == 0) {
				editText5.setText("...");
			} else {
				StringBuffer symptomString = new StringBuffer();
				for (int i = 0; i < positionItems.size(); i++) {
					symptomString.append(positionItems.get(i).symptomString);
					symptomString.append("\t");
				}
				editText5.setText(symptomString);
			}
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			break;

		// Clear unticks every selected item in the shared list and refreshes the adapter.
		// editText5 keeps its old text until sure is pressed.
		case R.id.symptom_clear:
			for (int i = 0; i < positionItems.size(); i++) {
				SymptomItem symptomItem = positionItems.get(i);
				symptomItem.isCheck = false;
			}
			positionItems.clear();
			if (symptomadapter != null) {
				symptomadapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 标记月历
	 */
	private void handMark() {
		// 信息设置
		SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(context,
				ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
		// Period length in days from settings; a missing value parses to -1.
		int menstrualDays = Integer.parseInt(sharedPreferences.getString(ConfigUtil.MENSTRUAL_DAYS, "-1"));
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// 标记文件
		SharedPreferences markSsharedPreferences = ConfigUtil.getSharedPreferencesForName(context,
				ConfigUtil.SHARED_MARK_SETTINGG_NAME);
		// Mark store as written by the putLong calls below: each key is a period start in
		// milliseconds as text, and each value is that period's end in milliseconds.
		SharedPreferences.Editor marEditor = markSsharedPreferences.edit();
		// 当前点击自定义时间的毫秒数
		Calendar calendar = DateUtil.dateStringToCalendar(currentDayTimeFormat);
		// Status 0: the day was not treated as inside a period at setup.
		if (CURRENT_STAUTS == 0) {
			// 非姨妈期
			DayMenstrualInfo dayMenstrualInfo = DateUtil.computingSecurity(context, calendar.getTimeInMillis());
			// Unticking a day that DateUtil reports as a period start removes that start's mark.
			// If marks remain, LAST_MENSTRUAL and MENSTRUAL_END_DATE are rebuilt from the last key
			// of getMarkSortKeyList. If none remain, the last period is cleared and a toast asks
			// for it to be set.
			if (dayMenstrualInfo.isMenstrualStat() && (!editCheckImag1.isCurrentSelect())) {
				// 点击 不是姨妈期
				if (markSsharedPreferences.contains(String.valueOf(calendar.getTimeInMillis()))) {
					marEditor.remove(String.valueOf(calendar.getTimeInMillis()));
					marEditor.commit();
					int size = DateUtil.getMarkSortKeyList(context).size();
					if (size > 0) {
						long last = Long.parseLong(DateUtil.getMarkSortKeyList(context)
								.get(size - 1).getKey());
						Calendar calendar2 = Calendar.getInstance();
						calendar2.setTimeInMillis(last);
						// Written as year, year marker, month, month marker, day, with no day
						// marker. Calendar months count from 0, hence the +1.
						String lastMenstrualPro = calendar2.get(Calendar.YEAR) + context.getString(R.string.string_year)
								+ (calendar2.get(Calendar.MONTH) + 1) + context.getString(R.string.string_month)
								+ calendar2.get(Calendar.DAY_OF_MONTH);
						editor.putString(ConfigUtil.LAST_MENSTRUAL, lastMenstrualPro);
						// The +1 counts both ends, so a calculate result of 4 between start and
						// end stores 5.
						int dis = (int) Math.abs(DateUtil.calculate(last,
								DateUtil.getMarktMap(context).get(String.valueOf(last)), false))
								+ 1;
						editor.putString(ConfigUtil.MENSTRUAL_END_DATE, String.valueOf(dis));
						editor.commit();
					} else if (size == 0) {
						editor.putString(ConfigUtil.LAST_MENSTRUAL, "");
						editor.commit();
						marEditor.clear();
						marEditor.commit();
						Toast.makeText(context, R.string.string_setting_last_menstrual, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (editCheckImag1.isCurrentSelect()) {
				// 点击 是姨妈期
				boolean isPut = true;
				// Ticking on a non-period day scans the next menstrualDays+4 days for an existing
				// start mark; for example, menstrualDays 5 checks offsets 0 to 9. A mark more than
				// five days ahead is refused as too close. A mark within five days is re-keyed to
				// start on this day, keeping its end.
				for (int i = 0; i < menstrualDays + 5; i++) {
					String dateLongString = String.valueOf(calendar.getTimeInMillis() + DateUtil.MSEC_IN_1_DAY * i);
					if (markSsharedPreferences.contains(dateLongString)) {
						if (i > 5) {
							Toast.makeText(context, R.string.string_menstrual_interval, Toast.LENGTH_SHORT).show();
							return;
						} else {
							Calendar calendar2 = Calendar.getInstance();
							calendar2.setTimeInMillis(calendar.getTimeInMillis() + DateUtil.MSEC_IN_1_DAY * i);
							long temp = markSsharedPreferences.getLong(dateLongString, -1);
							// The move is refused when the new span exceeds 15; for example, a
							// calculate result of 9 from this day to the kept end gives 10, which
							// is accepted.
							if (Math.abs(DateUtil.calculate(calendar.getTimeInMillis(), temp, false)) + 1 > 15) {
								Toast.makeText(context, R.string.string_menstrual_max_length, Toast.LENGTH_SHORT)
										.show();
								return;
							}
							marEditor.remove(dateLongString);
							marEditor.putLong(String.valueOf(calendar.getTimeInMillis()), temp);
							marEditor.commit();
							isPut = false;
						}
					}
				}

				// With no nearby mark, a new one starts here and ends menstrualDays-1 days later;
				// for example, 5 days gives an end four days on.
				if (isPut) {
					marEditor.putLong(String.valueOf(calendar.getTimeInMillis()), calendar.getTimeInMillis()
							+ (menstrualDays - 1) * DateUtil.MSEC_IN_1_DAY);
					marEditor.commit();
				}

				int size = DateUtil.getMarkSortKeyList(context).size();
				if (size > 0) {
					long last = Long.parseLong(DateUtil.getMarkSortKeyList(context)
							.get(size - 1).getKey());
					// Settings change only when this day's mark is last in the sorted key list;
					// LAST_MENSTRUAL then takes the displayed date text.
					if (last == calendar.getTimeInMillis()) {
						editor.putString(ConfigUtil.LAST_MENSTRUAL, currentDayTime);
						long temp = markSsharedPreferences.getLong(String.valueOf(calendar.getTimeInMillis()), -1);
						int dis = (int) Math.abs(DateUtil.calculate(calendar.getTimeInMillis(), temp, false)) + 1;
						editor.putString(ConfigUtil.MENSTRUAL_END_DATE, String.valueOf(dis));
						editor.commit();
					}
				}
			}

		} else if (CURRENT_STAUTS == 1) {
			// 姨妈期
			if (editCheckImag1.isCurrentSelect()) {
				// Status 1: ticking on a day inside a period sets where that period ends.
				boolean isContain = false;
				// The end is refused if any start mark lies one to five days after this day.
				for (int i = 1; i <= 5; i++) {
					String dateLongString = String.valueOf(calendar.getTimeInMillis() + i * DateUtil.MSEC_IN_1_DAY);
					if (markSsharedPreferences.contains(dateLongString)) {
						isContain = true;
						break;
					}
				}
				if (isContain) {
					Toast.makeText(context, R.string.string_menstrual_interval, Toast.LENGTH_SHORT).show();
					return;
				} else {
					isContain = true;
					int i = 0;
					// Walks back one day at a time to the nearest start mark and sets its end to
					// this day. It refuses when that would make the period longer than 15, counted
					// inclusively.
					while (isContain) {
						i++;
						long markStart = calendar.getTimeInMillis() - i * DateUtil.MSEC_IN_1_DAY;
						if (markSsharedPreferences.contains(String.valueOf(markStart))) {
							if (Math.abs(DateUtil.calculate(markStart, calendar.getTimeInMillis(), false)) + 1 > 15) {
								Toast.makeText(context, R.string.string_menstrual_max_length, Toast.LENGTH_SHORT)
										.show();
								return;
							}
							marEditor.putLong(String.valueOf(markStart), calendar.getTimeInMillis());
							marEditor.commit();
							int size = DateUtil.getMarkSortKeyList(context).size();
							if (size > 0) {
								long last = Long.parseLong(DateUtil.getMarkSortKeyList(context)
										.get(size - 1).getKey());
								// MENSTRUAL_END_DATE is updated only when the edited mark is last
								// in the sorted key list.
								if (last == markStart) {
									int dis = (int) Math.abs(DateUtil.calculate(calendar.getTimeInMillis(), markStart,
											false)) + 1;
									editor.putString(ConfigUtil.MENSTRUAL_END_DATE, String.valueOf(dis));
									editor.commit();
								}
							}
							isContain = false;
						}
					}
				}
			}
		}
	}

	private void initSymptomData() {
		int i = 0;
		// Builds one unticked item per DayStyle.textsId string and records its index by text.
		for (i = 0; i < DayStyle.textsId.length; i++) {
			SymptomItem symptomItem = new SymptomItem();
			symptomItem.symptomString = getString(DayStyle.textsId[i]);
			symptomItem.isCheck = false;
			items.add(symptomItem);
			itemMap.put(symptomItem.symptomString, i);
		}

		// Ticks the items named in the symptom text, split on tabs the way symptom_sure joins
		// them. Parts that match no symptom, such as "...", are skipped.
		String symptomStringList = editText5.getText().toString();
		if (symptomStringList != null) {
			String[] stringArray = symptomStringList.split("\t");
			if (stringArray != null && stringArray.length > 0) {
				for (i = 0; i < stringArray.length; i++) {
					if (itemMap.containsKey(stringArray[i])) {
						int selectPosition = itemMap.get(stringArray[i]);
						items.get(selectPosition).isCheck = true;
						positionItems.add(items.get(selectPosition));
					}
				}
			}
		}
	}

	/**
	 * Passed to SymptomAdapter; keeps the flags in items and the ordered positionItems list in
	 * step with the dialog's ticks.
	 */
	SymptomCheckInterface symptomCheckInterface = new SymptomCheckInterface() {
		@Override
		public void checkPosition(int postion, boolean isCheck, SymptomItem symptomitem) {
			LogUtil.e("symptom select position is ---->" + postion + "--isCheck-->" + isCheck);
			items.get(postion).isCheck = isCheck;
			if (isCheck) {
				positionItems.add(symptomitem);
			} else {
				// SymptomItem does not override equals, so remove matches the same instance that
				// was added.
				positionItems.remove(symptomitem);
			}
		}
	};

	@SuppressLint("NewApi")
	private void showLOrTDialog(final int[] resId, int headID) {
		// Opens a list only when no dialog is showing, so repeated taps do not stack dialogs. It
		// reuses the symptom dialog layout with sure and clear hidden, and a list click both picks
		// a value and closes the dialog.
		if (dialog == null || (!dialog.isShowing())) {
			dialog = new Dialog(this, R.style.myDialogTheme);
			View view = getLayoutInflater().inflate(R.layout.dialog_symptom, null);
			dialog.setContentView(view);
			ListView listView = (ListView) view.findViewById(R.id.symptom_list);
			// Build.VERSION.SDK holds the API level as a string; from level 9 the list's
			// over-scroll effect is turned off.
			if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
				listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			} else {
				listView.setHorizontalFadingEdgeEnabled(false);
			}
			MyInfoFOrTandLAdapter myinfofortandladapter = new MyInfoFOrTandLAdapter(this, resId);
			TextView listHeadText = (TextView) view.findViewById(R.id.edit_list_head);
			listHeadText.setText(headID);
			sureText = (TextView) view.findViewById(R.id.symptom_sure);
			clearText = (TextView) view.findViewById(R.id.symptom_clear);
			sureText.setVisibility(View.GONE);
			clearText.setVisibility(View.GONE);
			listView.setAdapter(myinfofortandladapter);
			dialog.show();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					if (dialog != null) {
						dialog.dismiss();
						if (TOrL == 0) {
							// The last entry of resId means 'none' and writes the "..."
							// placeholder instead of a resource string.
							if ((resId.length - 1) == position) {
								editText6.setText("...");
							} else {
								editText6.setText(resId[position]);
							}
						} else {
							if ((resId.length - 1) == position) {
								editText7.setText("...");
							} else {
								editText7.setText(resId[position]);
							}
						}
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void showSymptomDialog() {
		// Uses the same single-dialog guard. The adapter shares the items list, so earlier ticks
		// reappear, and sure and clear are handled in onClick.
		if (dialog == null || (!dialog.isShowing())) {
			dialog = new Dialog(this, R.style.myDialogTheme);
			View view = getLayoutInflater().inflate(R.layout.dialog_symptom, null);
			dialog.setContentView(view);
			ListView listView = (ListView) view.findViewById(R.id.symptom_list);
			TextView listHeadText = (TextView) view.findViewById(R.id.edit_list_head);
			listHeadText.setText(R.string.string_zhengzhuang);
			sureText = (TextView) view.findViewById(R.id.symptom_sure);
			clearText = (TextView) view.findViewById(R.id.symptom_clear);
			sureText.setOnClickListener(this);
			clearText.setOnClickListener(this);
			if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
				listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			} else {
				listView.setHorizontalFadingEdgeEnabled(false);
			}
			symptomadapter = new SymptomAdapter(this, items, symptomCheckInterface);
			listView.setAdapter(symptomadapter);
			dialog.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate.
		if (databaseHelper != null) {
			databaseHelper.close();
		}
	}
}
