// Stand-in for Google Maps Android API (com.google.android.gms.maps.GoogleMap): no tiles are drawn; the
// map keeps its markers, polylines and camera, calls the listeners the app sets as a user's tap would,
// and shows the info window view in the map's frame. clickMarker and clickInfoWindow are a user's taps.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private ViewGroup frame;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(ViewGroup frame) {
        this.frame = frame;
    }

    void attachTo(ViewGroup frame) {
        hideInfoWindow();
        this.frame = frame;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // No animation is drawn: the camera is at its destination at once (the app passes no callback).
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cameraPosition = update.position;
    }

    // Called by Marker and Polyline.

    public void showInfoWindow(Marker marker) {
        checkOnMap(marker);
        View view = null;
        // If there is no adapter, or both of its methods give null, the real map shows its default
        // window with the marker's title and snippet. This stub shows no window at all.
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null)
                view = infoWindowAdapter.getInfoContents(marker);
        }
        hideInfoWindow();
        if (view == null)
            return;
        infoWindowMarker = marker;
        infoWindowView = view;
        if (frame != null) {
            if (view.getParent() instanceof ViewGroup)
                ((ViewGroup) view.getParent()).removeView(view);
            // The real map draws the info window as a static image, inside its own frame when the
            // view comes from getInfoContents. This stub adds the view itself, as a live child of
            // the map's frame.
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    private void hideInfoWindow() {
        if (infoWindowView != null && frame != null)
            frame.removeView(infoWindowView);
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private void checkOnMap(Marker marker) {
        if (!markers.contains(marker))
            throw new IllegalArgumentException("marker is not on this map: " + marker.getTitle());
    }

    // For tests: what the map keeps, and a user's taps.

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public View getInfoWindowView() {
        return infoWindowView;
    }

    // A tap on a marker: the listener first; unless it consumed the tap, the map opens the marker's
    // info window and centres the camera on it, as the real map does.
    public void clickMarker(Marker marker) {
        checkOnMap(marker);
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
            return;
        showInfoWindow(marker);
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom,
                cameraPosition.tilt, cameraPosition.bearing);
    }

    // A tap on the open info window of the marker.
    public void clickInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker)
            throw new IllegalStateException("the info window of this marker is not shown");
        if (onInfoWindowClickListener != null)
            onInfoWindowClickListener.onInfoWindowClick(marker);
    }
}
