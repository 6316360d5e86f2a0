/*
 * Robolectric tests of the main screen. Each test starts MainActivity after the app's data folder
 * is deleted, lets the main looper run, and finds views by walking the view tree. It then checks
 * texts, images, dialogs, toasts and the intents the screen asks to start. Images are matched by
 * the centre colour of asset photos. Asynchronous loads are awaited by polling with looper idles,
 * and scroll animations are advanced by drawing frames. The static find, page and text helpers are
 * shared with other test classes.
 */
package net.elrifen.whmacau.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.softfabrique.socialsharing.facebook.FacebookFacade;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.view.MyScrollViewInside;
import net.elrifen.whmacau.view.MyViewPager;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The app's databases folder under Robolectric's data directory; its parent is the whole app
	 * data folder.
	 */
	private final File databases = new File(Environment.getDataDirectory(), "data/net.elrifen.whmacau/databases");

	@Before
	public void firstInstall() throws Exception {
		// Removing the app's whole folder before every test makes each start a first start, so the
		// databases are copied again.
		FileUtils.deleteDirectory(databases.getParentFile());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void theFirstStartCopiesTheDataAndShowsTheSitesInTheDeviceLanguage() throws Exception {
		ActivityController<MainActivity> first = start();
		MainActivity activity = first.get();
		// A missing file has length 0, so a skipped or empty copy fails here.
		assertTrue(new File(databases, "sfwh.db").length() > 0);
		assertTrue(new File(databases, "user.db").length() > 0);
		// The zh-rTW locale set by @Config must be stored as the language value zhHant.
		assertEquals("zhHant", PreferenceManager.getDefaultSharedPreferences(activity).getString("language", ""));
		Dialog readMe = ShadowDialog.getLatestDialog();
		assertTrue(readMe.isShowing());
		// The read-me image loads asynchronously, so it is polled until it shows the asset
		// readme_tw.png.
		waitFor(() -> shows((ImageView) readMe.findViewById(R.id.readme_image), "readme_tw.png"));

		ViewPager pager = pager(activity);
		assertEquals(25, pager.getAdapter().getCount());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(databases, "sfwh.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Ordering by heritage_id lines rows up with pager positions, so row i is compared with
		// page i.
		Cursor site = db.rawQuery("select name_zhHant, address_zhHant, operating_hours_zhHant from wh_heritage order by heritage_id", null);
		for (int i = 0; site.moveToNext(); i++) {
			// A jump without animation; the idle then lets the pager lay the page out, so page()
			// finds it at the new scroll offset.
			pager.setCurrentItem(i, false);
			idle();
			View page = page(pager);
			assertEquals(site.getString(0), text(page, R.id.txt_name));
			assertEquals(site.getString(1), text(page, R.id.txt_address));
			// The table stores a line break as a backslash followed by n, which the screen shows
			// as a real newline.
			assertEquals(site.getString(2).replace("\\n", "\n"), text(page, R.id.txt_open_time));
		}
		// Checked after the loop so that a short table also fails, not only a wrong row.
		assertEquals(25, site.getCount());
		db.close();

		// The first activity is destroyed and a new one started, which counts as a second start.
		// An unchanged count of shown dialogs means the read-me appears only on the first start.
		first.pause().stop().destroy();
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	@Config(qualifiers = "en-rGB")
	public void aDeviceFromAnotherCountryStartsInEnglish() {
		// Under en-rGB the first page shows the site's English name.
		assertEquals("A-Ma Temple", text(page(pager(start().get())), R.id.txt_name));
	}

	@Test
	public void aThumbnailTapChangesTheBackgroundAndARestartKeepsIt() throws Exception {
		ActivityController<MainActivity> first = start();
		View page = page(pager(first.get()));
		ImageView background = (ImageView) page.findViewById(R.id.img_item_bg);
		// The first background may still be loading, so it is awaited before the tap.
		waitFor(() -> shows(background, "bg1.jpg"));
		// Child 3 of ll_csv holds the first row of thumbnails; tapping its first child must switch
		// the background to g1_3.jpg.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_csv)).getChildAt(3);
		firstRow.getChildAt(0).performClick();
		waitFor(() -> shows(background, "g1_3.jpg"));
		// A restart keeps the same activity instance, and the chosen background must survive it.
		first.pause().stop().restart().resume();
		waitFor(() -> shows(background, "g1_3.jpg"));

		// After destroy a new instance is built, so the choice must outlive the activity and load
		// again from the start.
		first.pause().stop().destroy();
		ImageView restarted = (ImageView) page(pager(start().get())).findViewById(R.id.img_item_bg);
		waitFor(() -> shows(restarted, "g1_3.jpg"));
	}

	@Test
	public void theMenuOpensAndClosesAndEachEntryAsksForItsScreen() {
		MainActivity activity = start().get();
		ViewPager pager = pager(activity);
		// The pager's parent is the menu container. Its scrollY is the menu offset: greater than 0
		// when the menu is closed and 0 when it is open.
		View menu = (View) pager.getParent();
		// The menu slides with an animation, so frames are drawn until it ends before scrollY is
		// read.
		settle(activity);
		int closed = menu.getScrollY();
		assertTrue(closed > 0);
		page(pager).findViewById(R.id.btn_white).performClick();
		settle(activity);
		assertEquals(0, menu.getScrollY());

		// entries and screens are parallel arrays: tapping entries[i] must ask for screens[i].
		int[] entries = { R.id.rl_menu1, R.id.rl_menu2, R.id.rl_menu3, R.id.rl_menu4, R.id.rl_menu5, R.id.rl_menu6,
				R.id.rl_menu7, R.id.btn_mainmenu_route, R.id.btn_mainmenu_video, R.id.btn_mainmenu_setting };
		Class<?>[] screens = { HistoryActivity.class, StrollingThroughActivity.class, NewsActivity.class,
				EventActivity.class, UsefulNumActivity.class, VRListviewActivity.class, HeritagePhotosActivity.class,
				MapActivity.class, WebVideosActivity.class, SettingActivity.class };
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the events and map entries must pass heritageId 0 for all sites; every other
			// entry must lack it or carry another value.
			boolean allSites = screens[i] == EventActivity.class || screens[i] == MapActivity.class;
			assertEquals(allSites, intent.hasExtra("heritageId") && intent.getIntExtra("heritageId", -1) == 0);
		}

		activity.findViewById(R.id.btn_black).performClick();
		settle(activity);
		assertEquals(closed, menu.getScrollY());
	}

	@Test
	public void backAsksToConfirmTheExit() {
		MainActivity activity = start().get();
		activity.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog's title tells it apart from the read-me dialog also shown on this first
		// start.
		assertEquals(activity.getString(R.string.confirm_exit), ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		LinearLayout buttons = (LinearLayout) confirm.findViewById(R.id.buttonLayout);
		// Child 2 of the button row closes the dialog and keeps the app running; child 0 confirms,
		// and the activity finishes.
		buttons.getChildAt(2).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSitePagesButtonsAskForItsEventsMapAndVrPhoto() {
		MainActivity activity = start().get();
		View page = page(pager(activity));
		// At start the pager shows the first site, so both buttons must pass heritageId 1.
		for (int button : new int[] { R.id.topbutton_activity, R.id.topbutton_map }) {
			page.findViewById(button).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(button == R.id.topbutton_map ? MapActivity.class.getName() : EventActivity.class.getName(),
					intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("heritageId", 0));
		}

		page.findViewById(R.id.topbutton_vr).performClick();
		Intent vr = shadowOf(activity).getNextStartedActivity();
		assertEquals(VRActivity.class.getName(), vr.getComponent().getClassName());
		// The first site's VR button passes the photo name as a string extra.
		assertEquals("vrb01_1", vr.getStringExtra("net.elrifen.whmacau.VR_PHOTO_URL"));

		ViewPager pager = pager(activity);
		// For the second site the VR button must start nothing, so getNextStartedActivity returns
		// null.
		pager.setCurrentItem(1, false);
		idle();
		page(pager).findViewById(R.id.topbutton_vr).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theShareButtonSignsInAndPostsTheSitesPhotoAndText() {
		MainActivity activity = start().get();
		View share = page(pager(activity)).findViewById(R.id.topbutton_fb);
		share.performClick();
		// Sign-in and post finish through the main looper, so it is idled before the toasts are
		// counted.
		idle();
		// signed in first, posted last
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.toast_facebook_auth_success)));
		assertEquals(activity.getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());
		// The posted text begins with the site's name on a line of its own.
		assertTrue(FacebookFacade.getLastPostedMessage().startsWith("A-Ma Temple\n"));
		byte[] photo = FacebookFacade.getLastPostedImage();
		// The posted bytes are decoded and compared with main1.jpg by their centre colour.
		assertTrue(looksLike(BitmapFactory.decodeByteArray(photo, 0, photo.length), "main1.jpg"));

		// A second share adds exactly one toast, 3 in all, so sign-in is not repeated once done.
		share.performClick();
		idle();
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.facebook_post_published), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDoubleTapOnASitePageOpensItsMap() {
		MainActivity activity = start().get();
		MyScrollViewInside page = find(page(pager(activity)), MyScrollViewInside.class);
		// Two taps 100 ms apart, each a down and an up 50 ms later, a third of the way down the
		// page; the view must take them as a double tap and ask for the site's map.
		long now = SystemClock.uptimeMillis();
		float x = page.getWidth() / 2f, y = page.getHeight() / 3f;
		for (long t : new long[] { now, now + 100 }) {
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("heritageId", 0));
	}

	@Test
	public void aScrollViewsPagesAreAsHighAsItAndADragWithNoHeightSetScrollsIt() {
		// Built directly on the application context, with no activity, to test the view's own
		// measuring and drag handling.
		MyScrollViewInside view = new MyScrollViewInside(RuntimeEnvironment.getApplication());
		view.addView(new View(view.getContext()));
		view.addView(new View(view.getContext()));
		// Measured exactly at 480 by 800; each child takes the full 800 height, so the second
		// starts at top 800.
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		assertEquals(800, view.getChildAt(1).getTop());

		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 700, 0));
		// Moving from y 700 to y 300 is a 400-pixel upward drag, and the view must scroll by that
		// same 400.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 240, 300, 0));
		assertEquals(400, view.getScrollY());
	}

	@Test
	public void aConstructionPhotoOpensThePhotoBrowserAtThatPhoto() {
		MainActivity activity = start().get();
		// The inner photo pager of the first site page; item 1 is its second photo.
		ViewPager photos = (ViewPager) page(pager(activity)).findViewById(R.id.pager);
		photos.setCurrentItem(1, false);
		idle();
		page(photos).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The browser built from that intent must open at the same photo, 2 of 2, with that
		// photo's title, so the position travels in the intent.
		assertEquals(2, intent.getIntExtra("photoType", 0));
		assertEquals(1, intent.getIntExtra("heritageId", 0));
		PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
		assertEquals("Memorial arch", ((TextView) browser.findViewById(R.id.photos_viewPager_title)).getText().toString());
		assertEquals("2/2", ((TextView) browser.findViewById(R.id.photos_viewPager_size)).getText().toString());
	}

	/** Whether the view shows the asset photo. */
	private static boolean shows(ImageView view, String asset) {
		// A drawable not yet loaded or not a bitmap is no match, so waitFor keeps polling.
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable && looksLike(((BitmapDrawable) drawable).getBitmap(), asset);
	}

	/** Whether the bitmap has the asset photo's colour at its centre (the placeholder photos are plain). */
	private static boolean looksLike(Bitmap bitmap, String asset) {
		Bitmap photo;
		try {
			photo = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset));
		} catch (IOException e) {
			// A missing asset becomes a test failure rather than an error.
			throw new AssertionError(e);
		}
		// Compares centre pixels channel by channel. Shifts 0, 8 and 16 pick blue, green and red,
		// and alpha is ignored. Any channel apart by more than 12 is a mismatch: 0x808080 against
		// 0x8a8080 differs by 10 in red and still matches.
		int a = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		int b = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 12)
				return false;
		return true;
	}

	private ActivityController<MainActivity> start() {
		// After setup, focus and a looper idle let posted start-up work finish before the caller
		// reads views.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		idle();
		return controller;
	}

	/** Draws frames for half a second, as a device's display would, so that scroll animations run. */
	private static void settle(Activity activity) {
		View screen = activity.getWindow().getDecorView();
		// The canvas only serves as a target for drawing; drawing the tree calls computeScroll on
		// its views, which moves scrollers forward.
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565));
		// 30 frames of 16 ms advance the clock by 480 ms.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(canvas);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds. Each round idles the looper
		// so results posted by background work are delivered. The last assert fails if the
		// condition never held.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static ViewPager pager(Activity activity) {
		// Looks for MyViewPager by class; depth-first order reaches the outer pager before any
		// pager nested in a page.
		return find(activity.getWindow().getDecorView(), MyViewPager.class);
	}

	/** The site page the pager shows. */
	public static View page(ViewPager pager) {
		// The page shown is the child whose left edge equals the pager's scroll offset;
		// neighbouring pages kept by the pager sit at other offsets. Throws when no child is
		// aligned, as in the middle of a scroll.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page at " + pager.getScrollX());
	}

	public static String text(View page, int id) {
		// Throws a ClassCastException when the id is not a TextView.
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	public static <T extends View> T find(View view, Class<T> type) {
		// Depth-first in child order; a matching view is returned itself before its children are
		// searched. It returns null when nothing in the tree matches.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
