package com.amap.api.navi.model;

/** Stand-in for AMap navigation: where the navigation has got to. */
public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final long time;

    public AMapNaviLocation(NaviLatLng coord, long time) {
        this.coord = coord;
        this.time = time;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public long getTime() {
        return time;
    }

    public boolean isMatchNaviPath() {
        return true;
    }
}
