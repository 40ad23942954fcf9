/*
 * Edits the user's birthday, last period date, period length and cycle length, saved in the
 * information preferences. initView fills four text views from the saved values, and taps open
 * pickers that write back into those views. The start button checks the values and commits them
 * together. On first launch it then clears the first-launch flag and opens MainActivity; later
 * saves broadcast a month-calendar update and close the screen.
 */
package com.lenovo.physiologicalcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DateUtil;
import com.lenovo.physiologicalcycle.view.HeadView;

import java.util.Calendar;

public class InformationActivity extends BaseActivity implements View.OnClickListener{

	private HeadView headView;
	private LinearLayout birthdayLayout,lastMenstrualLayout,menstrualDaysLayout,cycleDaysLayout;
	private TextView birthdayText,lastMenstrualText,menstrualDaysText,cycleDaysText;
	private TextView settingButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		
		initView();
	}
	
	private void initView(){
		headView = (HeadView) findViewById(R.id.head);
		headView.getTextView().setText(R.string.string_personal_information);
		
		settingButton = (TextView)findViewById(R.id.img_settings);
		settingButton.setOnClickListener(this);
		settingButton.setText(getString(R.string.string_start_use));
		
		birthdayLayout = (LinearLayout)findViewById(R.id.info_birthday_layout);
		lastMenstrualLayout = (LinearLayout)findViewById(R.id.info_last_menstrual_layout);
		menstrualDaysLayout = (LinearLayout)findViewById(R.id.info_menstrual_day_layout);
		cycleDaysLayout = (LinearLayout)findViewById(R.id.info_cycle_day_layout);
		birthdayLayout.setOnClickListener(this);
		lastMenstrualLayout.setOnClickListener(this);
		menstrualDaysLayout.setOnClickListener(this);
		cycleDaysLayout.setOnClickListener(this);
		
		birthdayText = (TextView)findViewById(R.id.text_my_birthday);
		lastMenstrualText = (TextView)findViewById(R.id.text_last_menstrual);
		menstrualDaysText = (TextView)findViewById(R.id.text_menstrual_days);
		cycleDaysText = (TextView)findViewById(R.id.text_cycle_days);
		
		SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(this,ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
		
		// A missing date leaves its text empty, which onClick treats as not yet set.
		String birthdayStr = sharedPreferences.getString(ConfigUtil.BIRTHDAY_DAYS, null);
		if(birthdayStr != null){
			birthdayText.setText(birthdayStr);
		}
		
		String lastMenstrualStr = sharedPreferences.getString(ConfigUtil.LAST_MENSTRUAL, null);
		if(lastMenstrualStr != null){
			lastMenstrualText.setText(lastMenstrualStr);
		}
		
		// Only the day counts get defaults, 5 and 28, so Integer.parseInt in onClick has a number
		// even before any save.
		String menstrualDayStr = sharedPreferences.getString(ConfigUtil.MENSTRUAL_DAYS, null);
		if(menstrualDayStr != null){
			menstrualDaysText.setText(menstrualDayStr);
		}else{
			menstrualDaysText.setText("5");
		}
		
		String cycelDayStr = sharedPreferences.getString(ConfigUtil.CYCLE_DAYS, null);
		if(cycelDayStr != null){
			cycleDaysText.setText(cycelDayStr);
		}else{
			cycleDaysText.setText("28");
		}
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.info_birthday_layout:
				Calendar birthdayCal = null;
				
				// An empty field starts the picker at a default date; otherwise the shown text
				// goes back through stringFormat and is parsed into a Calendar.
				if(birthdayText.getText().toString().length() == 0){
					birthdayCal  = Calendar.getInstance();
					// The picker opens 15 days before today when no date is set.
					birthdayCal.setTimeInMillis(DateUtil.TodayForCalendar().getTimeInMillis() - 15 * DateUtil.MSEC_IN_1_DAY);
				}else{
					birthdayCal = DateUtil.dateStringToCalendar(DateUtil.stringFormat(InformationActivity.this,birthdayText.getText().toString()));
				}
				DateUtil.ShowDateDialog(InformationActivity.this, birthdayCal, birthdayText, false,null,DateUtil.TodayForCalendar(),true);
				break;
			case R.id.info_last_menstrual_layout:
				Calendar last_menstrualCal = null;
				if(lastMenstrualText.getText().toString().length() == 0){
					last_menstrualCal  = Calendar.getInstance();
					last_menstrualCal.setTimeInMillis(DateUtil.TodayForCalendar().getTimeInMillis() - 15 * DateUtil.MSEC_IN_1_DAY);
				}else{
					last_menstrualCal = DateUtil.dateStringToCalendar(DateUtil.stringFormat(InformationActivity.this,lastMenstrualText.getText().toString()));
				}
				
				DateUtil.ShowDateDialog(InformationActivity.this, last_menstrualCal, lastMenstrualText, false,null,DateUtil.TodayForCalendar(),true);
				break;
			case R.id.info_menstrual_day_layout:
				// The current count is read back from the view, which initView always fills.
				DateUtil.showCylceDialog(InformationActivity.this, 2, 14, Integer.parseInt(menstrualDaysText.getText().toString()), menstrualDaysText);
				break;
			case R.id.info_cycle_day_layout:
				DateUtil.showCylceDialog(InformationActivity.this, 15, 100, Integer.parseInt(cycleDaysText.getText().toString()), cycleDaysText);
				break;
			case R.id.img_settings:
				SharedPreferences fisrtLuncherShared = ConfigUtil.getSharedPreferencesForName(this, ConfigUtil.SHARED_FIRST_LAUNCHER_NAME);
				// True until the first successful save; its value decides between opening
				// MainActivity and broadcasting an update.
				boolean fisrtLuncher = fisrtLuncherShared.getBoolean(ConfigUtil.FIRST_LAUNCHER, true);
				
				// Both dates are required, while the day counts always hold a value from initView
				// or the pickers.
				if (birthdayText.getText().length() == 0 || lastMenstrualText.getText().length() == 0) {
					Toast.makeText(InformationActivity.this, R.string.string_must_setting_info, Toast.LENGTH_SHORT).show();
					return;
				}
				
				SharedPreferences sharedPreferences = ConfigUtil.getSharedPreferencesForName(this,
						ConfigUtil.SHARED_INFORMATION_SETTINGG_NAME);
				String lastMenstrualOld = sharedPreferences.getString(ConfigUtil.LAST_MENSTRUAL,
						"");
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// With no saved date the new one is accepted as is; otherwise an earlier date is
				// refused with a toast and nothing is written. For example, a saved 10th and a new
				// 5th of the same month gives a smaller long, so the save stops.
				if (lastMenstrualOld.equals("")) {
					editor.putString(ConfigUtil.LAST_MENSTRUAL, lastMenstrualText.getText().toString());
				}else {
					long menstrualOldLong = DateUtil.FormatedTimeToLong(DateUtil
							.stringFormat(this, lastMenstrualOld));
					String menstrualNewString = lastMenstrualText.getText().toString();
					long menstrualNewLong = DateUtil.FormatedTimeToLong(DateUtil
							.stringFormat(this, menstrualNewString));
					if (menstrualNewLong < menstrualOldLong) {
						Toast.makeText(this, R.string.string_last_settings_tips, Toast.LENGTH_SHORT).show();
						return;
					}
					editor.putString(ConfigUtil.LAST_MENSTRUAL, lastMenstrualText.getText().toString());
				}
				// The other three values go into the same editor, so they are written in one
				// commit with the period date.
				editor.putString(ConfigUtil.MENSTRUAL_DAYS, menstrualDaysText.getText().toString());
				editor.putString(ConfigUtil.CYCLE_DAYS, cycleDaysText.getText().toString());
				editor.putString(ConfigUtil.BIRTHDAY_DAYS, birthdayText.getText().toString());
				// commit writes synchronously and returns false on failure, which is turned into
				// an exception instead of going on with unsaved data.
				boolean bl = editor.commit();
				if (!bl) {
					throw new RuntimeException("information commit failure");
				}
				if (fisrtLuncher) {
					// Clearing the flag makes HomeActivity go straight to MainActivity on later
					// launches.
					SharedPreferences.Editor fisrtLuncherEditor = fisrtLuncherShared.edit();
					fisrtLuncherEditor.putBoolean(ConfigUtil.FIRST_LAUNCHER, false);
					fisrtLuncherEditor.commit();
					
					Intent intent = new Intent();
					intent.setClass(InformationActivity.this, MainActivity.class);
					startActivity(intent);
					DateUtil.initMarkToShared(this);
					finish();
				}else {
					// Later edits send UPDATE_MONTH_CALENDAR_ACTION to whatever receiver listens,
					// instead of starting MainActivity again.
					Intent intent = new Intent();
					intent.setAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
					sendBroadcast(intent);
					finish();
				}
				break;
		}
	}

}
