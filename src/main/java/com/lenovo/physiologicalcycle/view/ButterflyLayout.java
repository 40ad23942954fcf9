/*
 * Shows two views, backed by the left and right drawables, centred side by side in a horizontal
 * row, and animates them as a pair. startAnimationNow and stopAnimationNow share the
 * isStartAnimation flag, so repeated starts are ignored until a stop clears it; the two halves get
 * ViewAnimation objects built with 0 and 1.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.util.LogUtil;

public class ButterflyLayout extends LinearLayout {

	private Context context;
	private TextView left;
	private TextView right;
	private Animation leftViewAnimation;
	private Animation rightViewAnimation;
	/**
	 * True between a start and the next stop; keeps new animations from being stacked on running
	 * ones.
	 */
	private boolean isStartAnimation = false;

	public ButterflyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		left = new TextView(context);
		left.setBackgroundResource(R.drawable.left);
		LayoutParams leftParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		right = new TextView(context);
		LayoutParams rightParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		right.setBackgroundResource(R.drawable.right);

		addView(left, leftParam);
		addView(right, rightParam);
	}

	public void startAnimationNow() {
		if (!isStartAnimation) {
			LogUtil.e("start animation");
			leftViewAnimation = new ViewAnimation(0);
			rightViewAnimation = new ViewAnimation(1);
			left.startAnimation(leftViewAnimation);
			right.startAnimation(rightViewAnimation);
			isStartAnimation = true;
		}
	}

	/**
	 * Works before any start too: both animation fields are checked for null, and clearing a view
	 * with no animation does nothing.
	 */
	public void stopAnimationNow() {
		LogUtil.e("stop animation");
		right.clearAnimation();
		left.clearAnimation();
		if(leftViewAnimation!=null){
			leftViewAnimation.cancel();
		}
		if(rightViewAnimation!=null){
			rightViewAnimation.cancel();
		}
		isStartAnimation = false;
	}

}
