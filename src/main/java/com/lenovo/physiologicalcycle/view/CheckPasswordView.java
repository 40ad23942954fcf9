/*
 * Builds a four-digit PIN screen entirely in code: a prompt and four masked boxes pinned to the
 * top, and a 3x3 digit grid plus a row holding 0 and delete pinned to the bottom. Every key shares
 * one click listener, which sends digits to orderInput and the delete key to box clearing.
 * orderInput fills the boxes left to right; once the fourth is filled it acts on check_mode as set
 * by setCheckMode. Mode 0 verifies against the saved password, mode 1 takes the password twice and
 * stores it when both entries match, and mode 2 verifies and then wipes the stored settings. The
 * value lives in the SharedPreferences file named by ConfigUtil, and the Context must be an
 * Activity because the success paths cast it in order to finish the screen.
 */
package com.lenovo.physiologicalcycle.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.physiologicalcycle.MainActivity;
import com.lenovo.physiologicalcycle.R;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.LogUtil;

/**
 * CURRENT_INPUT_MODE, firstPassword and checkPassword carry the setting flow across its two
 * entries. check_mode stays -1 until setCheckMode is called, and with any value other than 0, 1 or
 * 2 a completed entry does nothing.
 */
public class CheckPasswordView extends RelativeLayout {

    //输入密码的第一次模式
    private final int FIRST_INPUT_MODE = 0X1;
    //检查密码的第二次模式
    private final int CHECK_INPUT_MODE = 0X2;
    //当前的密码输入模式，1代表第一次输入，2代表第二次输入
    private int CURRENT_INPUT_MODE = FIRST_INPUT_MODE;
    //第一输入的密码内容
    private String firstPassword;
    //当前的是密码检查还是密码设置
    private int check_mode = -1;
    //数字键盘上显示的数字
    private String[][] numbernString;
    //第二次输入的密码内容
    private String checkPassword;
    //输入内容的框
    private TextView editText1, editText2, editText3, editText4;
    //放置所有EdtText控件的父容器
    private LinearLayout contentLinearLayout;
    //数字键盘的点击事件监听器
    View.OnClickListener onClickListener;
    /**
     * Kept from the constructor for building child views and reading resources; the password
     * outcomes cast it to Activity.
     */
    private Context context;
    //提示文本
    private TextView tipsTextView;

