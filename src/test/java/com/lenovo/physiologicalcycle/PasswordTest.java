/*
 * Drives the More grid and the password keypad through Robolectric. A password is chosen from the
 * grid's second entry and entered twice to confirm it; it then guards the next start, and it can
 * be cleared only with the current PIN. The keypad's digit keys and entry boxes are found by
 * walking the view tree, not by id: a key is a TextView, other than an EditText, whose text is
 * that digit, and the boxes are the EditTexts in tree order. The stored password is read straight
 * from shared preferences, so each step's effect can be checked.
 */
package com.lenovo.physiologicalcycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.physiologicalcycle.mode.GridViewItemInfo;
import com.lenovo.physiologicalcycle.util.ConfigUtil;
import com.lenovo.physiologicalcycle.util.XmlParserUtil;
import com.lenovo.physiologicalcycle.view.CheckPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The More grid and the private password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestSupport {

	@Test
	public void passwordSetFromTheGridGuardsTheNextStart() {
		storeInformation(10, 5, 28);
		MainActivity main = launch(MainActivity.class);
		GridView grid = morePage(main);
		assertEquals(Arrays.asList("个人信息", "隐私密码", "设置"), texts(grid));
		// The password entry's icon shows more_password_before while nothing is stored and
		// switches to more_password_after once a password is saved, as checked again below.
		assertEquals(R.drawable.more_password_before, icon(grid, 1));

		Activity pad = openEntry(main, grid, 1);
		assertEquals("设置密码", head(pad));
		// The first four digits only move the pad on to confirmation ("enter the password again");
		// nothing is stored until the second entry matches.
		type(pad, "1234");
		assertEquals("请再次输入密码", tips(pad));
		type(pad, "1234");
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pad.isFinishing());
		assertEquals("1234", password());
		assertEquals(R.drawable.more_password_after, icon(grid, 1));
		main.finish();

		// The next start asks for it first.
		MainActivity.IS_LOGIN = false;
		// IS_LOGIN is static and outlives the finished activity, so it is reset first; with it
		// false, the new MainActivity finishes at once and hands over to the verification pad.
		MainActivity next = launch(MainActivity.class);
		assertTrue(next.isFinishing());
		Activity gate = follow(next);
		assertEquals("密码验证", head(gate));
		type(gate, "1234");
		assertTrue(gate.isFinishing());
		// A correct PIN at the gate sets IS_LOGIN and opens MainActivity again.
		assertTrue(MainActivity.IS_LOGIN);
		assertTrue(follow(gate) instanceof MainActivity);
	}

	@Test
	public void differentEntriesStartOverAndDeleteTakesTheLastDigit() {
		CheckPasswordActivity pad = openPad(1);
		// A confirmation that differs from the first entry is refused: the pad goes back to asking
		// for a new 4-digit password, stores nothing and stays open.
		type(pad, "1234");
		type(pad, "5678");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("请输入4位新密码", tips(pad));
		assertNull(password());
		assertFalse(pad.isFinishing());

		type(pad, "12");
		// View id 11 serves as the delete key here: after 1 and 2 are typed, it leaves only the
		// first box filled.
		pad.findViewById(11).performClick();
		assertEquals(Arrays.asList("1", ""), boxes(pad).subList(0, 2));
		// 934 completes the first entry as 1934, so the confirmation has to be 1934 as well.
		type(pad, "934");
		type(pad, "1934");
		assertEquals("1934", password());
	}

	@Test
	public void aWrongPinIsRefusedAtTheGateAndWhenClearing() {
		// Seeds the password directly in preferences, so the gate has a value to check against.
		prefs(ConfigUtil.SHARED_PASSWORD_SETTING_NAME).edit().putString(ConfigUtil.SETTING_PASSWORD, "2468").commit();
		// Started without extras, the pad checks the password; typed into a box, nothing counts.
		CheckPasswordActivity gate = launch(CheckPasswordActivity.class);
		assertEquals("密码验证", head(gate));
		boxViews(gate).get(0).requestFocus();
		// A key event sent to a focused box leaves every box empty, so digits count only when they
		// come through the keypad's keys.
		gate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
		assertEquals(Arrays.asList("", "", "", ""), boxes(gate));
		type(gate, "1357");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// After a wrong PIN the boxes are emptied for another try, and the gate neither finishes
		// nor sets IS_LOGIN.
		assertEquals(Arrays.asList("", "", "", ""), boxes(gate));
		assertFalse(gate.isFinishing());
		assertFalse(MainActivity.IS_LOGIN);

		// Mode 2 is the clearing pad: a wrong PIN leaves 2468 stored, and the right one removes it
		// and closes the pad.
		CheckPasswordActivity clear = openPad(2);
		assertEquals("请输入当前密码以清除密码", tips(clear));
		type(clear, "1357");
		assertEquals("2468", password());
		type(clear, "2468");
		assertEquals("密码已清除", ShadowToast.getTextOfLatestToast());
		assertNull(password());
		assertTrue(clear.isFinishing());
	}

	@Test
	public void gridEntriesWithVisibilityFalseAreLeftOut() {
		// Of the three entries, the first has visibility false and is dropped, the second is true,
		// and the third has neither visibility nor icon yet is kept, so two items are expected.
		final String xml = "<items><iteminfo><iconNormal>more_info</iconNormal><title>string_personal_information</title>"
				+ "<visibility>false</visibility></iteminfo><iteminfo><iconNormal>more_setting</iconNormal>"
				+ "<title>string_my_setting</title><visibility>true</visibility></iteminfo><iteminfo>"
				+ "<title>string_more</title></iteminfo></items>";
		final Resources real = RuntimeEnvironment.getApplication().getResources();
		// getResources returns a Resources built on the real assets, metrics and configuration,
		// but its openRawResource ignores the id and serves the XML above; the names in that XML
		// still resolve to the app's real string and drawable ids.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new ByteArrayInputStream(xml.getBytes());
					}
				};
			}
		};
		List<GridViewItemInfo> items = XmlParserUtil.parserAppInfo(context, R.raw.more_item_info);
		assertEquals(2, items.size());
		assertEquals(R.string.string_my_setting, items.get(0).getTitleId());
		assertEquals(R.drawable.more_setting, items.get(0).getIconNormalId());
		assertEquals(R.string.string_more, items.get(1).getTitleId());
	}

	/** Turns the pager to the More page and returns its grid. */
	static GridView morePage(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpage);
		// Moves the pager one page on from the current one, which the test expects to be the More
		// page.
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		idle();
		return (GridView) main.findViewById(R.id.mygraidview);
	}

	static Activity openEntry(MainActivity main, GridView grid, int position) {
		// Clicks the entry at position with a view newly built by the adapter, passing the
		// position as the row id too. It then returns what follow yields for main, the activity
		// the click opened.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
		return follow(main);
	}

	private static CheckPasswordActivity openPad(int mode) {
		// check_mode chooses what the pad does: these tests use 1 to set a password and 2 to clear
		// one, and without the extra the pad verifies the stored password.
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), CheckPasswordActivity.class);
		intent.putExtra("check_mode", mode);
		return launch(CheckPasswordActivity.class, intent);
	}

	private static int icon(GridView grid, int position) {
		ImageView image = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.MainActivityImage);
		// Reads the resource id the entry's image drawable was created from, so the icon can be
		// compared with R.drawable ids.
		return Shadows.shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Presses the keypad's digit keys. */
	private static void type(Activity pad, String digits) {
		View keypad = pad.findViewById(R.id.CheckPasswordView);
		for (char digit : digits.toCharArray()) {
			// Each digit is found by its label and clicked, with idle called after every press so
			// each one is handled before the next.
			key((ViewGroup) keypad, String.valueOf(digit)).performClick();
			idle();
		}
	}

	private static View key(ViewGroup group, String digit) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The EditText check keeps an entry box that shows the same digit from being taken for
			// the key; the search goes depth-first and returns the first match.
			if (child instanceof TextView && !(child instanceof android.widget.EditText) && digit.equals(((TextView) child).getText().toString())) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = key((ViewGroup) child, digit);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<String> boxes(Activity pad) {
		List<String> boxes = new ArrayList<String>();
		for (TextView box : boxViews(pad)) {
			boxes.add(box.getText().toString());
		}
		return boxes;
	}

	private static List<TextView> boxViews(Activity pad) {
		List<TextView> boxes = new ArrayList<TextView>();
		collectBoxes((ViewGroup) pad.findViewById(R.id.CheckPasswordView), boxes);
		return boxes;
	}

	private static void collectBoxes(ViewGroup group, List<TextView> boxes) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// EditTexts are collected in child order without descending into them, so index 0 is
			// the first box.
			if (child instanceof android.widget.EditText) {
				boxes.add((TextView) child);
			} else if (child instanceof ViewGroup) {
				collectBoxes((ViewGroup) child, boxes);
			}
		}
	}

	private static String tips(Activity pad) {
		CheckPasswordView view = (CheckPasswordView) pad.findViewById(R.id.CheckPasswordView);
		// The tip is taken as the first child of the keypad view's first child, cast to a
		// TextView.
		return ((TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	private static String head(Activity activity) {
		return texts(activity.findViewById(R.id.head)).get(0);
	}

	private static String password() {
		// Null means no password is stored, as after a clear or a refused confirmation.
		return prefs(ConfigUtil.SHARED_PASSWORD_SETTING_NAME).getString(ConfigUtil.SETTING_PASSWORD, null);
	}
}
