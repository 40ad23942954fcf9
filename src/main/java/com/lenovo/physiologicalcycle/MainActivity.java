/*
 * Acts as the calendar's entry screen, gated by an optional saved password. If a password is
 * stored and IS_LOGIN is false, it hands off to CheckPasswordActivity and closes. Otherwise it
 * loads week-day names, database records, grid item info from a raw XML resource, day colours and
 * icon bitmaps into shared state, then builds a ViewPager. The pager starts near the middle of a
 * very large page range so the user can swipe far in either direction. onDestroy clears the static
 * state that onCreate filled.
 */
package com.lenovo.physiologicalcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.physiologicalcycle.adapter.MainViewPageAdapter;
import com.lenovo.physiologicalcycle.db.DBUtil;
import com.lenovo.physiologicalcycle.mode.GridViewItemInfo;
import com.lenovo.physiologicalcycle.page.MonthPage;
import com.lenovo.physiologicalcycle.specialdayalarm.SpecailDayAlarmManager;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.DayStyle;
import com.lenovo.physiologicalcycle.util.LogUtil;
import com.lenovo.physiologicalcycle.util.XmlParserUtil;

import java.util.List;

public class MainActivity extends BaseActivity{

    /**
     * Read in onCreate to decide whether the password screen is skipped; reset to false in
     * onDestroy so the next launch asks again.
     */
    public static boolean IS_LOGIN = false;
    /**
     * Width of one day cell, set in init to one seventh of the usable screen width.
     */
    public static int Cell_Width = 0;
    public static int PADDING = 0;   				//初始化日期僵左右各设置填充PADDING为0dp
    /**
     * getInitialIndex rounds the start page down to a multiple of this count.
     */
    private static final int page_count = 3;
    public static int total_count = 15728639;		//页面总数，从中间开始显示

    /**
     * Reset to true on every onCreate.
     */
    public static boolean isFirstAnimation = true;
    /**
     * Filled from a raw XML resource in onCreate and cleared in onDestroy.
     */
    public static List<GridViewItemInfo> gridViewItemInfos = null;

    private ImageView settingsImgView;
    private MainViewPageAdapter mainViewPageAdapter;

