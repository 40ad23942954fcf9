/*
 * Shows the password screen, using the check_mode extra to choose the header text and passing the
 * same mode on to CheckPasswordView.
 */
package com.lenovo.physiologicalcycle;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.physiologicalcycle.view.CheckPasswordView;
import com.lenovo.physiologicalcycle.view.HeadView;

public class CheckPasswordActivity extends BaseActivity{

	private HeadView headView;
	private CheckPasswordView checkpasswordview;
	/**
	 * Stays -1 when there is no intent, so neither header string is set.
	 */
	private int check_mode = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_check);
		Intent intent = getIntent();
		if (intent != null) {
			// getIntExtra gives 0 when the key or the extras are absent, which selects the
			// check-password header.
			check_mode = intent.getIntExtra("check_mode", 0);
    	}
		initView();
	}
	
	private void initView(){
		headView = (HeadView) findViewById(R.id.head);
		// Mode 0 titles the screen for checking a password and 1 for setting one; any other value
		// keeps the layout's own header text.
		if(check_mode == 0){
			headView.getTextView().setText(R.string.string_check_password);
		}else if(check_mode == 1){
			headView.getTextView().setText(R.string.string_password_setting_head);
		}
		checkpasswordview = (CheckPasswordView) findViewById(R.id.CheckPasswordView);
		checkpasswordview.setCheckMode(check_mode);
	}
	
}
