/*
 * Builds a horizontal title bar in code, with a back image and a title text that use the same
 * left-margin dimension. A click anywhere on the bar finishes the hosting Activity, but only while
 * the back image is visible. Hiding it through getImageView therefore turns the click off. Callers
 * set the title through getTextView.
 */
package com.lenovo.physiologicalcycle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;

public class HeadView extends LinearLayout {

	private ImageView imageView;
	private TextView textView;
	/**
	 * This is initialized before context is assigned, but it reads context only when clicked, by
	 * which time the constructor has set it. The cast requires an Activity.
	 */
	OnClickListener clickListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(imageView.getVisibility()==View.VISIBLE){
			   ((Activity)context).finish();
			}
		}
	};

	private Context context;

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	private void init(){
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		setGravity(Gravity.CENTER_VERTICAL);
		
	    setBackgroundResource(R.drawable.title);
		
		imageView=new ImageView(context);
		
		imageView.setImageResource(R.drawable.back);
		
		LinearLayout.LayoutParams  imgLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		imgLayoutParams.leftMargin=context.getResources().getDimensionPixelSize(R.dimen.back_left_margin);
		
		addView(imageView,imgLayoutParams);
		
		
		
		textView=new TextView(context);
		
		textView.setTextSize(18);
		
		textView.setTextColor(Color.WHITE);
		
		LinearLayout.LayoutParams textLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		textLayoutParams.leftMargin=context.getResources().getDimensionPixelSize(R.dimen.back_left_margin);
		
		addView(textView,textLayoutParams);
		
		setOnClickListener(clickListener);
	}
	
	
	/***
	 * 
	 * 获取标题的文本控件
	 * 
	 * **/
	public TextView getTextView() {
		return textView;
	}
	
	/***
	 * 
	 * 获取返回的图片
	 * 
	 * **/
	public ImageView getImageView() {
		return imageView;
	}
}
