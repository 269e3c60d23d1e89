/*
 * Immutable route-planning endpoint made only through its two factories: one sets just the
 * coordinate, the other just city and name, and the unused fields stay null.
 */
package com.galrenex.map.module.navi.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 路线规划的起点或终点：坐标，或城市加地名
 */
public class PlanNode {
    private final LatLng location;
    private final String city;
    private final String name;

    private PlanNode(LatLng location, String city, String name) {
        this.location = location;
        this.city = city;
        this.name = name;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null, null);
    }

    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        return new PlanNode(null, city, name);
    }

    /**
     * Null for a node made by withCityNameAndPlaceName.
     */
    public LatLng getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }
}