    /**
     * numbernString and onClickListener must be set before intView runs, because
     * initNumberKeyBroad reads both when it creates the keys.
     */
    public CheckPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化数字
        numbernString = new String[][]{{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}};
        //初始化点击事件
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the delete image is given id 11. Digit keys keep the default no-id value
                // and fall to the else branch, whose TextView cast would fail for the ImageView.
                if (v.getId() == 11) {
                    // Checks the third box, then the second, then the first, and empties the first
                    // filled one it finds, so each tap removes one digit.
                    if (editText3.getText().length() == 1) {
                        editText3.setText(null);
                    } else if (editText2.getText().length() == 1) {
                        editText2.setText(null);
                    } else if (editText1.getText().length() == 1) {
                        editText1.setText(null);
                    }
                } else {
                    // The key's label is the digit typed; tapping the key showing 7 passes "7".
                    orderInput(((TextView) v).getText().toString());
                }
            }
        };
        // Must precede intView, which builds every child view with this context.
        this.context = context;
        //布局开始
        intView();
    }


    /**
     * The vertical layout pinned to the top holds the prompt and the row of boxes, while
     * initNumberKeyBroad later pins the keypad to the bottom of the same RelativeLayout.
     */
    private void intView() {
        //添加一个父布局
        LinearLayout inputMainLayout = new LinearLayout(context);

        inputMainLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutParams inputMainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        inputMainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        addView(inputMainLayout, inputMainLayoutParams);

        //提示的文本框
        tipsTextView = new TextView(context);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tipsTextView.setTextColor(Color.rgb(156, 134, 136));

        // getDimension returns pixels as a float, truncated here to whole pixels.
        tipsParams.leftMargin = (int) context.getResources().getDimension(R.dimen.activity_password_tips_left_margin);

        tipsParams.topMargin = (int) context.getResources().getDimension(R.dimen.activity_password_tips_top_margin);

        tipsTextView.setTextSize(16);

        inputMainLayout.addView(tipsTextView, tipsParams);

        // Holds the four box wrappers; initEditText empties and refills it.
        contentLinearLayout = new LinearLayout(context);

        contentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Reuses the prompt's top-margin dimension for the gap above the boxes.
        layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.activity_password_tips_top_margin);

        layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.activity_password_tips_bottom_margin);

        inputMainLayout.addView(contentLinearLayout, layoutParams);

        //初始化输入框
        initEditText();
        //初始化10个数字的键盘
        initNumberKeyBroad();
    }

    /**
     * 构造四个输入框
     */
    private void initEditText() {

        // Clearing is done by discarding the boxes and building four fresh empty ones, so the
        // editText fields always point at the boxes on screen. resetData and the failure paths
        // rely on this.
        contentLinearLayout.removeAllViews();

        // Creation order sets the left-to-right order on screen, which matches the order in which
        // orderInput fills the boxes.
        editText1 = getTextView();

        editText2 = getTextView();

        editText3 = getTextView();

        editText4 = getTextView();
    }

    /**
     * 构造一个密码输入框并添加到父容器中
     */
    private EditText getTextView() {

        // Each box is centered in its own wrapper of weight 1, so the four share the row width
        // equally whatever the box size.
        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setGravity(Gravity.CENTER);

        EditText textview = new EditText(context);

        textview.setTextColor(Color.rgb(254, 110, 134));

        textview.setGravity(Gravity.CENTER);

        textview.setBackgroundResource(R.drawable.edit_beizhu);

        textview.setSingleLine();

        textview.setMaxLines(1);

        textview.setTextSize(18);

        // The password variation masks the digit shown in each box.
        textview.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The boxes only show what the keypad types, so no keyboard can write into them.
        textview.setFocusable(false);

        // Box size comes from dimension resources, independent of the wrapper's share of the row.
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.password_edit_width),
                (int) context.getResources().getDimension(R.dimen.password_edit_height));

        linearLayout.addView(textview, editParams);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.weight = 1;

        contentLinearLayout.addView(linearLayout, layoutParams);

        return textview;
    }


    /**
     * 设置当前密码设置还是密码检测
     */
    public void setCheckMode(int check_mode)
    {
        // Must be called after construction; tipsTextView already exists because the constructor
        // built it. Modes 0, 1 and 2 each show their own prompt string, while any other value is
        // stored but leaves the prompt unchanged.
        this.check_mode = check_mode;

        LogUtil.e("check_mode ---->"+check_mode);

        if (check_mode == 0)
        {
            tipsTextView.setText(R.string.string_input_ok_password);
        }
        else if (check_mode == 1)
        {
            tipsTextView.setText(R.string.string_password_setting);
        }
        else if (check_mode == 2)
        {
            tipsTextView.setText(R.string.string_cancle_password_tips);
        }
    }


    /**
     * 构造数字键盘的布局
     */
    private void initNumberKeyBroad() {

        LinearLayout keyBroadMainLayout = new LinearLayout(context);

        // The background must be a BitmapDrawable. Its bitmap height divided by four gives the row
        // height, for the three digit rows plus the 0/delete row; a 480-pixel-tall image gives
        // 120-pixel rows.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.number_keyboard_bg);

        final int itemHeight = drawable.getBitmap().getHeight() / 4;

        keyBroadMainLayout.setBackgroundResource(R.drawable.number_keyboard_bg);

        keyBroadMainLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutParams keyBroadMainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Pinned to the bottom, while the prompt and boxes are pinned to the top.
        keyBroadMainLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

        addView(keyBroadMainLayout, keyBroadMainLayoutParams);

        // Row i, column j shows numbernString[i][j]; for example i=1, j=2 shows 6.
        for (int i = 0; i < 3; i++) {

            LinearLayout linearLayout = new LinearLayout(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            keyBroadMainLayout.addView(linearLayout, layoutParams);

            for (int j = 0; j < 3; j++) {

                TextView textview = new TextView(context);

                textview.setTextSize(18);

                textview.setTextColor(Color.rgb(254, 110, 134));

                textview.setOnClickListener(onClickListener);

                textview.setText(numbernString[i][j]);

                textview.setGravity(Gravity.CENTER);

                textview.setSingleLine();

                textview.setMaxLines(1);

                // Width 0 with weight 1 splits each row into three equal columns.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, itemHeight);

                itemParams.weight = 1;

                linearLayout.addView(textview, itemParams);
            }
        }
        LinearLayout backLinearLayout = new LinearLayout(context);

        LinearLayout.LayoutParams backLinearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        keyBroadMainLayout.addView(backLinearLayout, backLinearLayoutLayoutParams);

        TextView textviewZero = new TextView(context);

        textviewZero.setOnClickListener(onClickListener);

        textviewZero.setText("0");

        textviewZero.setTextColor(Color.rgb(254, 110, 134));

        textviewZero.setTextSize(18);

        textviewZero.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams zeroItemParams = new LinearLayout.LayoutParams(0, itemHeight);

        // Weight 2 against the delete key's 1 makes 0 span two of the three columns, lining up
        // under the digit columns above.
        zeroItemParams.weight = 2;

        backLinearLayout.addView(textviewZero, zeroItemParams);

        ImageView imageView = new ImageView(context);

        imageView.setImageResource(R.drawable.number_keybroad_delete_selector);

        imageView.setOnClickListener(onClickListener);

        // Id 11 is what the shared listener checks to treat this view as delete.
        imageView.setId(11);

        LinearLayout.LayoutParams backitemParams = new LinearLayout.LayoutParams(0, itemHeight);

        backitemParams.weight = 1;

        backitemParams.gravity = android.view.Gravity.CENTER;

        backLinearLayout.addView(imageView, backitemParams);
    }


    /**
     * 密码输入的逻辑部分
     */
    private void orderInput(String inputString) {
        // Fills the first empty box from the left, so each tap adds one digit. Only once the first
        // three hold digits does the else branch place the fourth and handle the complete code.
        if (editText1.getText().toString().length() == 0) {
            editText1.setText(inputString);
        } else if (editText2.getText().toString().length() == 0) {
            editText2.setText(inputString);
        } else if (editText3.getText().toString().length() == 0) {
            editText3.setText(inputString);
        } else {
            // This guard keeps a fourth digit that is already present, so extra taps after a
            // complete entry do not overwrite it.
            if (editText4.getText().toString().length() == 0) {
                editText4.setText(inputString);
            }

            String oneString = editText1.getText().toString();
            String twoString = editText2.getText().toString();
            String threeString = editText3.getText().toString();
            String fourString = editText4.getText().toString();

            // Runs only when all four boxes are filled. The code is the digits joined in box
            // order, so 1, 9, 0, 4 gives "1904".
            if (fourString.length() == 1)
            {
                if (check_mode == 0)//如果是密码校验
                {
                    // If no password was ever saved, getString yields null and every entry is
                    // rejected.
                    String inputPasswprd = oneString + twoString + threeString + fourString;
                    SharedPreferences preferences = ConfigUtil.getSharedPreferencesForName(context, ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
                    String savePassword = preferences.getString(ConfigUtil.SETTING_PASSWORD, null);
                    if (savePassword != null && savePassword.equals(inputPasswprd)) {
                        //成功
                        Intent intent = new Intent();
                        // On a match it opens MainActivity, sets the static login flag, and
                        // finishes the hosting Activity so this screen closes.
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                        MainActivity.IS_LOGIN = true;
                        LogUtil.e("passwod ok ,so come into MainActivty");
                        ((Activity) context).finish();
                    } else {
                        //清空输入框内容
                        initEditText();
                        // The rebuilt boxes start empty, so the user retypes all four digits.
                        Toast.makeText(context, R.string.string_password_setting_failure, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (check_mode == 1)//密码设置
                {
                    // The first completed entry is remembered and the boxes are rebuilt for
                    // confirmation; the second completed entry fills checkPassword.
                    switch (CURRENT_INPUT_MODE)
                    {
                        case FIRST_INPUT_MODE:
                            //第一次输入的密码值
                            firstPassword = oneString + twoString + threeString + fourString;
                            //清空输入框内容
                            initEditText();
                            //把当前的模式切换为第二次输入密码检测模式
                            CURRENT_INPUT_MODE = CHECK_INPUT_MODE;
                            //改变提示文本
                            tipsTextView.setText(R.string.string_password_setting_check);
                            break;
                        case CHECK_INPUT_MODE:
                            //第二次输入的密码值
                            checkPassword = oneString + twoString + threeString + fourString;
                            break;
                        default:
                            break;
                    }
                    //当两次输入都输入完成之后开始验证密码是否相同
                    if (firstPassword != null && checkPassword != null && firstPassword.equals(checkPassword))
                    {
                        //两次密码设置成功，开始设置密码
                        addPassword(firstPassword);
                        updatePasswordIconStatus();
                        Toast.makeText(context, R.string.string_password_setting_sucess, Toast.LENGTH_SHORT).show();
                    }
                    else if (firstPassword != null && checkPassword != null)
                    {
                        // Reached only when a second entry differs from the first. The mode
                        // returns to the first entry and both strings are cleared, so the whole
                        // pair must be entered again. After the first entry alone, checkPassword
                        // is still null and neither branch runs.
                        LogUtil.e("password error");
                        //密码输入两次不一样，还原最初的输入模式
                        CURRENT_INPUT_MODE = FIRST_INPUT_MODE;
                        //清除所有的数据
                        resetData();
                        //改变提示文本
                        tipsTextView.setText(R.string.string_password_setting);
                        Toast.makeText(context, R.string.string_password_setting_failure, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (check_mode == 2)//密码清除
                {
                    // Same check as mode 0, but on a match the stored settings are wiped instead
                    // of opening the main screen.
                    String inputPasswprd = oneString + twoString + threeString + fourString;
                    SharedPreferences preferences = ConfigUtil.getSharedPreferencesForName(context, ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
                    String savePassword = preferences.getString(ConfigUtil.SETTING_PASSWORD, null);
                    if (savePassword != null && savePassword.equals(inputPasswprd)) {
                        //成功
                        clearPassword();
                        updatePasswordIconStatus();
                        Toast.makeText(context, R.string.string_password_clear_ok, Toast.LENGTH_SHORT).show();
                    } else {
                        //清空输入框内容
                        initEditText();
                        Toast.makeText(context, R.string.string_password_setting_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     *
     * 密码输入失败之后清空输入框和已输入的密码
     *
     */
    private void resetData() {
        //清空输入框内容
        initEditText();
        //重新设置输入的密码
        firstPassword = null;
        // Nulling both strings keeps orderInput's match test from comparing a new entry against a
        // stale pair.
        checkPassword = null;
    }

    /**
     *
     * 清除密码操作
     *
     */
    private void clearPassword() {
        // editor.clear removes every key in this preferences file, not only SETTING_PASSWORD.
        // commit writes synchronously and returns whether it succeeded, and only success is
        // logged.
        SharedPreferences preferences = ConfigUtil.getSharedPreferencesForName(context, ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        if (editor.commit()) {
            LogUtil.e("password clear success");
        }
    }


    /**
     *
     * 密码设置之后的保存工作
     *
     */
    private void addPassword(String password) {
        // putString replaces any earlier password under the same key. commit is synchronous, and
        // its result only decides which log line is written.
        SharedPreferences preferences = ConfigUtil.getSharedPreferencesForName(context, ConfigUtil.SHARED_PASSWORD_SETTING_NAME);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ConfigUtil.SETTING_PASSWORD, password);
        if (editor.commit())
        {
            LogUtil.e("password add success");
        }else
        {
            LogUtil.e("password add failure");
        }
    }


    /**
     *
     * 发送密码状态更新的广播，并关闭当前页面
     *
     */
    private void updatePasswordIconStatus() {
        // Sends the broadcast action from ConfigUtil, then finishes the hosting Activity; the cast
        // requires this view to live in an Activity.
        context.sendBroadcast(new Intent(ConfigUtil.UPDATE_SETTING_PASSWORD_ACTION));
        ((Activity) context).finish();
    }
}
