/*
 * Holds a symptom row's checkbox and label, kept as the row's tag.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.widget.TextView;

import com.lenovo.physiologicalcycle.view.EditCheckImageView;

/**
 * 复选框适配器
 *
 */
class CheckTextWrapper {
    EditCheckImageView checkBox;
    TextView textView;
}
