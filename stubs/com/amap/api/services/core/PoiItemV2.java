package com.amap.api.services.core;

import amapdata.Places;

/** Stand-in for AMap search's place in a keyword or nearby search. */
public class PoiItemV2 {
    protected final Places.Place place;

    public PoiItemV2(Places.Place place) {
        this.place = place;
    }

    /**
     * Built here from the adcode and the name's hash; AMap returns the service's own POI id.
     */
    public String getPoiId() {
        return place.adcode + "-" + place.name.hashCode();
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getCityName() {
        return place.city;
    }

    public String getProvinceName() {
        return place.province;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }
}
