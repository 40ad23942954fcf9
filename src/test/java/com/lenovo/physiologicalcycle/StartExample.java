/*
 * Starts the app as the launcher would and prints the shown views as an indented tree. start gets
 * the launch intent from the package manager, loads the named activity class, runs its full setup
 * with that intent and prints the window's decor view. print skips a view that is not visible
 * together with all its children, and adds the id's entry name and any text.
 */
package com.lenovo.physiologicalcycle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, with Robolectric as its host: launches the manifest's launcher activity as
 * Android would and prints what the screen shows. An example, not a test: run it with
 * mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class name comes from the manifest's launch intent, so asSubclass fails at once if
		// it does not name an Activity.
		Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = indent + view.getClass().getSimpleName();
		// Only ids above 0x7f000000, the app package's resource range, get a name; framework ids
		// and ids assigned in code are left unnamed.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line += " #" + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
