/*
 * Feeds three pages (main, month, more) into a ViewPager that cycles through them: position mod 3
 * picks the page, and the count comes from MainActivity.total_count. The constructor makes this
 * adapter the pager's page-change listener and creates each page object once. instantiateItem asks
 * that page for a view each time it is called. Selecting a main-page position refreshes it, and
 * any other selection stops it. unRegisterReceiver removes the three pages' receivers from the
 * context, which requires that each was registered there.
 */
package com.lenovo.physiologicalcycle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.page.MainPage;
import com.lenovo.physiologicalcycle.page.MonthPage;
import com.lenovo.physiologicalcycle.page.MorePage;

public class MainViewPageAdapter extends PagerAdapter implements
        ViewPager.OnPageChangeListener {

    private Context context;
    private MonthPage monthpage;
    private MainPage mainpage;
    private ViewPager loopviewpager;

    private MorePage morepage;

    private boolean left = false;
    private boolean right = false;
    private boolean isScrolling = false;
    private int lastValue = -1;

    public MainViewPageAdapter(Context context, ViewPager loopviewpager) {
        this.context = context;
        this.loopviewpager = loopviewpager;
        // Self-registration means onPageSelected fires without the caller wiring a listener.
        loopviewpager.setOnPageChangeListener(this);
        mainpage = new MainPage(context);
        monthpage = new MonthPage(context);
        morepage = new MorePage(context);
    }

    /**
     * 主动取消注销的广播
     */
    public void unRegisterReceiver() {
        context.unregisterReceiver(monthpage.getBroadcastReceiver());
        context.unregisterReceiver(mainpage.getBroadcastReceiver());
        context.unregisterReceiver(morepage.getBroadcastReceiver());
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = null;
        // For example, position 4 gives 4 % 3 = 1, so it shows the month page; positions 0, 3, 6
        // all map to the main page.
        if (position % 3 == 0) {
            view = mainpage.creatView();
        }
        if (position % 3 == 1) {
            view = monthpage.creatView();
        }
        if (position % 3 == 2) {
            view = morepage.creatView();
        }

        // If addView throws, the trace is printed and the view is still returned to the pager.
        try {
            ((ViewPager) container).addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getCount() {
        return MainActivity.total_count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageScrollStateChanged(int l) {
    }

    @Override
    public void onPageScrolled(int arg, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 6 gives 0, so the main page is notified with true; positions 7 or 8 call
        // stopRes instead.
        if (position % 3 == 0) {
            mainpage.notifyData(true);
        } else {
            mainpage.stopRes();
        }
    }

}
