/*
 * Every address getter returns null here whatever the options say, whereas AMap's fix carries a
 * reverse-geocoded address when one is requested.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for AMap location's fix: an Android fix, in WGS84, with no address (the stand-in client
 * has no address service).
 */
public class AMapLocation extends Location {
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_NETWORK = 6;

    public AMapLocation(Location location) {
        super(location);
    }

    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_NETWORK;
    }

    public String getCoordType() {
        return "WGS84";
    }

    public String getAddress() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getLocationDetail() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNum() {
        return null;
    }

    public String getBuildingId() {
        return null;
    }

    public String getFloor() {
        return null;
    }
}
