// Stand-in for Google Maps Android API (com.google.android.gms.maps.CameraUpdate): a camera move made by
// CameraUpdateFactory, here the camera position it moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
