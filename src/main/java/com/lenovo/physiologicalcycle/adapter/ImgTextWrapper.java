package com.lenovo.physiologicalcycle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图文适配
 *
 */
class ImgTextWrapper{
    /**
     * Holder pairing an icon with its label for a list row.
     */
    ImageView imageView;
    TextView textView;
}
