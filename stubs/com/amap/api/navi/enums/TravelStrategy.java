package com.amap.api.navi.enums;

/** Stand-in for AMap navigation: one route, or several to choose from. */
public enum TravelStrategy {
    SINGLE, MULTIPLE
}
