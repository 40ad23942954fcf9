/*
 * Caches the views of one MyInfoAdapter row, kept as that row's tag.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class MyinfotWrapper {
    LinearLayout contentLayout;
    ImageView flagImageView;
    TextView titlTextView;
    LinearLayout lineLayout;
    TextView contentTextView;
}
