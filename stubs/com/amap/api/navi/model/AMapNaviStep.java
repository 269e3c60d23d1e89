package com.amap.api.navi.model;

import java.util.List;

/** Stand-in for AMap navigation: one straight step of a path, with its turn icon. */
public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;
    private final int iconType;

    public AMapNaviStep(List<NaviLatLng> coords, int length, int time, int iconType) {
        this.coords = coords;
        this.length = length;
        this.time = time;
        this.iconType = iconType;
    }

    public List<NaviLatLng> getCoords() {
        return coords;
    }

    public int getLength() {
        return length;
    }

    public int getTime() {
        return time;
    }

    public int getIconType() {
        return iconType;
    }
}
