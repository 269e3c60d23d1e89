package com.amap.api.services.geocoder;

/** Stand-in for AMap's geocoding query: an address, and the city it is in. */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
