/*
 * Builds one list row per DayInfoDisplay, made in code rather than inflated: a horizontal
 * LinearLayout holding an icon from the item's image resource and a label in the item's own text
 * and colour. getView ignores the recycled view passed in, so every call allocates a fresh row.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.mode.DayInfoDisplay;

import java.util.List;

public class DayInfoDisplayAdapter extends BaseAdapter {
    private Context context;
    private List<DayInfoDisplay> dayInfoDisplays;

    public DayInfoDisplayAdapter(Context context, List<DayInfoDisplay>
            dayInfoDisplays) {
        this.context = context;
        this.dayInfoDisplays = dayInfoDisplays;
    }

    @Override
    public int getCount() {
        return dayInfoDisplays.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DayInfoDisplay at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LinearLayout linearLayout = new LinearLayout(context);
        // getDimension gives a float in pixels, and the cast truncates it; the padding is applied
        // to top and bottom only.
        int padding = (int) context.getResources().getDimension(R
                .dimen.month_list_item_padding);
        linearLayout.setPadding(0, padding, 0,
                padding);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        //执行图标的加载
        ImageView imageView = new ImageView(context);
        // The icon is set as a background, so under WRAP_CONTENT the view takes the drawable's own
        // size.
        imageView.setBackgroundResource(dayInfoDisplays.get(i).getImgID());
        LinearLayout.LayoutParams sameRoomImageViewLayoutParams = new LinearLayout
                .LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // This margin sets the icon in from the row's left edge; the text's margin below spaces it
        // from the icon.
        sameRoomImageViewLayoutParams.leftMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.back_left_margin);
        linearLayout.addView(imageView, sameRoomImageViewLayoutParams);

        //执行文字部分加载
        TextView textView = new TextView(context);
        // The single-argument setTextSize is in scaled pixels (sp).
        textView.setTextSize(15);
        textView.setTextColor(dayInfoDisplays.get(i).getTipsColor());
        textView.setText(dayInfoDisplays.get(i).getText());
        LinearLayout.LayoutParams sameRoomtextViewLayoutParams = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sameRoomtextViewLayoutParams.leftMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.type_megar_left);
        linearLayout.addView(textView, sameRoomtextViewLayoutParams);

        return linearLayout;
    }
}
