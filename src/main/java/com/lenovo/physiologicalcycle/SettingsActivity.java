/*
 * Shows a settings screen whose only clickable row, the clear-record layout, opens a confirmation
 * dialog. Confirming calls DataCleanUtil.cleanDatabases, broadcasts
 * ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION, clears the map returned by
 * DBUtil.getDataBaseItemInfoMap, then shows a success toast; an exception thrown in these steps
 * shows an error toast instead.
 */
package com.lenovo.physiologicalcycle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DataCleanUtil;
import com.lenovo.physiologicalcycle.view.HeadView;

/**
 * <p>ClassName:SettingsActivity</p>
 * <p>Function:
 *     The class for the settings.
 * </p>
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	
	private HeadView headView;//Head of the title view
	private LinearLayout clearRecordData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Must follow setContentView, because findViewById only finds views in the inflated layout
		// and would return null before it.
		initView();
	}
	//Init for all views
	private void initView(){
		headView = (HeadView)findViewById(R.id.head);
		headView.getTextView().setText(R.string.string_my_setting);
		clearRecordData = (LinearLayout)findViewById(R.id.clear_record_layout);
		// The activity itself is the listener, so taps arrive in onClick below.
		clearRecordData.setOnClickListener(this);
	}
	/**
	 * When click the record.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_record_layout:
			AlertDialog.Builder alertDialog =  new AlertDialog.Builder(SettingsActivity.this);
			alertDialog.setTitle(R.string.string_friend_tips).setMessage(R.string.string_friend_message);
			alertDialog.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// If this throws, the broadcast, the map clearing and the success toast
						// are all skipped.
						DataCleanUtil.cleanDatabases(SettingsActivity.this);
						Intent intent = new Intent();
						intent.setAction(ConfigUtil.UPDATE_MONTH_CALENDAR_ACTION);
						sendBroadcast(intent);
						DBUtil.getDataBaseItemInfoMap().clear();
						Toast.makeText(SettingsActivity.this, R.string.string_clear_ok, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(SettingsActivity.this, R.string.string_clear_error, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			// A null listener makes this button only dismiss the dialog, leaving all data as it
			// was.
			alertDialog.setNegativeButton(R.string.string_cancle, null);
			alertDialog.create().show();
			break;

		default:
			break;
		}
		
	
	}
}
