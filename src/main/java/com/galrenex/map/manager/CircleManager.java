/*
 * Exposes GDCircle views to JS as "GDCircle": createViewInstance makes one per JS element, and
 * each prop setter forwards its value to the view, unpacking the center map into two doubles.
 */
package com.galrenex.map.manager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.map.view.circle.GDCircle;

/**
 * The JS circle "GDCircle", a child of the map view.
 */
public class CircleManager extends SimpleViewManager<GDCircle> {

    @Override
    public String getName() {
        return "GDCircle";
    }

    @Override
    protected GDCircle createViewInstance(ThemedReactContext context) {
        return new GDCircle(context);
    }

    @ReactProp(name = "center")
    public void setCenter(GDCircle circle, ReadableMap center) {
        // center must carry numeric latitude and longitude keys; they are passed in that order.
        circle.setCenter(center.getDouble("latitude"), center.getDouble("longitude"));
    }

    @ReactProp(name = "radius")
    public void setRadius(GDCircle circle, int radius) {
        circle.setRadius(radius);
    }

    /**
     * fillColor and color are separate props with the same default, so a circle's fill and stroke
     * both start with that color unless one is set.
     */
    @ReactProp(name = "fillColor", customType = "Color", defaultInt = 0xAAFF0000)
    public void setFillColor(GDCircle circle, int color) {
        circle.setFillColor(color);
    }

    @ReactProp(name = "color", customType = "Color", defaultInt = 0xAAFF0000)
    public void setColor(GDCircle circle, int color) {
        circle.setColor(color);
    }

    /**
     * Defaults to 4 when absent, the same as the arc's width.
     */
    @ReactProp(name = "width", defaultInt = 4)
    public void setWidth(GDCircle circle, int width) {
        circle.setWidth(width);
    }

    /**
     * An absent prop arrives as false, so the stroke is solid unless JS sets it.
     */
    @ReactProp(name = "dottedStroke")
    public void setDottedStroke(GDCircle circle, boolean dotted) {
        circle.setDottedStroke(dotted);
    }
}
