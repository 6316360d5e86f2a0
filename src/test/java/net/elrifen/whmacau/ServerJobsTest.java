/*
 * Runs the app under Robolectric against a StubServer on port 80 that serves files from a
 * temporary docs folder. A test sets a server answer by writing a file with serve, and makes a
 * request fail by deleting that file or stopping the server. Screens are built from the intents
 * that their buttons start. Background results are awaited with waitFor, which keeps running the
 * main looper until a condition holds. Every test starts with no app data and empty preferences,
 * so the bundled database and news are in use until a test downloads new ones.
 */
package net.elrifen.whmacau;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import net.elrifen.whmacau.bean.UserDatabaseHelper;
import net.elrifen.whmacau.classes.wh_Setting;
import net.elrifen.whmacau.stub.StubServer;
import net.elrifen.whmacau.ui.EventActivity;
import net.elrifen.whmacau.ui.MainActivity;
import net.elrifen.whmacau.ui.MapActivity;
import net.elrifen.whmacau.ui.NewsActivity;
import net.elrifen.whmacau.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The jobs that call servers, each started from its screen against the stand-in server on port 80. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Its Value of 28 should show as "28°", and its WeatherStatus 05 should pick the weather_05
     * icon. The raw text is expected back unchanged in the preferences.
     */
    private static final String WEATHER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ActualWeather><Custom>\n"
            + "<ValidFor>2014-05-26 10:00</ValidFor>\n<Temperature><Type>1</Type><Value>28</Value></Temperature>\n"
            + "<Humidity><Value>75</Value></Humidity>\n<WeatherStatus>05</WeatherStatus>\n</Custom></ActualWeather>\n";
    /**
     * Relative path under which both versioninfo.txt and sfwh.db are looked for.
     */
    private static final String DB_DIR = "wh/iosappsdata/db/";

    /**
     * Gives each test a new, empty folder, so files served by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File docs;
    private StubServer server;

    @Before
    public void firstInstallAndServer() throws Exception {
        // Removes the app's data folder depth first, so a database downloaded earlier cannot stand
        // in for the bundled one.
        delete(new File(Environment.getDataDirectory(), "data/net.elrifen.whmacau"));
        prefs().edit().clear().commit();
        // docs must exist before startServer, because the server is given this folder.
        docs = tmp.newFolder("docs");
        startServer();
    }

    @After
    public void stopServer() {
        // server always refers to the instance started last, so this also stops one that a test
        // restarted.
        server.stop();
    }

    @Test
    public void weatherIsFetchedShownAndKeptForHalfAnHour() throws Exception {
        serve("c_actual_brief.xml", WEATHER);
        MainActivity main = startMain();
        // The fetch is asynchronous, so the test polls until the label changes instead of
        // asserting at once.
        waitFor(() -> "28°".equals(text(main, R.id.weather_text)));
        ImageView icon = main.findViewById(R.id.weather_image);
        assertEquals(R.drawable.weather_05, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(WEATHER, prefs().getString("WeatherXML", null));
        // The fetch time that the half-hour check is measured against.
        long fetched = prefs().getLong("WeatherDate", 0);

        // within 30 minutes the kept XML is shown at once, with no server
        server.stop();
        assertEquals("28°", text(startMain(), R.id.weather_text));
        assertEquals(fetched, prefs().getLong("WeatherDate", 0));

        // later, with no server, nothing new is shown or kept; the next good answer is
        prefs().edit().putLong("WeatherDate", fetched - 31 * 60 * 1000).commit();
        // Threads started from here on with the default "Thread-" names are taken to be the page
        // fetches, and each is joined for up to 10 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MainActivity second = startMain();
        // the pages' fetches run on plain threads: wait for them, then handle what they posted
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
                thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed fetch the label is empty, and WeatherDate keeps its backdated value.
        assertEquals("", text(second, R.id.weather_text));
        assertEquals(fetched - 31 * 60 * 1000, prefs().getLong("WeatherDate", 0));
        startServer();
        // Changing the Value to 30 shows that the label comes from the new answer and not from the
        // kept XML.
        serve("c_actual_brief.xml", WEATHER.replace(">28<", ">30<"));
        MainActivity third = startMain();
        waitFor(() -> "30°".equals(text(third, R.id.weather_text)));
    }

    @Test
    public void newsShowsTheBundledFileThenTheDownloadedOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the news screen shows its bundled file: three items with version
        // "14/5/26 10:05".
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        ListView list = openList(main.findViewById(R.id.rl_menu3), NewsActivity.class, R.id.newsListView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Guided heritage walks for Heritage Month", rowText(list, 0, R.id.txtNewsTitle));
        assertEquals("14/5/26 10:05", text(list.getRootView(), R.id.txtNewsVersion));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        serve("rss/mhgenericrss_e.ashx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel>"
                + "<title>News</title><item><title>Night tours</title><link>http://www.icm.gov.mo/en/news/1300</link>"
                + "<pubDate>Tue, 03 Jun 2014 09:00:00 +0800</pubDate>"
                + "<description><![CDATA[<p>Open <b>late</b> in June.</p>]]></description></item></channel></rss>");
        // The version label is the download minute in now()'s format. It is read before and after
        // the download, so a minute that rolls over in between still passes.
        String minute = now();
        list = openList(main.findViewById(R.id.rl_menu3), NewsActivity.class, R.id.newsListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Night tours", rowText(list, 0, R.id.txtNewsTitle));
        assertEquals("Tue, 03 Jun 2014 09:00:00 +0800", rowText(list, 0, R.id.txtNewsPubDate));
        // The description's HTML tags are removed from the row text.
        assertEquals("Open late in June.", rowText(list, 0, R.id.txtNewsDescription));
        String version = text(list.getRootView(), R.id.txtNewsVersion);
        assertTrue(version, version.equals(minute) || version.equals(now()));
        assertOpensPage(list, "News", "http://www.icm.gov.mo/en/news/1300");

        // a failed download (404) leaves the saved news and its time as they were
        assertTrue(new File(docs, "rss/mhgenericrss_e.ashx").delete());
        list = openList(main.findViewById(R.id.rl_menu3), NewsActivity.class, R.id.newsListView);
        assertEquals("Night tours", rowText(list, 0, R.id.txtNewsTitle));
        assertEquals(version, text(list.getRootView(), R.id.txtNewsVersion));
    }

    @Test
    public void eventsAreFetchedKeptAndListedPerSite() throws Exception {
        // Two events fall in 2097 and one in 2014. Only the two upcoming ones are listed, and the
        // heritage_id of each is shown as a site name from the bundled database.
        serve("wh/iosappsdata/events/events_eng.json", "{\"events\":[" + event(11, 1, "2097-02-01 09:00:00") + ","
                + event(12, 2, "2097-02-01 12:30:00") + "," + event(13, 1, "2014-01-01 10:00:00") + "]}");
        String minute = now();
        MainActivity main = startMain();
        ListView list = openList(main.findViewById(R.id.rl_menu4), EventActivity.class, R.id.eventListView);
        assertEquals(2, list.getAdapter().getCount());
        // The title's HTML tags are removed in the row.
        assertEquals("Event 11", rowText(list, 0, R.id.txtEventListTitle));
        assertEquals("A-Ma Temple", rowText(list, 0, R.id.txtEventPosition));
        assertEquals("Lion dance 11", rowText(list, 0, R.id.txtEventDescription));
        assertEquals("Barra Square", rowText(list, 1, R.id.txtEventPosition));
        String version = text(list.getRootView(), R.id.txtEventVersion);
        assertTrue(version, version.equals(minute) || version.equals(now()));
        assertOpensPage(list, "Events", "http://db-host.example/events/11");

        // one site's events from its page
        list = openList(pageOf(main, "A-Ma Temple").findViewById(R.id.topbutton_activity),
                EventActivity.class, R.id.eventListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Event 11", rowText(list, 0, R.id.txtEventListTitle));

        // an event date with no time is reported
        serve("wh/iosappsdata/events/events_eng.json", "{\"events\":[" + event(14, 1, "2097-02-01") + "]}");
        openList(main.findViewById(R.id.rl_menu4), EventActivity.class, R.id.eventListView);
        assertEquals(main.getString(R.string.DB_Update_Error), ShadowToast.getTextOfLatestToast());

        // a malformed answer is reported
        ShadowToast.reset();
        serve("wh/iosappsdata/events/events_eng.json", "{\"events\":[");
        openList(main.findViewById(R.id.rl_menu4), EventActivity.class, R.id.eventListView);
        assertEquals(main.getString(R.string.DB_Update_Error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateFromTheMenuReplacesTheDatabase() throws Exception {
        // The same version as the bundled database, so the update button reports that no update is
        // needed.
        serve(DB_DIR + "versioninfo.txt", "Version\n1\n");
        MainActivity main = startMain();
        clickAndWaitForToast(main, R.string.DB_Update_not_need_update);

        // the database itself is served over TLS only
        File secureDocs = tmp.newFolder("secure");
        // A copy of the bundled database in which one site is renamed, so the new file can be told
        // apart after the update.
        File db = new File(secureDocs, DB_DIR + "sfwh.db");
        db.getParentFile().mkdirs();
        try (InputStream in = main.getResources().openRawResource(R.raw.sfwh)) {
            Files.copy(in, db.toPath());
        }
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        copy.execSQL("UPDATE wh_heritage SET name_eng = ? WHERE heritage_id = 1", new Object[]{"A-Ma Temple (2)"});
        copy.close();
        serve(DB_DIR + "versioninfo.txt", "Version\n2\n");
        // The third argument makes this server use TLS. It serves the secure folder on port 443,
        // while versioninfo.txt still comes from port 80.
        StubServer secure = new StubServer(secureDocs, 443, true);
        secure.start();
        try {
            clickAndWaitForToast(main, R.string.DB_Update_sccess);
        } finally {
            // Stopped in finally so that port 443 is free for later tests even if the toast never
            // comes.
            secure.stop();
        }
        assertEquals("2", dbVersion());
        // pageOf throws unless a site page shows the renamed name, so this proves that a fresh
        // start reads the replaced file.
        pageOf(startMain(), "A-Ma Temple (2)");
    }

    @Test
    public void updateFailuresSayErrorAndKeepTheBundledDatabase() throws Exception {
        // An answer without a version number is reported as an error.
        serve(DB_DIR + "versioninfo.txt", "<html>busy</html>");
        MainActivity main = startMain();
        clickAndWaitForToast(main, R.string.DB_Update_Error);

        // newer version, but the DB file answers 404
        serve(DB_DIR + "versioninfo.txt", "Version\n2\n");
        clickAndWaitForToast(main, R.string.DB_Update_Error);
        File local = new File(Environment.getDataDirectory(), "data/net.elrifen.whmacau/databases/sfwh.db");
        byte[] bundled;
        try (InputStream in = main.getResources().openRawResource(R.raw.sfwh)) {
            bundled = in.readAllBytes();
        }
        // After the failed download, the local file must be byte for byte the bundled raw
        // resource, and the stored version must still be 1.
        assertArrayEquals(bundled, Files.readAllBytes(local.toPath()));
        assertEquals("1", dbVersion());

        // a download that breaks off partway
        try (ServerSocket broken = SSLContext.getDefault().getServerSocketFactory().createServerSocket(443)) {
            // accept gives up after 10 s, so the helper thread cannot wait forever if no request
            // arrives.
            broken.setSoTimeout(10000);
            new Thread(() -> {
                try (Socket asked = broken.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(asked.getInputStream()));
                    while (!request.readLine().isEmpty());
                    asked.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nabc\r\n"
                            .getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            clickAndWaitForToast(main, R.string.DB_Update_Error);
        }
        // The cut-off download must leave the local database untouched as well.
        assertArrayEquals(bundled, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void walkingRouteIsAskedForDrawnAndRefreshed() throws Exception {
        // GPS off, so no GPSService is started; the position is the one a fix stored
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The route's start point is taken from Map_LAT and Map_LONG stored in the preferences.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        prefs().edit().putString("Map_LAT", "22.19").putString("Map_LONG", "113.54").commit();
        MainActivity main = startMain();
        main.findViewById(R.id.btn_mainmenu_route).performClick();
        // Builds MapActivity from the intent that the route button started, and keeps the
        // controller so that the screen can be closed later.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        MapActivity map = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap gm = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.activity_map)).getMap();
        Marker site = null;
        for (Marker marker : gm.getMarkers())
            if ("A-Ma Temple".equals(marker.getTitle()))
                site = marker;
        // Marker, then info window, then the dialog's road button: the path that asks for a
        // walking route to this site.
        gm.clickMarker(site);
        gm.clickInfoWindow(site);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.map_window_road).performClick();
        waitFor(() -> gm.getPolylines().size() == 1);
        List<LatLng> line = gm.getPolylines().get(0).getPoints();
        // The route begins at the stored position and ends at the marker's position.
        assertEquals(22.19, line.get(0).latitude, 1e-5);
        assertEquals(113.54, line.get(0).longitude, 1e-5);
        assertEquals(site.getPosition().latitude, line.get(1).latitude, 1e-5);
        assertEquals(site.getPosition().longitude, line.get(1).longitude, 1e-5);

        // the periodic refresh asks again from the new position
        prefs().edit().putString("Map_LAT", "22.2").commit();
        // Advancing the main looper's clock by 40 s lets the periodic refresh fire, and the new
        // request starts from the changed latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> gm.getPolylines().size() == 1
                && Math.abs(gm.getPolylines().get(0).getPoints().get(0).latitude - 22.2) < 1e-5);

        // no server: the error toast and the markers again
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        waitFor(() -> map.getString(R.string.obtain_road_error).equals(ShadowToast.getTextOfLatestToast()));
        // A failed refresh removes the route, shows the error toast and shows all 26 site markers
        // again.
        assertEquals(0, gm.getPolylines().size());
        assertEquals(26, gm.getMarkers().size());

        // a route that comes after the screen is left is dropped
        try (ServerSocket late = new ServerSocket(80)) {
            late.setSoTimeout(10000);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
            try (Socket asked = late.accept()) {
                // The screen is torn down before any reply bytes are sent, so the answer arrives
                // after it is gone.
                screen.pause().stop().destroy();
                BufferedReader request = new BufferedReader(new InputStreamReader(asked.getInputStream()));
                while (!request.readLine().isEmpty());
                asked.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n{\"routes\":[{\"legs\":[{"
                        + "\"duration\":{\"text\":\"1 min\"},\"distance\":{\"text\":\"50 m\"}}],"
                        + "\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}").getBytes(StandardCharsets.UTF_8));
            }
            // The request threads are joined and the looper is run, so any work posted with the
            // late answer runs before the test ends. The test passes if that work raises nothing.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (!before.contains(thread) && thread.getName().startsWith("Thread-"))
                    thread.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- helpers

    /** The app's start, up to the first pages shown (the pages come with the window's focus). */
    private static MainActivity startMain() {
        // idle then runs what setup and the focus change posted to the main looper before the
        // screen is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void startServer() throws Exception {
        server = new StubServer(docs, 80);
        server.start();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks that the last started intent targets the expected screen before building that
        // screen from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the button, opens the screen it starts and waits for that screen's list. */
    private static ListView openList(View button, Class<? extends Activity> type, int listId) throws Exception {
        button.performClick();
        ListView list = next((Activity) button.getContext(), type).findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static void assertOpensPage(ListView list, String title, String link) {
        // Clicks the first row, then checks that the web screen it opens shows the given title and
        // loads the given link.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WebActivity web = next((Activity) list.getContext(), WebActivity.class);
        assertEquals(title, text(web, R.id.txtWebActivityTitle));
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.macauWHNetWebView)).getLastLoadedUrl());
    }

    private static void clickAndWaitForToast(MainActivity main, int message) throws Exception {
        // Clearing the toast first keeps an earlier toast with the same text from ending the wait.
        ShadowToast.reset();
        main.findViewById(R.id.btn_mainmenu_updatedb).performClick();
        waitFor(() -> main.getString(message).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The site page whose name is shown as given. */
    private static View pageOf(MainActivity main, String name) {
        for (View view : all(main.getWindow().getDecorView(), R.id.txt_name, new ArrayList<View>()))
            if (name.equals(((TextView) view).getText().toString())) {
                // Walks up from the name label until the parent is a ViewPager. The view reached
                // is the site's page.
                while (!(view.getParent() instanceof ViewPager))
                    view = (View) view.getParent();
                return view;
            }
        throw new AssertionError("no page shows " + name);
    }

    private static List<View> all(View view, int id, List<View> found) {
        // Depth-first search that adds every view with this id to found and returns the same list.
        if (view.getId() == id)
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), id, found);
        return found;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static String event(int id, int site, String time) {
        // Builds one event with the same start and end time. The title and description carry HTML
        // tags, so the tests can check that they are removed.
        return "{\"event_id\":" + id + ",\"heritage_id\":" + site + ",\"event_url\":\"http://db-host.example/events/" + id
                + "\",\"title\":\"<b>Event " + id + "</b>\",\"subTitle\":\"\",\"description\":\"<p>Lion dance " + id
                + "</p>\",\"time_string\":\"\",\"start_date\":\"" + time + "\",\"end_date\":\"" + time
                + "\",\"published_time\":\"2014-01-01 10:00:00\"}";
    }

    private static String now() {
        // Same pattern as the version labels, for example "14/5/26 10:05".
        return new SimpleDateFormat("yy/M/d HH:mm").format(new Date());
    }

    private static String dbVersion() throws Exception {
        UserDatabaseHelper helper = new UserDatabaseHelper(RuntimeEnvironment.getApplication());
        // Reads DbVersion from the first wh_Setting row, using a helper of its own that is closed
        // afterwards.
        String version = helper.getDao(wh_Setting.class).queryForAll().get(0).DbVersion;
        helper.close();
        return version;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void serve(String path, String body) throws Exception {
        // Writes the body as UTF-8 under docs, creating folders and replacing an earlier answer at
        // the same path, so the next request gets it.
        File file = new File(docs, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, running the main looper each time so that results
        // posted by background threads are handled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        fail("condition not met within 10 s");
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete only removes an empty folder. A plain
        // file has no list, so it is deleted directly.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }
}
