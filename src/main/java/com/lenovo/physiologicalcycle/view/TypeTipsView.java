/*
 * Builds a fixed color legend entirely in its constructor: a background drawable, a weighted
 * container of five equal-width cells, and a hidden image. Each cell holds a square swatch
 * followed by a small colored label. The loop index alone chooses each cell's swatch, text and
 * text color, and nothing changes after construction.
 */
package com.lenovo.physiologicalcycle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;

public class TypeTipsView extends LinearLayout {

    private Context context;

    /**
     * The two-argument constructor lets the layout inflater create this view from XML; the context
     * is kept for initView.
     */
    public TypeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.month_middle_tips_bj);
        setGravity(Gravity.CENTER);
        // Weight 1 lets the container take the row's free width beside the image, which is GONE
        // and so takes no space.
        LinearLayout mainLinearLayout = new LinearLayout(context);
        LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainLayoutParams.weight = 1;
        addView(mainLinearLayout, mainLayoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.ic_launcher);
        LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, imgLayoutParams);
        // Each of the five passes builds one cell; the branches below pick its swatch, text and
        // color by index.
        for (int i = 0; i < 5; i++) {
            LinearLayout itemLayout = new LinearLayout(context);
            // Zero width with weight 1 splits the container's width equally among the five cells.
            LayoutParams itemLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            itemLayoutParams.weight = 1;
            mainLinearLayout.addView(itemLayout, itemLayoutParams);
            itemLayout.setGravity(Gravity.CENTER);
            TextView colorTextView = new TextView(context);
            // Both sides come from the same dimension, so the swatch is square.
            LayoutParams colorLayoutParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.tips_width), context.getResources().getDimensionPixelSize(R.dimen.tips_width));
            itemLayout.addView(colorTextView, colorLayoutParams);

            TextView colorTextViewTips = new TextView(context);
            // setTextSize with a float uses scaled pixels, so the labels follow the user's font
            // scale.
            colorTextViewTips.setTextSize(10);
            LayoutParams colorTipsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin separates the label from its swatch.
            colorTipsLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.type_megar_left);
            if (i == 0) {
                colorTextView.setBackgroundResource(R.drawable.month_middle_menstr);
                colorTextViewTips.setText(R.string.string_menstrual_cycle);
                colorTextViewTips.setTextColor(Color.parseColor("#99A1D3"));
            }
            if (i == 1) {
                colorTextView.setBackgroundResource(R.drawable.month_middle_tuice);
                colorTextViewTips.setText(R.string.string_tuice_cycle);
                colorTextViewTips.setTextColor(Color.parseColor("#DAB1C5"));
            }
            if (i == 2) {
                colorTextView.setBackgroundResource(R.drawable.month_middle_safe);
                colorTextViewTips.setText(R.string.string_safe_cycle);
                colorTextViewTips.setTextColor(Color.parseColor("#C1E292"));
            }
            if (i == 3) {
                colorTextView.setBackgroundResource(R.drawable.month_middle_dangerce);
                colorTextViewTips.setText(R.string.string_dange_cycle);
                colorTextViewTips.setTextColor(Color.parseColor("#C9BBE2"));
            }
            if (i == 4) {
                colorTextView.setBackgroundResource(R.drawable.month_middle_pairuan);
                colorTextViewTips.setText(R.string.string_pairuanri);
                // Color.parseColor reads eight hex digits as ARGB, so this label's text, unlike
                // the other four, has an alpha of 0x80, about half opacity.
                colorTextViewTips.setTextColor(Color.parseColor("#808B6666"));
            }

            // Added after the swatch, so the label sits to its right in the cell.
            itemLayout.addView(colorTextViewTips, colorTipsLayoutParams);
        }
    }

}
