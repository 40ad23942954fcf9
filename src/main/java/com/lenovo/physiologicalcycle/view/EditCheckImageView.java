/*
 * A checkbox-like ImageView: updateCheck swaps between on and off background drawables and records
 * the state, which isCurrentSelect reports.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.physiologicalcycle.R;

public class EditCheckImageView extends ImageView {
    //标识当前选择的状态
    private boolean currentSelect;

    public boolean isCurrentSelect() {
        return currentSelect;
    }

    public EditCheckImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unselected, so the off background is shown before any call.
        updateCheck(false);
    }

    //更新当前item的选择状态
    public void updateCheck(boolean select) {
        if (select)
            setBackgroundResource(R.drawable.edit_list_checkbox_on);
        else {
            setBackgroundResource(R.drawable.edit_list_checkbox_off);
        }
        //记录当前的选择状态
        currentSelect = select;
    }
}
