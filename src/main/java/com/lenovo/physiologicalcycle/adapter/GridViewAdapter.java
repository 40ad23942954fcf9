/*
 * Turns the static MainActivity.gridViewItemInfos list into grid cells, each showing an icon and a
 * title. Each cell is inflated from gridview_item only once, and its holder is kept in the view's
 * tag so the cell can be reused. getCount reports zero while the list is null. getItem and getView
 * read the list directly, so they need it to be set first. The icon for the password entry is
 * chosen each time a cell is bound, so drawing the grid again picks up a password that was stored
 * or removed.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.mode.GridViewItemInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;

/**
 * The entries of the "more" grid, from MainActivity.gridViewItemInfos: icon and title. The private
 * password entry shows its other icon while a password is stored.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;

    public GridViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so the grid can take this adapter before the list is
        // filled.
        return MainActivity.gridViewItemInfos == null ? 0 : MainActivity.gridViewItemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return MainActivity.gridViewItemInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImgTextWrapper imgTextWrapper;
        // A recycled view already carries its holder in its tag; only a new view is inflated and
        // has its children looked up.
        if (view == null) {
            imgTextWrapper = new ImgTextWrapper();
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
            imgTextWrapper.imageView = (ImageView) view.findViewById(R.id.MainActivityImage);
            imgTextWrapper.textView = (TextView) view.findViewById(R.id.MainActivityText);
            view.setTag(imgTextWrapper);
        } else {
            imgTextWrapper = (ImgTextWrapper) view.getTag();
        }
        // Position i indexes the same static list that getCount sized.
        GridViewItemInfo gridViewItemInfo = MainActivity.gridViewItemInfos.get(i);
        int iconId = gridViewItemInfo.getIconNormalId();
        // Only the entry titled string_private_passwoed looks at the password preferences; every
        // other entry keeps its normal icon.
        if (gridViewItemInfo.getTitleId() == R.string.string_private_passwoed) {
            SharedPreferences preferences = ConfigUtil.getSharedPreferencesForName(context,
                    ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
            // Any stored non-null password counts as set and swaps in the selector icon.
            if (preferences.getString(ConfigUtil.SETTING_PASSWORD, null) != null) {
                iconId = gridViewItemInfo.getIconSelectorId();
            }
        }
        imgTextWrapper.imageView.setImageResource(iconId);
        imgTextWrapper.textView.setText(gridViewItemInfo.getTitleId());
        return view;
    }
}
