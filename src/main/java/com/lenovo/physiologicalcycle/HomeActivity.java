/*
 * Entry screen that starts the ad agent and the analytics tracker. It then shows the first-run
 * layout, or, once the first-launch flag is cleared, opens MainActivity and closes itself.
 * onResume and onPause report each visit to the tracker.
 */
package com.lenovo.physiologicalcycle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.qihoo.gamead.QihooAdAgent;

public class HomeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		QihooAdAgent.init(this);
		QihooAdAgent.enableFloat(this);
		AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
		analyticsTracker.initialize(HomeActivity.this);
		
		SharedPreferences fisrtLuncherShared = ConfigUtil.getSharedPreferencesForName(this, ConfigUtil.SHARED_FIRST_LAUNCHER_NAME);
		// The flag defaults to true, so a fresh install shows activity_home; InformationActivity
		// sets it to false after its first save.
		boolean fisrtLuncher = fisrtLuncherShared.getBoolean(ConfigUtil.FIRST_LAUNCHER, true);
		if(fisrtLuncher){
			LogUtil.e("first luncher app,so come into activity of information");
			setContentView(R.layout.activity_home);
		}else{
			Intent intent = new Intent();
            intent.setClass(HomeActivity.this, MainActivity.class);
            startActivity(intent);
            // finish removes this screen, so pressing Back in MainActivity does not return here.
            finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
		analyticsTracker.trackResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
		analyticsTracker.trackPause(this);
	}
}
