package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for the Google Maps SDK's initializer (play-services-maps is not served by a reachable
 * registry): there is no Google map engine here to prepare, so it reports success (0).
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
