package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

/** Stand-in for AMap navigation's route end: a coordinate, or a name to be placed. */
public class NaviPoi {
    private final String name;
    private final LatLng coordinate;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
