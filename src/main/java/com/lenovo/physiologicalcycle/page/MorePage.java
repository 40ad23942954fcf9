/*
 * Builds the "more" page: a header and a grid of entries, where tapping an entry opens another
 * screen. A tap on the entry whose title is R.string.string_private_passwoed first looks for a
 * stored password in the password preferences. If one exists, CheckPasswordActivity opens with
 * check_mode 2 instead of the usual target. Otherwise goToTargetActivity picks the screen by grid
 * position. A ConfigUtil.UPDATE_SETTING_PASSWORD_ACTION broadcast makes the grid redraw.
 */
package com.lenovo.physiologicalcycle.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lenovo.physiologicalcycle.CheckPasswordActivity;
import com.lenovo.physiologicalcycle.InformationActivity;
import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.SettingsActivity;
import com.lenovo.physiologicalcycle.adapter.GridViewAdapter;
import com.lenovo.physiologicalcycle.mode.GridViewItemInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.view.HeadView;

public class MorePage extends PageManager {
	private GridView gridView;
	private HeadView headView;
	private Context context;
	private GridViewAdapter gridViewAdapter;

	/**
	 * The receiver is registered at construction, and getBroadcastReceiver returns that same
	 * instance. creatView later casts the context to Activity.
	 */
	public MorePage(Context context) {
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConfigUtil.UPDATE_SETTING_PASSWORD_ACTION);
		context.registerReceiver(updateSettingIContReceiver, filter);
	}

	public View creatView() {
		Activity activity = (Activity) context;
		View view = activity.getLayoutInflater().inflate(
				R.layout.activity_more, null);

		initView(view);
		return view;
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return updateSettingIContReceiver;
	}

	private void initView(View view) {
		headView = (HeadView) view.findViewById(R.id.head);
		headView.getTextView().setText(R.string.string_more);
		// INVISIBLE hides the header image but keeps its space in the layout.
		headView.getImageView().setVisibility(View.INVISIBLE);
		gridView = (GridView) view.findViewById(R.id.mygraidview);
		gridViewAdapter = new GridViewAdapter(context);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The position is looked up in MainActivity.gridViewItemInfos. When that list is
				// null, the password check is skipped and the tap goes straight to
				// goToTargetActivity.
				if (MainActivity.gridViewItemInfos != null) {
					GridViewItemInfo gridViewItemInfo = MainActivity.gridViewItemInfos
							.get(position);
					if (gridViewItemInfo.getTitleId() == R.string.string_private_passwoed) {
						SharedPreferences preferences = ConfigUtil
								.getSharedPreferencesForName(
										context,
										ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
						String passwordString = preferences.getString(
								ConfigUtil.SETTING_PASSWORD, null);
						if (passwordString != null) {
							Intent intent = new Intent();
							intent.setClass(context,
									CheckPasswordActivity.class);
							intent.putExtra("check_mode", 2);
							context.startActivity(intent);
							// Returning here stops goToTargetActivity from opening a second
							// screen.
							return;
						}
					}
				}
				goToTargetActivity(position);
			}
		});
	}

	/**
	 * Maps grid positions to screens: 0 opens InformationActivity, 1 opens CheckPasswordActivity
	 * with check_mode 1, 2 opens SettingsActivity, and 3 starts nothing.
	 */
	private void goToTargetActivity(int position) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(context, InformationActivity.class);
			break;
		case 1:
			intent.setClass(context, CheckPasswordActivity.class);
			intent.putExtra("check_mode", 1);
			break;
		case 2:
			intent.setClass(context, SettingsActivity.class);
			break;
		case 3:
			return;
		default:
			break;
		}
		context.startActivity(intent);
	}

	/**
	 * Only asks the adapter to redraw, and does nothing before initView has created the adapter.
	 */
	BroadcastReceiver updateSettingIContReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (gridViewAdapter != null) {
				gridViewAdapter.notifyDataSetChanged();
			}
		}
	};
}
