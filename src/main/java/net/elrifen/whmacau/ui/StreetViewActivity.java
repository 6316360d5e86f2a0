/*
 * Shows a map with a street-level panorama for coordinates passed in the launching Intent, inside
 * a WebView. onCreate reads the target coordinates, then the user's saved position from the
 * default shared preferences. Both positions are then written as JavaScript literals into an HTML
 * page built by webViewHTML. The page is loaded as a string, and its script does the panorama
 * lookup and places the markers.
 */
package net.elrifen.whmacau.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.elrifen.whmacau.R;

public class StreetViewActivity extends Activity {
	private WebView webView;
	private double lat, lng, MyLat, MyLng;
	private SharedPreferences preferences;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streetview);

		Intent intent = getIntent();
		// These defaults apply when the extra is absent.
		lat = intent.getDoubleExtra("StreetMapLat", 22.203977);
		lng = intent.getDoubleExtra("StreetMapLng", 113.553821);
		// Must run before webViewHTML, because MyLat and MyLng are concatenated into the page.
		getMyLatLng();

		webView = (WebView) findViewById(R.id.webview);

		WebSettings websetting = webView.getSettings();
		// Without JavaScript the page shows nothing, since the map and panorama are created by
		// script.
		websetting.setJavaScriptEnabled(true);
		// The page is loaded from a string with an empty base URL; the maps script is fetched
		// through the absolute URL inside the page.
		webView.loadDataWithBaseURL("", webViewHTML(), "text/html", "UTF-8", "");
	}

	/**
	 * The position is stored as strings and parsed. A stored value that is not a number makes
	 * parseDouble throw out of onCreate.
	 */
	private void getMyLatLng() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		MyLat = Double.parseDouble(preferences.getString("Map_LAT",
				"22.21524341291014"));
		MyLng = Double.parseDouble(preferences.getString("Map_LONG",
				"113.54859352111816"));
	}

	/**
	 * The script asks for a panorama within svwdst metres of the target, starting at 10. On
	 * failure it retries with the radius raised by 10 while the radius is below 500. So a call at
	 * 490 retries at 500, and a failure at 500 stops, for at most 50 requests. On success it turns
	 * the camera toward the target, marks the target and the user's position, and shows the
	 * panorama.
	 */
	private String webViewHTML() {
		String html = "<!DOCTYPE html>\n"
				+ "    <html>\n"
				+ "    <head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n"
				+ "    <meta name=\"viewport\" content=\"initial-scale=1, user-scalable=0, minimum-scale=1.0, maximum-scale=1.0, width=device-width\">\n"
				+ "    <script type=\"text/javascript\" src=\"http://maps.googleapis.com/maps/api/js?v=3.exp&sensor=false&language=zh-TW\"></script>\n"
				+ "    <style type=\"text/css\">body{margin:0;padding:0;display: block;}#page,#map2{display:block;width:100%;height:100%;position: fixed}</style></head>\n"
				+ "    <body><div id=\"page\"><div id=\"map2\"></div></div>\n"
				+ "        <script type=\"text/javascript\">\n"
				+ "            \n"
				+ "    var SVW_MAX = 500, SVW_INC = 10, svwMarker = null, map2;\n"
				+ "    var Lat = "+lat+", Lng =" + lng + ";\n"
				+ "    map2 = new google.maps.Map(document.getElementById('map2'), {\n"
				+ "    mapTypeId: google.maps.MapTypeId.ROADMAP,\n"
				+ "    zoom: 15\n"
				+ "    });\n"
				+ "    var loc = new google.maps.LatLng(Lat, Lng);\n"
				+ "    wService = new google.maps.StreetViewService();\n"
				+ "    google.maps.visualRefresh = true;\n"
				+ "    map2.setCenter(loc);\n"
				+ "    resolveStreetView(map2.getCenter(), SVW_INC);\n"
				+ "\n"
				+ "    function resolveStreetView(adrloc, svwdst) {\n"
				+ "        wService.getPanoramaByLocation(adrloc, svwdst, function (dta, sts) {\n"
				+ "        if (sts == google.maps.StreetViewStatus.OK) {\n"
				+ "        var svwloc = dta.location.latLng;\n"
				+ "        var svwhdg = google.maps.geometry.spherical.computeHeading(svwloc, adrloc);\n"
				+ "        var pano = map2.getStreetView();\n"
				+ "        pano.setPov({ heading: svwhdg, pitch: 0 });\n"
				+ "        pano.setPosition(adrloc);\n"
				+ "        svwMarker = new google.maps.Marker({ map: map2, position: adrloc});\n"
				+ "        svwMarkerself = new google.maps.Marker({ map: map2, position: new google.maps.LatLng("+MyLat+", "+MyLng+") });\n"
				+ "        pano.setVisible(true);\n"
				+ "        } else if (svwdst < SVW_MAX) {\n"
				+ "        resolveStreetView(adrloc, svwdst + SVW_INC);\n"
				+ "        }\n"
				+ "        });\n"
				+ "    }\n"
				+ "    </script></body></html>";

		return html;
	}

}
