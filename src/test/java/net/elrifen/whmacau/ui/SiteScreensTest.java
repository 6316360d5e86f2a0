/*
 * Covers the history, strolling-through, site detail and VR screens, each reached from the main
 * menu by clicking and building the next Activity from the Intent that Robolectric recorded. The
 * helpers at the end (main, detail, open, click, text, idle) are also used by PhotoScreensTest.
 * The shared flow is that click consumes the next started Intent and checks its target, and open
 * then builds that Activity through setup. The lists, galleries and pagers are checked only after
 * idle has run their posted layout.
 */
package net.elrifen.whmacau.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.softfabrique.pinnedheaderlistview.SectionedBaseAdapter;
import com.softfabrique.socialsharing.facebook.FacebookFacade;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import net.elrifen.whmacau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** History, strolling through, site detail and VR screens, reached from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SiteScreensTest {

	@Before
	public void firstInstall() {
		// Removes everything the app stored under its data folder and clears the default
		// preferences, so each test is a first run.
		deleteAll(new File(Environment.getDataDirectory(), "data/net.elrifen.whmacau"));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
	}

	@Test
	public void historyShowsTheOuvTextInEachLanguage() {
		// Pairs of language code and the expected start of the OUV text, one pair per supported
		// language.
		String[][] heads = { { "en", "Outstanding Universal Value" }, { "pt", "Valor Universal Excepcional" },
				{ "zhHans", "突出的普遍价值" }, { "zhHant", "突出的普遍價值" } };
		for (String[] head : heads) {
			// Stored before main() builds a fresh chain of screens, so each screen is created with
			// that language.
			setLanguage(head[0]);
			Activity history = open(main(), R.id.rl_menu1, HistoryActivity.class);
			String text = ((TextView) history.findViewById(R.id.ouvTextView)).getText().toString();
			assertTrue(head[0] + ": " + text, text.startsWith(head[1]));
			// The text must show no raw paragraph tags.
			assertFalse(text.contains("<p>"));
		}
	}

	@Test
	public void strollingThroughSelectingASiteShowsItAndAClickOpensItsDetail() {
		Activity stroll = open(main(), R.id.rl_menu2, StrollingThroughActivity.class);
		// On opening, the screen shows the first site, id 1.
		assertSite(stroll, "A-Ma Temple", 1);
		tapSite(stroll, 18);
		assertSite(stroll, "Ruins of St. Paul's", 18);
		Intent detail = shadowOf(stroll).getNextStartedActivity();
		assertEquals(HeritageInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(18, detail.getIntExtra("heritageId", 0));
	}

	@Test
	public void strollingThroughBackFromTheDetailStillShowsTheSiteImages() {
		MainActivity main = main();
		main.findViewById(R.id.rl_menu2).performClick();
		ActivityController<StrollingThroughActivity> stroll = Robolectric
				.buildActivity(StrollingThroughActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tapSite(stroll.get(), 18);
		// Takes the screen through leaving and coming back, as when returning from the detail
		// screen. idle runs what resume posted.
		stroll.pause().stop().restart().start().resume();
		idle();
		assertSite(stroll.get(), "Ruins of St. Paul's", 18);
		for (int id : new int[] { R.id.iconImgView, R.id.pointImgView })
			assertFalse(((BitmapDrawable) ((ImageView) stroll.get().findViewById(id)).getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void siteDetailShowsTheSiteInTheLanguageAndItsButtonsOpenWhatTheyName() {
		setLanguage("zhHant");
		Activity detail = detail(18);
		assertEquals("大三巴牌坊", text(detail, R.id.txtHerName));
		assertEquals("耶穌會紀念廣場", text(detail, R.id.txtHerPosition));
		assertEquals("全日開放", text(detail, R.id.txtHerOpTime));
		// The web views get their HTML through loadDataWithBaseURL, which the shadow records.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webHerIntroduction)).getLastLoadDataWithBaseURL().data
				.contains("<p>聖母教堂的石砌前壁"));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webHerFeature)).getLastLoadDataWithBaseURL().data
				.contains("<p>五層花崗石雕刻"));

		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		LinearLayout dots = (LinearLayout) detail.findViewById(R.id.infodetail_points);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// After moving to page 2, only dot 2 has point_select as its background; the other two
		// keep point_unselect.
		pager.setCurrentItem(2);
		for (int i = 0; i < 3; i++)
			assertEquals(i == 2 ? R.drawable.point_select : R.drawable.point_unselect,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());

		detail.findViewById(R.id.btnFacebook).performClick();
		idle();
		// The posted message is the site name, a newline, then the start of the introduction.
		assertTrue(FacebookFacade.getLastPostedMessage().startsWith("大三巴牌坊\n聖母教堂的石砌前壁"));
		assertTrue(ShadowToast.showedToast(detail.getString(R.string.facebook_post_published)));

		Intent photos = click(detail, R.id.btnPhoto, PhotoBrowserActivity.class);
		// Each button must start its own screen with this site's id, 18; click checks the target
		// class of each.
		assertEquals(1, photos.getIntExtra("photoType", 0));
		assertEquals(18, photos.getIntExtra("heritageId", 0));
		assertEquals("vrb18_1",
				click(detail, R.id.btnVR, VRActivity.class).getStringExtra("net.elrifen.whmacau.VR_PHOTO_URL"));
		assertEquals(18, click(detail, R.id.btnGoogleMap, MapActivity.class).getIntExtra("heritageId", 0));
		assertEquals(18, click(detail, R.id.btnActivities, EventActivity.class).getIntExtra("heritageId", 0));
	}

	@Test
	public void vrListHasAHeaderAndAGridPerSiteAndATapShowsThePhotoInTheVrView() {
		Activity list = open(main(), R.id.rl_menu6, VRListviewActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.vr_pinnedlistview);
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) listView.getAdapter();
		// 50 rows: a header row and a grid row for each of the 25 sites.
		assertEquals(50, adapter.getCount());
		Set<String> heads = new HashSet<String>();
		for (int site = 1; site <= 25; site++) {
			// Site s has its header at position 2s-2 and its grid at 2s-1, so site 18 gives 34 and
			// 35.
			heads.add(text(adapter.getView(2 * site - 2, null, listView), R.id.vr_listview_headed));
			GridView grid = (GridView) adapter.getView(2 * site - 1, null, listView).findViewById(R.id.vr_listview_item_gridview);
			// Photo counts per site: 3 for sites 1 and 21, 2 for sites 11 and 18, none for the
			// others.
			assertEquals("site " + site, site == 1 || site == 21 ? 3 : site == 11 || site == 18 ? 2 : 0,
					grid.getAdapter().getCount());
		}
		// All 25 headers must be different.
		assertEquals(25, heads.size());
		assertEquals("A-Ma Temple", text(listView.getChildAt(0), R.id.vr_listview_headed));

		GridView grid = (GridView) listView.getChildAt(1).findViewById(R.id.vr_listview_item_gridview);
		assertEquals(3, grid.getChildCount());
		View thumbnail = grid.getChildAt(1).findViewById(R.id.vr_listview_item);
		// The second thumbnail must be wider than a quarter of the list, so thumbnails have not
		// collapsed; the message shows both widths.
		assertTrue(thumbnail.getWidth() + " of " + listView.getWidth(), thumbnail.getWidth() > listView.getWidth() / 4);
		assertNotNull(((ImageView) thumbnail).getDrawable());
		thumbnail.performClick();
		Intent vr = shadowOf(list).getNextStartedActivity();
		assertEquals("vrb01_2", vr.getStringExtra("net.elrifen.whmacau.VR_PHOTO_URL"));
		VRActivity view = Robolectric.buildActivity(VRActivity.class, vr).setup().get();
		// Runs the posted onGLContextCreated, after which the screen can hand its texture to the
		// view.
		idle();
		Bitmap texture = view.getTextureBitmap();
		assertEquals(1024, texture.getWidth());
		assertEquals(512, texture.getHeight());
		Bitmap photo = BitmapFactory.decodeResource(list.getResources(), R.drawable.vrb01_2);
		// Compares one pixel only: the texture's centre, (512, 256), against the photo's pixel at
		// (32, 16).
		assertEquals(photo.getPixel(32, 16), texture.getPixel(512, 256));
	}

	// --- helpers

	private static void setLanguage(String language) {
		// commit writes synchronously, so the next screen built reads the new value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("language", language).commit();
	}

	static MainActivity main() {
		// Unlike SettingsScreensTest.main, no window focus is delivered.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Follows the user's path, from the main menu to strolling through to a tapped site, then
	 * builds the detail screen from the Intent that tap recorded.
	 */
	static Activity detail(int siteId) {
		Activity stroll = open(main(), R.id.rl_menu2, StrollingThroughActivity.class);
		tapSite(stroll, siteId);
		Intent intent = shadowOf(stroll).getNextStartedActivity();
		return Robolectric.buildActivity(HeritageInfoDetailActivity.class, intent).setup().get();
	}

	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		return Robolectric.buildActivity(screen, click(from, viewId, screen)).setup().get();
	}

	static Intent click(Activity from, int viewId, Class<? extends Activity> screen) {
		from.findViewById(viewId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the Intent it returns, and gives null if the click
		// started nothing; in that case this line throws instead of failing the assertion.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Runs every task that is due on the main looper, such as posted layout and the callbacks of
	 * the screens.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Brings the site's card to the middle of the cover flow and taps it. */
	private static void tapSite(Activity stroll, int siteId) {
		Gallery flow = (Gallery) stroll.findViewById(R.id.coverflow);
		// Gallery positions start at 0 and site ids at 1, so site 18 is position 17. idle lets the
		// gallery lay out the selection before it is tapped.
		flow.setSelection(siteId - 1);
		idle();
		flow.performItemClick(flow.getSelectedView(), siteId - 1, siteId - 1);
	}

	private static void assertSite(Activity stroll, String name, int id) {
		assertEquals(name, text(stroll, R.id.lblHeritageName));
		assertEquals(drawable(stroll, "smlbicon" + id), createdFrom(stroll.findViewById(R.id.iconImgView)));
		assertEquals(drawable(stroll, "point" + id), createdFrom(stroll.findViewById(R.id.pointImgView)));
	}

	private static int drawable(Activity activity, String name) {
		// Gives 0 when no drawable has that name.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	private static int createdFrom(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAll(child);
		// Children go first because a folder is deleted only when empty. listFiles gives null for
		// a file or a missing path, which ends the recursion. A failed delete is ignored.
		file.delete();
	}
}
