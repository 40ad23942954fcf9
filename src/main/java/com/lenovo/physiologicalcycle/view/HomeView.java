/*
 * Inflates a two-page pager screen, adds it to this layout, and fills a row of dot indicators. The
 * adapter holds two fixed views: a page showing a background drawable, and an inflated page whose
 * start control opens InformationActivity and finishes the current Activity. One dot is created
 * per adapter page, and the page-change listener highlights the dot for the selected page. The
 * Context must be an Activity, since inflation and finishing both go through it.
 */
package com.lenovo.physiologicalcycle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.InformationActivity;
import com.lenovo.physiologicalcycle.R;

import java.util.ArrayList;
import java.util.List;

public class HomeView extends LinearLayout
{

    private ViewPager viewPager;

    private LinearLayout tipsLayout;

    public HomeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addView(getContentView(context));
    }

    private View getContentView(Context context)
    {
        // Inflated with a null parent, so the layout root's XML layout params are not applied; the
        // constructor then adds the view with default params.
        View contentView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_select_layout, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.cmcc_select_viewpager);
        CMCCSelectTipsAdapter selectTipsAdapter = new CMCCSelectTipsAdapter(context);
        viewPager.setAdapter(selectTipsAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        tipsLayout = (LinearLayout) contentView.findViewById(R.id.cmcc_select_item_tips_layout);
        // One dot per page; every dot after the first gets a 20-pixel left margin to space the
        // dots apart.
        for (int i = 0; i < selectTipsAdapter.getCount(); i++)
        {
            ImageView pointView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0)
            {
                layoutParams.leftMargin = 20;
            }
            tipsLayout.addView(pointView, layoutParams);
        }
        // Called directly so the first dot is highlighted before any swipe. pageChangeListener is
        // already set, because field initializers run before the constructor body.
        pageChangeListener.onPageSelected(0);
        return contentView;
    }


    /**
     *
     * viewpager滑动监听器
     *
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Each dot gets the selected drawable only when its index equals position and the
            // normal one otherwise; position 1 highlights the second dot.
            for (int i = 0; i < tipsLayout.getChildCount(); i++)
            {
                ImageView itemView = (ImageView) tipsLayout.getChildAt(i);
                if (itemView != null)
                {
                    if (i == position)
                    {
                        itemView.setBackgroundResource(R.drawable.page_point_select);
                    }
                    else
                    {
                        itemView.setBackgroundResource(R.drawable.page_point_normal);
                    }
                }
            }
        }
    };

    /**
     * Both pages are built once in the constructor and kept in views. instantiateItem adds the
     * stored page to the pager and returns it as its own key, which isViewFromObject matches by
     * identity.
     */
    class CMCCSelectTipsAdapter extends PagerAdapter
    {

        private List<View> views = new ArrayList<View>();

        private Context context;

        public CMCCSelectTipsAdapter(Context context)
        {
            this.context = context;
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.page_one);
            // The second page is inflated from its own layout, and its start control leaves this
            // screen for InformationActivity.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.cmcc_select_layout_item3, null);
            TextView startTextView = (TextView) view.findViewById(R.id.start_use_id);
            startTextView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setClass(context, InformationActivity.class);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });

            views.add(textView);
            views.add(view);
        }

        @Override
        public int getCount()
        {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            // Adding a page that already has a parent throws; the exception is caught and printed,
            // and the same page is still returned.
            try
            {
                ((ViewPager) container).addView(views.get(position));
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return views.get(position);
        }
    }
}
