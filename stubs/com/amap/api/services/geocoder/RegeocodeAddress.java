package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import amapdata.Places;

/**
 * Stand-in for AMap's reverse-geocoding answer: the area of the nearest place; its street and
 * the places only when they are within the query's radius.
 */
public class RegeocodeAddress {
    private final Places.Place area;
    private final StreetNumber streetNumber;
    private final List<PoiItem> pois;

    RegeocodeAddress(Places.Place area, StreetNumber streetNumber, List<PoiItem> pois) {
        this.area = area;
        this.streetNumber = streetNumber;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return area.area() + streetNumber.getStreet() + streetNumber.getNumber();
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    /**
     * Fixed here; AMap reports the country of the queried point.
     */
    public String getCountry() {
        return "中国";
    }

    public String getCountryCode() {
        return "CN";
    }

    public String getProvince() {
        return area.province;
    }

    public String getCity() {
        return area.city;
    }

    public String getCityCode() {
        return area.cityCode;
    }

    public String getDistrict() {
        return area.district;
    }

    public String getTownship() {
        return area.township;
    }

    /**
     * Always empty here, as is the building below; AMap fills these when the service knows them.
     */
    public String getNeighborhood() {
        return "";
    }

    public String getBuilding() {
        return "";
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
