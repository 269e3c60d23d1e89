package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import amapdata.Places;

/** Stand-in for AMap's geocoding answer: the place an address stands for. */
public class GeocodeAddress {
    private final Places.Place place;

    GeocodeAddress(Places.Place place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getFormatAddress() {
        return place.formatAddress();
    }

    /**
     * Fixed in this stub; AMap reports the country the geocoding service returns.
     */
    public String getCountry() {
        return "中国";
    }

    public String getProvince() {
        return place.province;
    }

    public String getCity() {
        return place.city;
    }

    public String getDistrict() {
        return place.district;
    }
}
