package com.galrenex.libmirror;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/** The hotspot's switch, which belongs to the device: Robolectric has none for getWifiApState. */
@Implements(WifiManager.class)
public class ShadowHotspot extends ShadowWifiManager {
    /** 13 is WIFI_AP_STATE_ENABLED, 11 WIFI_AP_STATE_DISABLED. */
    public static int apState = 13;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }
}
