/*
 * Wraps a map polygon as an overlay view. Setters store stroke, fill and vertex values in fields
 * and, once the polygon exists, push them to it. addTopMap builds PolygonOptions from those fields
 * and adds the polygon to an AMap, so properties may arrive before or after attachment. remove
 * detaches the polygon and clears the reference, after which setters only update fields until the
 * next addTopMap.
 */
package com.galrenex.map.view.polygon;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.view.OverlayView;

import java.util.ArrayList;
import java.util.List;

public class GDPolygon extends QPolygon implements OverlayView<AMap> {

    private Polygon polygon;

    private PolygonOptions options;

    /**
     * Built by setPoints and null until it first runs; addTopMap passes whatever list is current.
     */
    private List<LatLng> points;

    private boolean dottedStroke;

    /**
     * ARGB default, used when no setter runs before addTopMap.
     */
    private int fillColor = 0xaaffff00;

    private int width = 5;

    private int color = 0xaa00ff00;

    public GDPolygon(Context context) {
        super(context);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isDottedStroke() {
        return dottedStroke;
    }

    public void setDottedStroke(boolean dottedStroke) {
        this.dottedStroke = dottedStroke;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    @Override
    public void setFillColor(int color) {
        this.fillColor = color;
        if (polygon != null) {
            polygon.setFillColor(color);
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        if (polygon != null) {
            polygon.setStrokeWidth(width);
        }
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (polygon != null) {
            polygon.setStrokeColor(color);
        }
    }

    @Override
    public void setPoints(ReadableArray points) {
        // Each element must be a map with numeric latitude and longitude keys. A fresh list
        // replaces the previous one rather than appending, so an empty array leaves no vertices.
        List<LatLng> list = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            ReadableMap location = points.getMap(i);
            double latitude = location.getDouble("latitude");
            double longitude = location.getDouble("longitude");

            LatLng latLng = new LatLng(latitude, longitude);

            list.add(latLng);
        }
        this.points = list;
        if (polygon != null) {
            polygon.setPoints(this.points);
        }
    }

    @Override
    public void addTopMap(AMap map) {
        options = new PolygonOptions();
        options.setPoints(getPoints());
        options.fillColor(getFillColor());
        options.strokeWidth(width);
        options.strokeColor(getColor());

        // The returned Polygon is kept so the setters and remove can act on the live overlay.
        polygon = map.addPolygon(options);

    }

    @Override
    public void remove() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }

    @Override
    public Object getOverlayView() {
        return this.polygon;
    }
}
