/*
 * Wraps a map polyline as an overlay view in the same pattern. Width, color, dotted style and
 * points are held in fields, forwarded to the live Polyline when one exists, and read together by
 * addTopMap to build PolylineOptions for the given AMap. remove detaches the line and nulls the
 * reference, after which setters only update fields.
 */
package com.galrenex.map.view.polyline;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.view.OverlayView;

import java.util.ArrayList;
import java.util.List;

public class GDPolyline extends QPolyline implements OverlayView<AMap> {
    private Polyline polyline;

    private boolean dottedLine;

    /**
     * These defaults apply if no setter runs before addTopMap; the color is ARGB.
     */
    private int lineWidth = 10;

    private int color = 0xaaff0000;

    private List<LatLng> points;

    public GDPolyline(Context context) {
        super(context);
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        if (polyline != null) {
            polyline.setDottedLine(dottedLine);
        }
    }

    @Override
    public void setPoints(ReadableArray points) {
        // Builds a new list from maps with latitude and longitude keys and replaces any earlier
        // points as a whole.
        List<LatLng> list = new ArrayList<>();

        for (int i = 0; i < points.size(); i++) {
            ReadableMap location = points.getMap(i);
            double latitude = location.getDouble("latitude");
            double longitude = location.getDouble("longitude");

            LatLng latLng = new LatLng(latitude, longitude);

            list.add(latLng);
        }
        this.points = list;

        if (polyline != null) {
            polyline.setPoints(this.points);
        }
    }
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setLineWidth(int width) {
        this.lineWidth = width;
        if (polyline != null) {
            polyline.setWidth(width);
        }

    }
    public int getLineWidth() {
        return this.lineWidth;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (polyline != null) {
            polyline.setColor(color);
        }
    }

    @Override
    public void addTopMap(AMap map) {
        PolylineOptions options = new PolylineOptions()
                .width(getLineWidth())
                .color(getColor())
                .setDottedLine(isDottedLine());

        // Reads the current points field, which is null if setPoints has not run yet.
        options.setPoints(getPoints());

        // Keeping the returned Polyline lets setDottedLine, setLineWidth, setColor and remove
        // reach the overlay on the map.
        polyline = map.addPolyline(options);
    }

    @Override
    public void remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    @Override
    public Object getOverlayView() {
        return this.polyline;
    }
}
