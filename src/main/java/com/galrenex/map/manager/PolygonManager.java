/*
 * Exposes GDPolygon views to JS as "GDPolygon", forwarding each prop to the view. The point list
 * goes through as a raw ReadableArray, and the fill and stroke colors have separate defaults.
 */
package com.galrenex.map.manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.map.view.polygon.GDPolygon;

/**
 * The JS polygon "GDPolygon", a child of the map view.
 */
public class PolygonManager extends SimpleViewManager<GDPolygon> {

    @Override
    public String getName() {
        return "GDPolygon";
    }

    @Override
    protected GDPolygon createViewInstance(ThemedReactContext context) {
        return new GDPolygon(context);
    }

    /**
     * The JS array is not parsed here; GDPolygon receives it as is.
     */
    @ReactProp(name = "points")
    public void setPoints(GDPolygon polygon, ReadableArray points) {
        polygon.setPoints(points);
    }

    /**
     * The fill default differs from the stroke default for color, so an unstyled polygon shows two
     * colors.
     */
    @ReactProp(name = "fillColor", customType = "Color", defaultInt = 0xaaffff00)
    public void setFillColor(GDPolygon polygon, int color) {
        polygon.setFillColor(color);
    }

    /**
     * Defaults to 5, one more than the circle and arc widths.
     */
    @ReactProp(name = "width", defaultInt = 5)
    public void setWidth(GDPolygon polygon, int width) {
        polygon.setWidth(width);
    }

    @ReactProp(name = "color", customType = "Color", defaultInt = 0xaa00ff00)
    public void setColor(GDPolygon polygon, int color) {
        polygon.setColor(color);
    }

    /**
     * Absent means false, giving a solid outline.
     */
    @ReactProp(name = "dottedStroke")
    public void setDottedStroke(GDPolygon polygon, boolean dotted) {
        polygon.setDottedStroke(dotted);
    }
}
