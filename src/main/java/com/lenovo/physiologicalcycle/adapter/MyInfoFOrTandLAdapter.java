/*
 * Shows each string resource id in textsId as one padded TextView in a fixed colour. A new view is
 * made on every call, and getItem and getItemId both return the index.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;

public class MyInfoFOrTandLAdapter extends BaseAdapter {


    private Context context;
    private int[] textsId;

    public MyInfoFOrTandLAdapter(Context context, int[] textsId) {
        this.context = context;
        this.textsId = textsId;
    }

    @Override
    public int getCount() {
        return textsId.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView = new TextView(context);
        // One dimension pads all four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.type_color_tips_height);

        textView.setPadding(padding, padding, padding, padding);
        textView.setText(textsId[i]);
        // The leading FF makes the colour fully opaque.
        textView.setTextColor(0XFF9F8587);
        return textView;
    }
}
