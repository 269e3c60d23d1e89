package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import amapdata.Places;

/** Stand-in for AMap search's input tip. */
public class Tip extends PoiItemV2 {
    /**
     * Tips come only from a place here and have no setters; the SDK's Tip has setters such as
     * setName.
     */
    Tip(Places.Place place) {
        super(place);
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public String getDistrict() {
        return place.province + place.city + place.district;
    }

    public String getPoiID() {
        return getPoiId();
    }

    public String getTypeCode() {
        return place.typeCode;
    }

    public String getAdcode() {
        return place.adcode;
    }

    public LatLonPoint getPoint() {
        return getLatLonPoint();
    }
}