    /**
     * Each icon bitmap is decoded once in initIconBitmap and handed out by getBitmap; all stay
     * null if onCreate takes the password branch.
     */
    private Bitmap beizhuBitmap;
    private Bitmap pairuanBitmap;
    private Bitmap tongfangweiTaoBitmap;
    private Bitmap tongfangTaoBitmap;
    private Bitmap sysptomBitmap;
    private Bitmap yaoBitmap;
    private Bitmap getziBeizhuBitmap;
    private Bitmap getziPairuanBitmap;
    private Bitmap getziTongfangweiTaoBitmap;
    private Bitmap getziTongfangTaoBitmap;
    private Bitmap getziSysptomBitmap;
    private Bitmap getziYaoBitmap;
    private Bitmap getziLiuliangBitmap;
    private Bitmap getziTongjingBitmap;
    private Bitmap getziHoildayBitmap;
    private Bitmap getziStartBitmap;
    private Bitmap getziEndBitmap;
    private Bitmap getziBanBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bg));
        isFirstAnimation = true;
        DayStyle.getTextSizeScaleAccordingDpi(this);   	//根据DPI算出字体大小比例
        ConfigUtil.initWidthAndHeight(this);
        // A non-null saved password means the app is locked until it has been checked.
        SharedPreferences sp = ConfigUtil.getSharedPreferencesForName(this, ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
        String savePassword = sp.getString(ConfigUtil.SETTING_PASSWORD, null);
        // Once IS_LOGIN is true, a saved password no longer blocks entry.
        if(savePassword != null && !MainActivity.IS_LOGIN){
            Intent intent2 = new Intent();
            intent2.setClass(MainActivity.this, CheckPasswordActivity.class);
            intent2.putExtra("check_mode", 0);
            startActivity(intent2);
            LogUtil.e("need check password");
            // The content view is never set on this path, so init, the pager and the bitmaps are
            // all skipped.
            finish();
        }else{
            DayStyle.vecStrWeekDayNames = DayStyle.getWeekDayNames(this);
            DayStyle.vecStrWeekDayNamesPro = DayStyle.getWeekDayNamesPro(this);
            // The database contents are loaded into memory before the pager is built, and released
            // again by DBUtil.clearMap in onDestroy.
            DBUtil.allFormDbToMemory(this);
            gridViewItemInfos = XmlParserUtil.parserAppInfo(this, R.raw.more_item_info);
            DayStyle.initDayColor(this);			//初始化表达颜色
            // Decoded before init creates the pager, so that getBitmap has real bitmaps to return
            // by then.
            initIconBitmap();
            setContentView(R.layout.activity_main);
            init();

            // The special-day alarm is registered only on the unlocked path.
            SpecailDayAlarmManager.registerAlarm(this);
        }

    }


    /**
     * Decodes every icon resource named in DayStyle into its matching field, covering both the
     * plain icons and the gezi variants.
     */
    private void initIconBitmap() {
        beizhuBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_beizhu);
        pairuanBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_pairuan);
        tongfangweiTaoBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_sameroom_weidaitao);
        tongfangTaoBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_sameroom_daitao);
        sysptomBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_zhengzhuang);
        yaoBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_shiyong_biyunyao);
        getziBeizhuBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_gezi_beizhu);
        getziPairuanBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_gezi_pairuan);
        getziTongfangweiTaoBitmap = BitmapFactory.decodeResource(getResources(), DayStyle.bg_icon_gezi_sameroom_weidaitao);
        getziTongfangTaoBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_sameroom_daitao);
        getziSysptomBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_zhengzhuang);
        getziYaoBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_shiyong_biyunyao);
        getziLiuliangBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_liuliang);
        getziTongjingBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_tongjing);
        getziHoildayBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_hoilday);
        getziStartBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_start);
        getziEndBitmap = BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_end);
        getziBanBitmap= BitmapFactory.decodeResource(getResources(),  DayStyle.bg_icon_gezi_ban);
    }


    /**
     * Maps a DayStyle icon type constant to its pre-decoded bitmap. It returns null for an
     * unmatched tag, or if initIconBitmap has not run.
     */
    public Bitmap getBitmap(int tag){
        Bitmap bm = null;
        switch (tag) {
            case DayStyle.ICON_TYPE_BEIZHU:
                bm = beizhuBitmap;
                break;
            case DayStyle.ICON_TYPE_PAIRUANRI:
                bm = pairuanBitmap;
                break;
            case DayStyle.ICON_TYPE_NO_TAO:
                bm = tongfangweiTaoBitmap;
                break;
            case DayStyle.ICON_TYPE_TAO:
                bm = tongfangTaoBitmap;
                break;
            case DayStyle.ICON_TYPE_SYSPTOM:
                bm = sysptomBitmap;
                break;
            case DayStyle.ICON_TYPE_YAO:
                bm = yaoBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_BEIZHU:
                bm = getziBeizhuBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_PAIRUANRI:
                bm = getziPairuanBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_NO_TAO:
                bm = getziTongfangweiTaoBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_TAO:
                bm = getziTongfangTaoBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_SYSPTOM:
                bm = getziSysptomBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_YAO:
                bm = getziYaoBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_LIULIANG:
                bm = getziLiuliangBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_TONGJING:
                bm = getziTongjingBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_HOILDAY:
                bm = getziHoildayBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_START:
                bm = getziStartBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_END:
                bm = getziEndBitmap;
                break;
            case DayStyle.ICON_TYPE_GEZI_BAN:
                bm = getziBanBitmap;
                break;

        }
        return bm;
    }


    /**
     * Picks a middle page index that is a multiple of page_count. Worked example: 15728639 / 2 =
     * 7864319, then / 3 = 2621439, then * 3 = 7864317.
     */
    public int getInitialIndex() {
        return (total_count / 2 / page_count) * page_count;
    }


    private void init(){
        // Example: on a 1080-pixel screen with PADDING 0, (1080 + 5) / 7 = 155. The added 5 lets a
        // width just short of a multiple of 7 round up.
        Cell_Width = (ConfigUtil.SCREEN_WIDTH + 5 - PADDING * 2) / 7;
        ViewPager loopviewpager = (ViewPager) findViewById(R.id.main_viewpage);
        mainViewPageAdapter = new MainViewPageAdapter(this,loopviewpager);
        loopviewpager.setAdapter(mainViewPageAdapter);

        // Starts one past the aligned middle, so with the default count the first page shown is
        // 7864318.
        loopviewpager.setCurrentItem(getInitialIndex() + 1);
        loopviewpager.setPageTransformer(true, new DepthPageTransformer());

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null when onCreate went to the password screen, so its receiver is
        // unregistered only if it was created.
        if(mainViewPageAdapter != null){
            mainViewPageAdapter.unRegisterReceiver();			//取消注册通知栏日期变化接收器
        }
        // These statics outlive the activity, so they are cleared here to drop the references
        // onCreate set.
        DayStyle.vecStrWeekDayNames = null;
        DayStyle.vecStrWeekDayNamesPro = null;
        MonthPage.currentDayTimeFormat = null;      	//取消SimpleDateFormat格式化对象
        if(gridViewItemInfos != null){
            gridViewItemInfos.clear();      			//对象释放
        }
        DBUtil.clearMap();
        // Forces the password check again the next time the activity is created.
        MainActivity.IS_LOGIN = false;
    }

    /**
     * Gives a depth effect to the pager. A page leaving to the left slides normally, while a page
     * on the right stays in place and fades and shrinks as it moves away.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        @SuppressLint("NewApi")
        public void transformPage(View view, float position) {
            // The page width is needed to cancel the pager's own horizontal shift for pages on the
            // right.
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when
                // moving to the left page
                view.setAlpha(1);
                // The translation and scale are reset because a page that was last shown on the
                // right keeps those values until they are overwritten.
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                // Example at position 0.5: alpha is 0.5, the scale is 0.75 + 0.25 * 0.5 = 0.875,
                // and translationX is minus half the width, which keeps the page centred.
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }
}
