/*
 * Drives the app's launcher activity through start-up under Robolectric and lets the queued
 * main-thread work finish. It then finds the view pager on screen and prints the stored language
 * setting, the page position, and the current page's name, address and opening hours. The view
 * lookups come from MainScreenTest, so this output matches what those tests read.
 */
package net.elrifen.whmacau;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.elrifen.whmacau.ui.MainScreenTest.find;
import static net.elrifen.whmacau.ui.MainScreenTest.page;
import static net.elrifen.whmacau.ui.MainScreenTest.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what its first page shows.
 * Not part of `mvn test` (the name matches no test pattern); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The application context gives the package name for both the data folder and the launch
		// intent.
		Context app = RuntimeEnvironment.getApplication();
		// As on a fresh install: the app copies its databases on the first start.
		FileUtils.deleteDirectory(new File(Environment.getDataDirectory(), "data/" + app.getPackageName()));
		// The launch intent is resolved from the manifest, so whichever activity declares the
		// launcher entry is started rather than a fixed class.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity to created, started, resumed and visible; window focus then
		// follows as it would once a device shows the window.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true).get();
		// Runs the tasks start-up posted to the main looper, so the pager's pages exist and are
		// filled before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
		View page = page(pager);
		// The position is printed 1-based: current item 0 of an adapter of 25 prints "page 1 of
		// 25". An unset language prints as empty.
		System.out.println("\n== " + launcher.getName() + " (language "
				+ PreferenceManager.getDefaultSharedPreferences(activity).getString("language", "") + "), page "
				+ (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
		System.out.println(text(page, R.id.txt_name));
		System.out.println(text(page, R.id.txt_address));
		System.out.println(text(page, R.id.txt_open_time) + "\n");
	}
}
