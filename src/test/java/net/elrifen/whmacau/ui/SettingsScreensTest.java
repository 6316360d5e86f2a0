/*
 * Checks the settings screens and the videos page. Each test clicks a view, takes the Intent that
 * Robolectric recorded instead of starting it, and builds the next Activity from that Intent. The
 * static helpers (firstInstall, prefs, main, open, text) are shared with UsefulNumScreenTest. The
 * language test swaps in a SecurityManager so that the screen's process exit becomes a catchable
 * exception. It removes that manager again in a finally block.
 */
package net.elrifen.whmacau.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;
import java.util.Locale;

import net.elrifen.whmacau.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Each test starts like a first install: no copied databases, no preferences. */
	@Before
	public void setUp() {
		firstInstall();
	}

	/**
	 * Static so other test classes can reset the same way. Deleting the app's data folder and
	 * committing a cleared preference store makes each run start as a first install.
	 */
	static void firstInstall() {
		FileUtils.deleteQuietly(new File(Environment.getDataDirectory(), "data/net.elrifen.whmacau"));
		prefs().edit().clear().commit();
	}

	static SharedPreferences prefs() {
		// The default preference store of the Robolectric application; the tests read the
		// "language" key from it and write it.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theVersionShowsAndTheMailRowsOpenAMailChooser() {
		SettingActivity settings = settings();
		assertEquals("Software version 1.0", text(settings, R.id.txt_software_version));
		assertMail(open(settings, R.id.ll_report_error), "Report an error");
		assertMail(open(settings, R.id.ll_suggestion), "Suggestions");
	}

	@Test
	public void theLanguageScreenStoresAndAppliesTheChosenLanguage() {
		SettingActivity settings = settings();
		LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class,
				open(settings, R.id.ll_language)).setup().get();
		// On a first install the English check mark is shown.
		assertEquals(View.VISIBLE, language.findViewById(R.id.img_en).getVisibility());

		// The screen ends the process with System.exit(0): refuse that exit, keep what ran before it.
		ExitRefused refused = new ExitRefused();
		// Only this manager's checkExit refuses anything. Its exception travels out of
		// performClick, so fail is reached only if the click never tried to exit.
		System.setSecurityManager(refused);
		try {
			language.findViewById(R.id.ll_pt).performClick();
			fail("the language screen ends the process");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so that later tests and the JVM can exit normally, whatever
			// happened in the click.
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), refused.status);
		assertEquals("pt", prefs().getString("language", ""));
		assertEquals(View.VISIBLE, language.findViewById(R.id.img_pt).getVisibility());
		assertEquals(View.GONE, language.findViewById(R.id.img_en).getVisibility());
		assertEquals(new Locale("pt", "PT"), language.getResources().getConfiguration().locale);
		// Choosing a language finishes the settings screen below as well as the language screen.
		assertTrue(language.isFinishing());
		assertTrue(settings.isFinishing());

		// The next start comes up in the stored language, whatever the device's.
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("Definições", text(settings(), R.id.txtSettingTitle));
	}

	@Test
	public void theDisclaimerShowsInTheChosenLanguage() {
		// Committed before the screen is built, so the screen finds the language already stored
		// when it starts.
		prefs().edit().putString("language", "zhHans").commit();
		DisclaimerDetailActivity disclaimer = Robolectric.buildActivity(DisclaimerDetailActivity.class,
				open(settings(), R.id.ll_disclaimer)).setup().get();
		assertTrue(text(disclaimer, R.id.disclaimerTextView).startsWith("本应用程序所载资料只供一般参考。\n"));
	}

	@Test
	public void theAboutPageShowsItsTitleAndLoadsItsLink() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, open(settings(), R.id.ll_about)).setup().get();
		assertEquals("ElriFen Net", text(web, R.id.txtWebActivityTitle));
		WebView page = (WebView) web.findViewById(R.id.macauWHNetWebView);
		// The shadow WebView records the last URL instead of loading anything.
		assertEquals("http://www.heritage-site.example/", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void theVideosPageLoadsTheChannelBackAsksAndATouchAfterAnErrorOpensIt() {
		WebVideosActivity videos = Robolectric.buildActivity(WebVideosActivity.class,
				open(main(), R.id.btn_mainmenu_video)).setup().get();
		WebView page = (WebView) videos.findViewById(R.id.videoWebView);
		String channel = "http://www.youtube.com/user/ElriFen/videos";
		assertEquals(channel, shadowOf(page).getLastLoadedUrl());

		back(videos);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Exit the app?", ((TextView) ask.findViewById(R.id.title)).getText().toString());
		((LinearLayout) ask.findViewById(R.id.buttonLayout)).getChildAt(2).performClick();
		assertFalse(ask.isShowing());
		assertFalse(videos.isFinishing());

		// A redirect starts the page twice; its end closes every loading dialog.
		WebViewClient engine = shadowOf(page).getWebViewClient();
		engine.onPageStarted(page, channel, null);
		engine.onPageStarted(page, channel, null);
		engine.onPageFinished(page, channel);
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());

		// A touch while the page loads is the page's; after a load error it opens the channel.
		touch(page);
		// While the page is loading, a touch starts no Activity.
		assertNull(shadowOf(videos).getNextStartedActivity());
		engine.onPageStarted(page, channel, null);
		engine.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "no network", channel);
		assertEquals("Loading failed. Please check your network connection.", ShadowToast.getTextOfLatestToast());
		touch(page);
		// After a load error, the same touch starts ACTION_VIEW on the channel URL.
		Intent opened = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(channel, opened.getDataString());

		back(videos);
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
		assertTrue(videos.isFinishing());
	}

	/** The app's start, up to the menu and the first site's page that a user sees. */
	static MainActivity main() {
		// Unlike SiteScreensTest.main, this also delivers window focus, so whatever the main
		// screen does on gaining focus has already run.
		return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
	}

	static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class, open(main(), R.id.btn_mainmenu_setting)).setup().get();
	}

	static Intent open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// No target check here. getNextStartedActivity removes the Intent it returns, and gives
		// null if the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void assertMail(Intent chooser, String subject) {
		// The chooser and the ACTION_SEND it wraps must carry the same subject, with exactly one
		// recipient.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(subject, chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@heritage-app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	private static void back(Activity screen) {
		// A full key press is sent, down then up; idling the main looper lets the question dialog
		// that the back key posts appear.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view) {
		// One ACTION_DOWN at (5, 5), inside the view. The event goes back to the pool after
		// dispatch.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		view.dispatchTouchEvent(down);
		down.recycle();
	}

	/**
	 * Lets every permission through and refuses only process exit. It records the exit status
	 * first, so the test can check the screen asked for 0.
	 */
	private static class ExitRefused extends SecurityManager {
		Integer status;

		/**
		 * Left empty so the default checks deny nothing; this includes
		 * System.setSecurityManager(null) in the test's finally block.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		@Override
		public void checkPermission(Permission permission, Object context) {
		}

		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}
}
