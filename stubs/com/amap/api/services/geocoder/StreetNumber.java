package com.amap.api.services.geocoder;

/** Stand-in for AMap's street number near a point: how far and in which direction it lies. */
public class StreetNumber {
    private final String street;
    private final String number;
    private final float distance;
    private final String direction;

    StreetNumber(String street, String number, float distance, String direction) {
        this.street = street;
        this.number = number;
        this.distance = distance;
        this.direction = direction;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public float getDistance() {
        return distance;
    }

    public String getDirection() {
        return direction;
    }
}
