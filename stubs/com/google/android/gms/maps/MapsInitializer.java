// Stand-in for Google Maps Android API (com.google.android.gms.maps.MapsInitializer): makes the
// factories usable before a map is shown (a map being created does it too).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static boolean initialized = false;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null");
        // Only sets a flag here; the Maps API loads its map code from Google Play services.
        initialized = true;
    }

    static void checkInitialized() {
        if (!initialized)
            throw new IllegalStateException("Maps are not initialized: call MapsInitializer.initialize first");
    }
}
