/*
 * Robolectric tests of the map screen and its location service. Each test calls
 * SettingsScreensTest.firstInstall, turns the GPS provider off and stores a position under Map_LAT
 * and Map_LONG. It opens MapActivity with the intent the main screen itself starts, then reads the
 * map fragment's markers, info windows and dialogs. The GPS test runs GPSService by hand on the
 * intents the map starts, and feeds it simulated fixes.
 */
package net.elrifen.whmacau.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.gps.GPSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	/**
	 * Shared with the tests to read started services and resolve their intents.
	 */
	private Application app;
	private LocationManager location;

	@Before
	public void setUp() {
		SettingsScreensTest.firstInstall();
		app = RuntimeEnvironment.getApplication();
		location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off the map must start no location service; the GPS test turns it back on.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// My position as the GPS service last wrote it.
		SettingsScreensTest.prefs().edit().putString("Map_LAT", "22.1935").putString("Map_LONG", "113.54").commit();
	}

	@Test
	public void theMapShowsEverySiteAndMyPositionAndOffersRouteStreetViewOrCancel() {
		MapActivity screen = allSitesMap().setup().get();
		GoogleMap map = mapOf(screen);
		List<Marker> markers = map.getMarkers();
		// 25 site markers plus my position, which is last.
		assertEquals(26, markers.size());
		Marker me = markers.get(25);
		assertEquals("My position", me.getTitle());
		assertEquals(22.1935, me.getPosition().latitude, 1e-9);
		assertEquals(113.54, me.getPosition().longitude, 1e-9);
		// My marker's info window is open from the start.
		assertTrue(me.isInfoWindowShown());
		assertNull("GPS is off", shadowOf(app).getNextStartedService());

		// Site 20 has no street view: green marker, and its street view button only says so.
		Marker walls = markers.get(19);
		assertEquals("Section of the Old City Walls", walls.getTitle());
		// Icons are compared by resource id: g_annotation for the site without street view,
		// r_annotation for the first site.
		assertEquals(R.drawable.g_annotation, walls.getIcon().getResourceId());
		assertEquals(R.drawable.r_annotation, markers.get(0).getIcon().getResourceId());
		// Clicking the marker shows the custom info window; clicking that window opens the dialog
		// of route, street view and cancel.
		map.clickMarker(walls);
		View info = map.getInfoWindowView();
		assertEquals("Section of the Old City Walls", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertEquals(R.drawable.smlbicon20, shadowOf(((ImageView) info.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId());
		map.clickInfoWindow(walls);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Section of the Old City Walls", ((TextView) dialog.findViewById(R.id.map_window_title)).getText().toString());
		assertEquals("Show route", ((TextView) dialog.findViewById(R.id.map_window_road)).getText().toString());
		dialog.findViewById(R.id.map_window_streetview).performClick();
		assertEquals("This site has no street view.", ShadowToast.getTextOfLatestToast());
		// The street-view button closes the dialog and starts nothing when the site has no street
		// view.
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Cancel closes the dialog of another site.
		map.clickMarker(markers.get(0));
		map.clickInfoWindow(markers.get(0));
		// The same dialog object serves the next site: its title changes and it shows again.
		assertEquals("A-Ma Temple", ((TextView) dialog.findViewById(R.id.map_window_title)).getText().toString());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.single_map_window_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aSitesMapShowsThatSiteAndOpensItsStreetViewForItAndMe() {
		// The map button of the site page on screen (the first site's).
		MainActivity main = SettingsScreensTest.main();
		// Reaches the main pager by position in the view tree, child 1 of body_layout's first
		// child; the page at the pager's scroll offset is the one on screen.
		ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.body_layout)).getChildAt(0)).getChildAt(1);
		View page = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
		page.findViewById(R.id.topbutton_map).performClick();
		// The map is built from the intent the main screen started, so the site id arrives as the
		// main screen sends it.
		MapActivity screen = Robolectric.buildActivity(MapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GoogleMap map = mapOf(screen);
		// Only the chosen site and my position: 2 markers.
		assertEquals(2, map.getMarkers().size());
		Marker site = map.getMarkers().get(0);
		assertEquals("A-Ma Temple", site.getTitle());
		map.clickMarker(site);
		map.clickInfoWindow(site);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.map_window_streetview).performClick();
		Intent street = shadowOf(screen).getNextStartedActivity();

		StreetViewActivity view = Robolectric.buildActivity(StreetViewActivity.class, street).setup().get();
		// The street view page is loaded as HTML data, and its script must hold both the site's
		// coordinates and my stored position.
		String html = shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("var Lat = 22.18642, Lng =113.53121;"));
		assertTrue(html, html.contains("position: new google.maps.LatLng(22.1935, 113.54)"));
	}

	@Test
	public void theGpsServiceStartedWhileGpsIsOnWritesMyPositionAndStopsOnPause() {
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<MapActivity> controller = allSitesMap().setup();
		Intent start = shadowOf(app).getNextStartedService();
		// The started intent is resolved through the package manager, so the check holds whether
		// or not it names the service class.
		assertEquals(GPSService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		// Robolectric does not run started services by itself, so the service is created and
		// handed the intent with start id 1.
		ServiceController<GPSService> service = Robolectric.buildService(GPSService.class, start).create().startCommand(0, 1);

		shadowOf(location).simulateLocation(fix(22.1975, 113.5409));
		// Idling delivers the fix, and the stored preferences must then hold it as strings.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22.1975", SettingsScreensTest.prefs().getString("Map_LAT", null));
		assertEquals("113.5409", SettingsScreensTest.prefs().getString("Map_LONG", null));
		// The map's next refresh moves my marker there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MapActivity.PostTimes));
		List<Marker> markers = mapOf(controller.get()).getMarkers();
		assertEquals(22.1975, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);

		controller.pause();
		// Pausing the map starts the service with a further intent; delivered as start id 2, it
		// makes the service stop itself.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		// After destroy a later fix must not be stored, so Map_LAT keeps 22.1975.
		shadowOf(location).simulateLocation(fix(22.2, 113.55));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22.1975", SettingsScreensTest.prefs().getString("Map_LAT", null));
	}

	private static ActivityController<MapActivity> allSitesMap() {
		// Opens the all-sites map through the main menu's route button, using the intent the main
		// screen started.
		return Robolectric.buildActivity(MapActivity.class, SettingsScreensTest.open(SettingsScreensTest.main(), R.id.btn_mainmenu_route));
	}

	private static GoogleMap mapOf(MapActivity screen) {
		// Idles first so the fragment's queued map set-up has run before getMap is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.activity_map)).getMap();
	}

	private static Location fix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries a 5 m accuracy and the current time.
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}
}
