/*
 * Drives the photo grid and the photo browser through Robolectric. Each test clicks a view, takes
 * the Intent the click recorded and builds the next Activity from it, then checks the browser's
 * title and counter as its pager moves. The screen-opening and looper helpers come from
 * SiteScreensTest, and each test starts from the state its firstInstall leaves.
 */
package net.elrifen.whmacau.ui;

import static net.elrifen.whmacau.ui.SiteScreensTest.click;
import static net.elrifen.whmacau.ui.SiteScreensTest.idle;
import static net.elrifen.whmacau.ui.SiteScreensTest.open;
import static net.elrifen.whmacau.ui.SiteScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import net.elrifen.whmacau.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The photo grid, and the photo browser opened from it and from a site's detail. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

	@Before
	public void firstInstall() {
		// Deletes the app's data folder and clears the default preferences, so every test here
		// sees a first run.
		new SiteScreensTest().firstInstall();
	}

	@Test
	public void photoGridOpensTheBrowserOnAllPhotosTitledWithTheirSites() {
		// Expected title for each photo position: page i should show sites[i] with the counter i+1
		// over 8, so position 3 gives "Leal Senado Building" and "4/8".
		String[] sites = { "A-Ma Temple", "A-Ma Temple", "A-Ma Temple", "Leal Senado Building", "Ruins of St. Paul's",
				"Ruins of St. Paul's", "Mount Fortress", "Mount Fortress" };
		Activity photos = open(SiteScreensTest.main(), R.id.rl_menu7, HeritagePhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.photoGridView);
		// All eight cells must be laid out, and each must already hold a bitmap.
		assertEquals(8, grid.getChildCount());
		for (int i = 0; i < 8; i++)
			assertTrue(((ImageView) grid.getChildAt(i)).getDrawable() instanceof BitmapDrawable);

		// Clicks the fourth cell, passing 3 as both position and id, so the browser should open on
		// that photo.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent intent = shadowOf(photos).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
		assertEquals(sites[3], text(browser, R.id.photos_viewPager_title));
		assertEquals("4/8", text(browser, R.id.photos_viewPager_size));
		assertNotNull(shownPhoto(browser));
		ViewPager pager = (ViewPager) browser.findViewById(R.id.photos_viewPager);
		// Walks back from the last page, so the pages before the starting one are checked too.
		for (int i = 7; i >= 0; i--) {
			pager.setCurrentItem(i);
			assertEquals(sites[i], text(browser, R.id.photos_viewPager_title));
			assertEquals((i + 1) + "/8", text(browser, R.id.photos_viewPager_size));
		}
	}

	@Test
	public void siteDetailOpensTheBrowserOnTheSitePhotosAndOnTheConstructionPhotos() {
		Activity detail = SiteScreensTest.detail(18);
		Activity browser = Robolectric.buildActivity(PhotoBrowserActivity.class,
				click(detail, R.id.btnPhoto, PhotoBrowserActivity.class)).setup().get();
		assertEquals("Ruins of St. Paul's", text(browser, R.id.photos_viewPager_title));
		assertEquals("1/2", text(browser, R.id.photos_viewPager_size));

		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Moves without smooth scrolling so the third page is in place at once; idle then runs
		// what the move posted before the page is looked up.
		pager.setCurrentItem(2, false);
		idle();
		shown(pager).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		browser = Robolectric.buildActivity(PhotoBrowserActivity.class, intent).setup().get();
		assertEquals("Crypt and museum", text(browser, R.id.photos_viewPager_title));
		assertEquals("3/3", text(browser, R.id.photos_viewPager_size));
		((ViewPager) browser.findViewById(R.id.photos_viewPager)).setCurrentItem(1);
		assertEquals("Stone steps", text(browser, R.id.photos_viewPager_title));
		assertEquals("2/3", text(browser, R.id.photos_viewPager_size));
	}

	/** The page in view: the pager's child at its scroll position. */
	private static View shown(ViewPager pager) {
		// A ViewPager keeps neighbouring pages as children too, and their child order need not
		// follow page order, so the page in view is the one whose left edge equals the scroll
		// offset.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i);
		throw new AssertionError("no page in view");
	}

	/** Waits for the image loader to put the shown photo in place. */
	private static Object shownPhoto(Activity browser) {
		ViewPager pager = (ViewPager) browser.findViewById(R.id.photos_viewPager);
		// Polls up to 200 times with a 50 ms sleep each time, about ten seconds in all. The idle
		// call runs work posted to the main looper, and the sleep gives work off that looper time
		// to finish.
		for (int i = 0; i < 200; i++) {
			idle();
			ImageView photo = (ImageView) shown(pager).findViewById(R.id.detail_image_show);
			if (photo.getDrawable() instanceof BitmapDrawable)
				return photo.getDrawable();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// On timeout the null makes the caller's assertNotNull fail.
		return null;
	}
}
