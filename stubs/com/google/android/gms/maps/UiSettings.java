// Stand-in for Google Maps Android API (com.google.android.gms.maps.UiSettings): the map's on-screen
// controls and gestures. Nothing is drawn or touched, so the switches are not kept.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
