/*
 * Activity base that requests a window with no title bar; subclasses call super.onCreate before
 * setContentView, since the feature request must come first.
 */
package com.lenovo.physiologicalcycle;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
