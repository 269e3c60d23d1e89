/*
 * Exposes GDArc views to JS as the component "GDArc". React Native creates one view per JS
 * element, then calls each @ReactProp setter as props change, and each setter passes the value
 * unchanged to the view.
 */
package com.galrenex.map.manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.map.view.arc.GDArc;

/**
 * The JS arc "GDArc", a child of the map view.
 */
public class ArcManager extends SimpleViewManager<GDArc> {

    @Override
    public String getName() {
        return "GDArc";
    }

    @Override
    protected GDArc createViewInstance(ThemedReactContext context) {
        return new GDArc(context);
    }

    @ReactProp(name = "points")
    public void setPoints(GDArc arc, ReadableArray points) {
        arc.setPoints(points);
    }

    /**
     * When JS omits or clears width, the view gets 4.
     */
    @ReactProp(name = "width", defaultInt = 4)
    public void setWidth(GDArc arc, int width) {
        arc.setWidth(width);
    }

    /**
     * customType "Color" makes React Native convert a JS color into an ARGB int; defaultInt is
     * used when the prop is absent.
     */
    @ReactProp(name = "color", customType = "Color", defaultInt = 0xAAFF0000)
    public void setColor(GDArc arc, int color) {
        arc.setColor(color);
    }
}
