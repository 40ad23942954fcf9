/*
 * Binds each MyItemInfo to a row inflated from activity_my_info_list_item, with a MyinfotWrapper
 * kept as the row's tag. Each item supplies the row's background, flag icon, title, content,
 * visibility flags, text sizes, colours and extra line spacing.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.mode.MyItemInfo;

import java.util.List;

public class MyInfoAdapter extends BaseAdapter {
    private Context context;
    private List<MyItemInfo> myInfoList;

    public MyInfoAdapter(Context context, List<MyItemInfo> myInfoList) {
        this.context = context;
        this.myInfoList = myInfoList;
    }

    @Override
    public int getCount() {
        return myInfoList.size();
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
        MyinfotWrapper myinfotWrapper;


        if (view == null) {
            myinfotWrapper = new MyinfotWrapper();
            // With a null parent, the layout_* attributes on the layout's root are not applied.
            view = LayoutInflater.from(context).inflate
                    (R.layout.activity_my_info_list_item, null);
            view.setTag(myinfotWrapper);

        } else {
            myinfotWrapper = (MyinfotWrapper) view.getTag();
        }
        MyItemInfo myItemInfo = myInfoList.get(i);

        // The views are looked up again on every call, even for recycled rows, so the wrapper
        // saves only its own allocation.
        myinfotWrapper.lineLayout = (LinearLayout) view.findViewById(R.id.my_info_line);
        myinfotWrapper.contentLayout = (LinearLayout) view.findViewById(R.id.content_layout_id);
        myinfotWrapper.flagImageView = (ImageView) view.findViewById(R.id.my_info_flag);
        myinfotWrapper.titlTextView = (TextView) view.findViewById(R.id.my_info_title);
        myinfotWrapper.contentTextView = (TextView) view.findViewById(R.id.my_info_content);
        // Only the extra spacing changes; the current multiplier is passed back unchanged.
        myinfotWrapper.contentTextView.setLineSpacing(myItemInfo.lineSpacingExtra, myinfotWrapper.contentTextView.getLineSpacingMultiplier());

        if (myItemInfo != null) {
            myinfotWrapper.contentLayout.setBackgroundResource(myItemInfo.layoutID);
            myinfotWrapper.flagImageView.setBackgroundResource(myItemInfo.flagID);
            myinfotWrapper.titlTextView.setText(myItemInfo.title);
            myinfotWrapper.contentTextView.setText(myItemInfo.content);

            // INVISIBLE keeps the flag's space, so the title does not shift between rows that show
            // or hide it.
            if (myItemInfo.flagShow) {
                myinfotWrapper.flagImageView.setVisibility(View.VISIBLE);
            } else {
                myinfotWrapper.flagImageView.setVisibility(View.INVISIBLE);
            }

            if (myItemInfo.lineShow) {
                myinfotWrapper.lineLayout.setVisibility(View.VISIBLE);
            } else {
                // The divider likewise stays in the layout when hidden, keeping row heights equal.
                myinfotWrapper.lineLayout.setVisibility(View.INVISIBLE);
            }

            // The single-argument setTextSize reads these values as scaled pixels (sp).
            myinfotWrapper.titlTextView.setTextSize(myItemInfo.titleSize);
            myinfotWrapper.contentTextView.setTextSize(myItemInfo.contentSize);

            myinfotWrapper.titlTextView.setTextColor(myItemInfo.titleColor);
            myinfotWrapper.contentTextView.setTextColor(myItemInfo.contentColor);


        }
        return view;
    }
}
