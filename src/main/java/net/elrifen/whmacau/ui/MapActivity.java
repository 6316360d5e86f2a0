/*
 * Shows heritage sites on a Google map around the user's stored position and can draw a walking
 * route to one of them. onCreate loads the sites from the database, either all or the one matching
 * a heritageId extra, then sets up the map, its listeners and a main-thread Handler. A runnable
 * started in onResume sends message 1 every 40 seconds. That rereads the position and either
 * redraws the markers or, once a route was chosen, fetches it again on a worker thread that
 * answers with message 0. Clicking a site's info window opens a dialog offering a route or a
 * street view.
 */
package net.elrifen.whmacau.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.elrifen.whmacau.R;
import net.elrifen.whmacau.bean.DatabaseHelper;
import net.elrifen.whmacau.classes.wh_heritage;
import net.elrifen.whmacau.gps.GPSService;
import net.elrifen.whmacau.util.Tools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends FragmentActivity {

    private Context mContext = null;
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    /**
     * Current position, written only by getMyLatLng; it places the user's marker, centres the
     * camera and is the origin of every route request.
     */
    private double MyLat, MyLng;
    private Marker myMarker;
    private DatabaseHelper databaseHelper = null;
    /**
     * Stays null if the query in getLatLongLists throws; SetLatLngToMapView then fails inside its
     * own catch block.
     */
    private List<wh_heritage> heritageList;
    private CameraPosition mCameraPosition;
    private SharedPreferences preferences;
    private Polyline mPolyline;
    private List<LatLng> LatLngList;
    /**
     * Destination of the last route chosen in the dialog, reused by every periodic refresh while
     * IsRoad is true.
     */
    private double triplat, triplng;
    /**
     * Heritage markers only, added in the same order as heritageList and rebuilt on every redraw;
     * myMarker is kept apart, so the listeners can tell the two kinds apart by membership.
     */
    private List<Marker> markers = null;
    /**
     * Once set by the dialog's route button it is never cleared, so each later 40-second tick
     * requests the route again from the new position.
     */
    private boolean IsRoad = false;
    /**
     * Created once and reused; each call to ShowWindowDialog swaps in a freshly inflated content
     * view.
     */
    private AlertDialog window;
    /**
     * Overwritten in onCreate by the stored preference, whose default is "", and "" falls through
     * every title branch to the name_prt fields.
     */
    private String Language = "zhHans";

    private float Zoom = 15;// 缩放比例，默认15
    private boolean IsFirstIn = true;// 是否为第一次进入地图

    /**
     * 0 means show every site; any other value limits the list to rows whose heritage_id column
     * equals it.
     */
    private int heritageId = 0;

    private Handler handler;// 声明一个Handler对象用来接收信息
    // 设置每隔xx秒钟发送一次消息提醒Handler更新一次定位
    protected static final long PostTimes = 40000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // 获得语言
        Language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");
        mContext = this;
        databaseHelper = new DatabaseHelper(mContext);
        Bundle bundle = getIntent().getExtras();
        // The extras must carry heritageId or default to 0, which getLatLongLists reads on the
        // next line.
        heritageId = bundle.getInt("heritageId", 0);// 获取传过来的值
        // The list is loaded before the map is set up, and the handler created below is used first
        // by onResume, so onResume's loop has both ready.
        getLatLongLists();
        setUpMapIfNeeded();
        // The listeners are attached directly to mMap, which must be non-null after
        // setUpMapIfNeeded or onCreate throws here.
        mMap.setOnMarkerClickListener(new MarkListener());
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mMap.setOnInfoWindowClickListener(new MyOnInfoWindowClickListener());
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // Message 0 carries the String built by getDirection on the worker thread in
                // getRoadData: either encoded polyline points or "error".
                case 0:
                    // A request that ends after onDestroy finds no map; its answer is dropped.
                    if (mMap == null)
                        break;
                    String result = (String) msg.obj;
                    System.out.println(result);
                    if (result != null && !result.equals("error")) {
                        // 得到了谷歌返回的地址规划！
                        LatLngList = decodePoly(result);
                        setUpRoad();
                    } else {
                        // On failure the route is dropped and the plain marker view is redrawn
                        // instead.
                        SetLatLngToMapView();
                        Toast.makeText(mContext, mContext.getString(R.string.obtain_road_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 1 comes from the repeating runnable posted in onResume.
                case 1:
                    // 获得最新经纬度
                    getMyLatLng();
                    if (IsRoad)
                        getRoadData(triplat, triplng);
                    else
                        SetLatLngToMapView();
                    // 循环定位
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void getLatLongLists() {
        try {
            // Both branches close the helper right after the query, so the helper is not held open
            // while the map is shown.
            if (heritageId == 0) {
                Dao<wh_heritage, Integer> dao = databaseHelper
                        .getDao(wh_heritage.class);
                heritageList = dao.queryForAll();
                databaseHelper.close();
            } else {
                Dao<wh_heritage, Integer> dao = databaseHelper
                        .getDao(wh_heritage.class);
                heritageList = dao.queryForEq("heritage_id", heritageId);
                databaseHelper.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 循环获取当前位置
    private void getMyLatLng() {
        // The position comes from the preferences keys Map_LAT and Map_LONG, written elsewhere;
        // when a key is absent the hard-coded fallback coordinates are parsed instead.
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        MyLat = Double.parseDouble(preferences.getString("Map_LAT",
                "22.21524341291014"));
        MyLng = Double.parseDouble(preferences.getString("Map_LONG",
                "113.54859352111816"));
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // The map comes from the SupportMapFragment in the activity layout, and the null check
            // keeps it from being fetched twice.
            mMap = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.activity_map)).getMap();
        }

        if (mMap != null) {
            mUiSettings = mMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setMyLocationButtonEnabled(false);
            mUiSettings.setTiltGesturesEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            MapsInitializer.initialize(mContext);

        }
    }

    // 显示地图上的标记
    private void SetLatLngToMapView() {
        try {
            // Clearing first removes old markers and any drawn route, so each call rebuilds the
            // whole view from heritageList and the current position.
            mMap.clear();
            markers = new ArrayList<Marker>();
            Marker marker;
            for (int i = 0; i < heritageList.size(); i++) {
                // Coordinates are stored as strings and parsed on every redraw; a value that fails
                // to parse ends the loop and is caught below, leaving only the markers made so
                // far.
                double lat = Double.parseDouble(heritageList.get(i).latitude);
                double lng = Double.parseDouble(heritageList.get(i).longitude);
                double streetlat = Double
                        .parseDouble(heritageList.get(i).latitude_street_view);
                double streetlng = Double
                        .parseDouble(heritageList.get(i).longitude_street_view);
                String title;
                if (Language.equals("zhHans"))
                    title = heritageList.get(i).name_zhHans;
                else if (Language.equals("zhHant"))
                    title = heritageList.get(i).name_zhHant;
                else if (Language.equals("en"))
                    title = heritageList.get(i).name_eng;
                else
                    title = heritageList.get(i).name_prt;
                //根据是否有街景区分遗产的标记图片，R表示有，G表示无
                if (streetlat == 0 && streetlng == 0) {
                    marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .title(title)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.g_annotation))
                    );
                } else {
                    marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .title(title)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.r_annotation))
                    );

                }
                markers.add(marker);
            }
            // 添加我的位置的Maker
            myMarker = mMap
                    .addMarker(new MarkerOptions()
                            .position(new LatLng(MyLat, MyLng))
                            .title(mContext.getString(R.string.map_myposition))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.b_annotation)));
            // The user's marker opens its info window on every redraw, which the custom adapter
            // renders with the title only.
            myMarker.showInfoWindow();
            // The first call keeps the default zoom of 15; changeCamera then clears IsFirstIn, so
            // later redraws reuse whatever zoom the user set and only re-centre on the position.
            if (!IsFirstIn) {
                Zoom = mMap.getCameraPosition().zoom;
            }
            mCameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(MyLat, MyLng)).zoom(Zoom).bearing(0)
                    .tilt(0).build();
            changeCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition),
                    null);
            MarkerAnimation(myMarker);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // 改变地图视角
    private void changeCamera(CameraUpdate update,
                              GoogleMap.CancelableCallback callback) {
        mMap.animateCamera(update, callback);
        // Any camera move marks the first entry as done, which is what lets SetLatLngToMapView
        // keep the user's zoom.
        IsFirstIn = false;
    }

    // 让我的位置有个动画
    private void MarkerAnimation(final Marker marker) {
        // Over 1500 ms the anchor's vertical value drops from 3 to 1, so the marker starts raised
        // above its position and falls into place. At elapsed 0, t is 0, v is 1 and the anchor is
        // 1 + 2 = 3. As t reaches 1, v reaches 0 and the anchor is 1, the marker's bottom edge.
        final long start = SystemClock.uptimeMillis();
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();// 设置插值
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation(elapsed
                        / (float) duration);
                float v = Math.max(1 - t, 0);
                marker.setAnchor(0.5f, 1.0f + 2 * v);
                if (v > 0.0) {
                    // About 60 frames a second; the runnable stops reposting once v is no longer
                    // positive, and onPause or onDestroy removes it early.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    // 获取路径规划
    private void getRoadData(final double lat, final double lng) {
        // The HTTP request must run off the main thread; its result goes back through the handler
        // so the map is only touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = getDirection(lat, lng);
                handler.sendMessage(msg);
            }
        }).start();
    }

    // 设置路径
    private void setUpRoad() {
        // mPolyline is only set after a route has been drawn, so from the second route on the map
        // is cleared and the markers redrawn, which also removes the old segments. The first route
        // is drawn over the existing markers.
        if (mPolyline != null) {
            mPolyline.remove();
            mMap.clear();
            SetLatLngToMapView();
        }
        // Each consecutive pair of points becomes its own two-point polyline, so n points give n -
        // 1 segments and mPolyline keeps only the last one. A list of 0 or 1 points draws nothing.
        for (int i = 0; i < LatLngList.size() - 1; i++) {
            LatLng src = LatLngList.get(i);
            LatLng dest = LatLngList.get(i + 1);
            mPolyline = mMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(src.latitude, src.longitude),
                            new LatLng(dest.latitude, dest.longitude)).width(4)
                    .color(Color.BLUE));
        }

    }

    /**
     * 调用谷歌Direction API
     *
     * @param lat
     * @param lng
     * @return
     */
    private String getDirection(double lat, double lng) {
        StringBuilder Ds = new StringBuilder();
        // 设置后台连接的地址以及请求方式和相关请求/响应属性
        Ds.append("http://maps.google.com/maps/api/directions/json?");
        // The origin is the current position from the last getMyLatLng, not the arguments, which
        // give only the destination.
        Ds.append("origin=").append(MyLat).append(",").append(MyLng);
        Ds.append("&");
        Ds.append("destination=").append(lat).append(",").append(lng);
        Ds.append("&");
        Ds.append("sensor=true&mode=walking&language=zh-CN");
        System.out.println(Ds.toString());
        String Durl = Ds.toString();
        // 获取HTTP客户端
        HttpClient Dclient = new DefaultHttpClient();
        HttpGet Dget = new HttpGet(Durl);// 设置HTTP请求方式为GET
        HttpResponse Dresponse;
        // Stays "" if the request fails, but that path already returned "error", so the JSON parse
        // below only sees a body that was read completely.
        String DresultString = "";
        String s = "error";
        try {
            Dresponse = Dclient.execute(Dget);
            HttpEntity Dentity = Dresponse.getEntity();
            BufferedReader DbuffReader = new BufferedReader(
                    new InputStreamReader(Dentity.getContent()));
            StringBuffer DstrBuff = new StringBuffer();
            String Dresult = "";
            while ((Dresult = DbuffReader.readLine()) != null) {
                DstrBuff.append(Dresult);
            }
            DbuffReader.close();
            DresultString = DstrBuff.toString();
        } catch (Exception e) {
            // The finally block still shuts down the connection manager before this early return
            // completes.
            return s;
        } finally {
            Dclient.getConnectionManager().shutdown();
        }
        try {
            JSONObject jsonObject = new JSONObject(DresultString);
            JSONArray routeArray = jsonObject.getJSONArray("routes");
            // Only the first route and its first leg are read; an empty routes array throws
            // JSONException from org.json and yields "error".
            JSONObject route = routeArray.getJSONObject(0);
            JSONArray legs = route.getJSONArray("legs");
            JSONObject leg = legs.getJSONObject(0);
            // Duration and distance texts are read only to be printed; nothing else uses them.
            JSONObject durationtimes = leg.getJSONObject("duration");
            JSONObject distance = leg.getJSONObject("distance");
            String times = durationtimes.getString("text");
            String distances = distance.getString("text");
            System.out.println(times + ">>>>>" + distances);
            // 2.routes中的overview_polyline
            JSONObject overviewPolylines = route
                    .getJSONObject("overview_polyline");
            // The encoded points string is the success result that message 0 passes to decodePoly.
            s = overviewPolylines.getString("points");
            Log.d("test: ", s);
        } catch (JSONException e) {
            e.printStackTrace();
            s = "error";
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("Caught ArrayIndexOutOfBoundsException: "
                    + e.getMessage());
            s = "error";
        }
        return s;
    }

    /**
     * Method to decode polyline points
     */
    private List<LatLng> decodePoly(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit is the sign: result 4 gives 4 >> 1 = 2, while result 3 gives ~(3 >>
            // 1) = ~1 = -2.
            int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            // Deltas add onto the previous point, so lat and lng are running totals over the whole
            // string.
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // Values are stored in units of 1e-5 degrees; a running total of 2221524 becomes
            // 22.21524.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }
        return poly;
    }

    // 弹出路线规划的窗口

    private void ShowWindowDialog(String title, final double lat,
                                  final double lng, final double streetlat, final double streetlng) {
        // Stored in fields so that the periodic message 1 can request the same destination again.
        triplat = lat;
        triplng = lng;
        View view = LayoutInflater.from(mContext).inflate(R.layout.map_window,
                null);
        TextView tv = (TextView) view.findViewById(R.id.map_window_title);
        final Button road = (Button) view.findViewById(R.id.map_window_road);
        final Button streetview = (Button) view
                .findViewById(R.id.map_window_streetview);
        Button cancel = (Button) view.findViewById(R.id.single_map_window_cancel);
        tv.setText(title);
        if (window == null) {
            window = new AlertDialog.Builder(mContext).create();
            // show is called before setContentView on the dialog's window, which is the order
            // needed for the dialog's window to accept the custom view.
            window.show();
            window.setCancelable(true);
            window.setCanceledOnTouchOutside(true);
        }
        if (window != null) {
            window.show();
            window.getWindow().setContentView(view);
        }
        road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts before IsRoad is set, so the first route and later refreshes
                // both go through message 0.
                getRoadData(lat, lng);
                IsRoad = true;
                window.dismiss();
            }
        });

        streetview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same no-street-view test as the marker icon choice in SetLatLngToMapView.
                if ((streetlat == 0) && (streetlng == 0)) {
                    Toast.makeText(mContext, mContext.getString(R.string.no_streetview), Toast.LENGTH_SHORT)
                            .show();
                    window.dismiss();
                    return;
                }
                Intent intent = new Intent(MapActivity.this,
                        StreetViewActivity.class);
                intent.putExtra("StreetMapLat", streetlat);
                intent.putExtra("StreetMapLng", streetlng);
                startActivity(intent);
                window.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }

            }
        });
    }

    class RefreshListener implements View.OnClickListener {
        // 刷新按钮的响应事件
        @Override
        public void onClick(View v) {
        }
    }

    // 点击infowindow后弹出路线规划的窗口
    class MyOnInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
        @Override
        public void onInfoWindowClick(Marker clickedMarker) {
            // Only heritage markers are in markers, so clicking the user's own info window does
            // nothing.
            for (Marker marker : markers) {
                if (clickedMarker.equals(marker)) {
                    // The site is found by comparing the marker title with the name for the
                    // current language, the same field chosen when the marker was created. Every
                    // site sharing that title calls ShowWindowDialog, and the shared dialog ends
                    // up showing the last match.
                    String title = clickedMarker.getTitle();
                    for (int i = 0; i < heritageList.size(); i++) {
                        boolean IsMarker = false;
                        wh_heritage wh = heritageList.get(i);
                        if (Language.equals("zhHans")) {
                            if (wh.name_zhHans.equals(title))
                                IsMarker = true;
                        } else if (Language.equals("zhHant")) {
                            if (wh.name_zhHant.equals(title))
                                IsMarker = true;
                        } else if (Language.equals("en")) {
                            if (wh.name_eng.equals(title))
                                IsMarker = true;
                        } else {
                            if (wh.name_prt.equals(title))
                                IsMarker = true;
                        }
                        if (IsMarker) {
                            double streetlat = Double
                                    .parseDouble(wh.latitude_street_view);
                            double streetlng = Double
                                    .parseDouble(wh.longitude_street_view);
                            // The route destination is the marker's position, and the street-view
                            // coordinates come from the matched site.
                            ShowWindowDialog(title, marker.getPosition().latitude,
                                    marker.getPosition().longitude, streetlat,
                                    streetlng);
                        }
                    }
                }
            }
        }
    }

    // 自定义的InfoWindowAdapter
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once when the adapter is built in onCreate, then reused and re-rendered for
         * every marker.
         */
        private final View mWindow = getLayoutInflater().inflate(
                R.layout.custom_info_window, null);


        @Override
        public View getInfoWindow(Marker marker) {
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        // 更新自定义界面
        private void render(Marker marker, View view) {
            ImageView iv_badge = (ImageView) view
                    .findViewById(R.id.badge);
            ((ImageView) view.findViewById(R.id.go_badge)).setImageBitmap(null);
            iv_badge.setImageBitmap(null);
            for (Marker mar : markers) {
                if (marker.equals(mar)) {
                    ((ImageView) view.findViewById(R.id.go_badge)).setImageResource(R.drawable.btnroute);
                    String markerTitle = marker.getTitle();
                    int id = 0;
                    for (int i = 0; i < heritageList.size(); i++) {
                        boolean IsMarker = false;
                        wh_heritage wh = heritageList.get(i);
                        if (Language.equals("zhHans")) {
                            if (wh.name_zhHans.equals(markerTitle))
                                IsMarker = true;
                        } else if (Language.equals("zhHant")) {
                            if (wh.name_zhHant.equals(markerTitle))
                                IsMarker = true;
                        } else if (Language.equals("en")) {
                            if (wh.name_eng.equals(markerTitle))
                                IsMarker = true;
                        } else {
                            if (wh.name_prt.equals(markerTitle))
                                IsMarker = true;
                        }
                        if (IsMarker) {
                            // The badge resource is derived from the site's icon file name: an
                            // icon_url of "a12.png" becomes "smla12", looked up as a drawable in
                            // this package; an unknown name gives id 0.
                            String name = "sml" + wh.icon_url.replace(".png", "");
                            id = mContext.getResources().getIdentifier(name,
                                    "drawable", mContext.getPackageName());
                            iv_badge.setImageResource(id);
                            String title = marker.getTitle();
                            TextView titleUi = ((TextView) view
                                    .findViewById(R.id.title));
                            if (title != null) {
                                // Spannable string allows us to edit the
                                // formatting of the text.
                                SpannableString titleText = new SpannableString(
                                        title);
                                titleText.setSpan(new ForegroundColorSpan(
                                                Color.BLACK), 0, titleText.length(),
                                        0);
                                titleUi.setText(titleText);
                            } else {
                                titleUi.setText("");
                            }
                        }
                    }
                }
            }
            // The user's marker gets only its title; both images stay cleared from the reset
            // above.
            if (marker.equals(myMarker)) {
                String title = marker.getTitle();
                TextView titleUi = ((TextView) view
                        .findViewById(R.id.title));
                if (title != null) {
                    // Spannable string allows us to edit the formatting of
                    // the text.
                    SpannableString titleText = new SpannableString(title);
                    titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                            titleText.length(), 0);
                    titleUi.setText(titleText);
                } else {
                    titleUi.setText("");
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除handler中的消息及消息处理方法
        handler.removeCallbacksAndMessages(null);
        // 如果地图不是null，把地图清空
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 移除handler中的消息及消息处理方法
        handler.removeCallbacksAndMessages(null);
        //关闭GPS服务
        Intent gpsStop = new Intent(GPSService.SERVICE_PACKAGE);
        // The GPS service is controlled by a start intent whose ACTION extra carries the command.
        gpsStop.putExtra("ACTION", GPSService.GPSServiceCommand.STOP);
        mContext.startService(gpsStop);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The GPS service is only started when Tools reports GPS as open; the refresh loop runs
        // either way and then uses the stored or fallback position.
        if (Tools.isGPSopen(mContext)) {
            //打开GPS服务
            Intent gpsStart = new Intent(GPSService.SERVICE_PACKAGE);
            gpsStart.putExtra("ACTION", GPSService.GPSServiceCommand.START);
            mContext.startService(gpsStart);
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                // The first tick is sent at once, so the map is drawn as soon as the activity
                // resumes and then every PostTimes milliseconds.
                handler.sendEmptyMessage(1); // 发送消息
                handler.postDelayed(this, PostTimes); // 延时40秒钟
            }
        });
    }

    // 点击我的位置标记时播放动画
    class MarkListener implements GoogleMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.equals(myMarker)) {
                MarkerAnimation(marker);
            }
            // Returning false keeps the map's default click handling, which centres on the marker
            // and opens its info window.
            return false;
        }

    }
}
