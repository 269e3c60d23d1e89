/*
 * Exposes GDPolyline views to JS as "GDPolyline", forwarding points, line width, color and dotted
 * style to the view unchanged.
 */
package com.galrenex.map.manager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.map.view.polyline.GDPolyline;

/**
 * The JS polyline "GDPolyline", a child of the map view.
 */
public class PolylineManager extends SimpleViewManager<GDPolyline> {

    @Override
    public String getName() {
        return "GDPolyline";
    }

    @Override
    protected GDPolyline createViewInstance(ThemedReactContext context) {
        return new GDPolyline(context);
    }

    @ReactProp(name = "points")
    public void setPoints(GDPolyline polyline, ReadableArray points) {
        polyline.setPoints(points);
    }

    /**
     * The JS prop here is lineWidth, not width as on the other overlays, and it defaults to 10.
     */
    @ReactProp(name = "lineWidth", defaultInt = 10)
    public void setLineWidth(GDPolyline polyline, int width) {
        polyline.setLineWidth(width);
    }

    @ReactProp(name = "color", customType = "Color", defaultInt = 0xaaff0000)
    public void setColor(GDPolyline polyline, int color) {
        polyline.setColor(color);
    }

    /**
     * Named dottedLine here, not dottedStroke; absent means false.
     */
    @ReactProp(name = "dottedLine")
    public void setDottedLine(GDPolyline polyline, boolean dotted) {
        polyline.setDottedLine(dotted);
    }
}
