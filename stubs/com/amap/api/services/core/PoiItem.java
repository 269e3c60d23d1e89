package com.amap.api.services.core;

import amapdata.Places;

/** Stand-in for AMap search's place near a point: how far and in which direction from it. */
public class PoiItem extends PoiItemV2 {
    private final int distance;
    private final String direction;

    public PoiItem(Places.Place place, double fromLat, double fromLng) {
        super(place);
        distance = (int) Math.round(place.distanceTo(fromLat, fromLng));
        direction = Places.direction(fromLat, fromLng, place.latitude, place.longitude);
    }

    public int getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }

    public String getAdName() {
        return place.district;
    }

    public String getBusinessArea() {
        return place.township;
    }
}
