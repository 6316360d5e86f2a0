// Stand-in for Google Maps Android API (com.google.android.gms.maps.CameraUpdateFactory): makes
// CameraUpdates; like the real one it needs MapsInitializer (or a created map) first.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        MapsInitializer.checkInitialized();
        return new CameraUpdate(position);
    }
}
