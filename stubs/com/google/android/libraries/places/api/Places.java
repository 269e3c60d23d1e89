package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stand-in for the Google Places SDK (not served by a reachable registry), a client of Google's
 * cloud: there is no such service here, so initializing it does nothing.
 */
public final class Places {
    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
    }
}
