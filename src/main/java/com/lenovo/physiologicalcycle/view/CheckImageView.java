/*
 * Acts as a checkbox by swapping between on and off backgrounds and reporting each change to a
 * single listener.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.physiologicalcycle.R;

public class CheckImageView extends ImageView {

	
	private boolean   currentSelect;
	private  OnChangeListenr changeListenr;
	
	public boolean isCurrentSelect() {
		return currentSelect;
	}
	public CheckImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before any listener can be set, so this first state is never reported.
		updateCheck(false);
	}

	public void updateCheck(boolean select){
		if(select){
			setBackgroundResource(R.drawable.edit_list_checkbox_on);
		}else{
			setBackgroundResource(R.drawable.edit_list_checkbox_off);
		}
		currentSelect=select;
		// Fires on every call, even when the state is unchanged.
		if(changeListenr!=null){
			changeListenr.onChange(this, currentSelect);
		}
	}
	
	public void setOnChange(OnChangeListenr listener){
		changeListenr=listener;
	}
	public interface OnChangeListenr{
		public void onChange(CheckImageView view,boolean  isCheck);
	}
}
