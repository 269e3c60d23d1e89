/*
 * Draws a three-point arc on an AMap from coordinates sent by React Native, and keeps the drawn
 * arc in step with later prop changes. setPoints converts the latitude/longitude maps and keeps
 * the first three as start, middle and end. addTopMap builds ArcOptions from the stored points,
 * width and colour, remembers the map and adds the arc. Setters called before that only store
 * values; afterwards width and colour go straight to the arc, while new points make it redraw.
 */
package com.galrenex.map.view.arc;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.ArcOptions;
import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.view.OverlayView;

import java.util.ArrayList;
import java.util.List;

public class GDArc extends QArc implements OverlayView<AMap> {
    private LatLng pointStart;// 圆弧起点
    private LatLng pointCenter;// 圆弧中点
    private LatLng pointEnd;// 圆弧的终点

    private List<LatLng> points;//点集合

    private Arc arc;
    private ArcOptions arcOptions;
    private AMap aMap;

    private int width = 4;
    private int color = 0xAAFF0000;

    public GDArc(Context context) {
        super(context);
    }

    @Override
    public void setPoints(ReadableArray points) {
        // Each entry must be a map with numeric "latitude" and "longitude". Entries after the
        // third are kept in points but not drawn, and fewer than three make get(1) or get(2)
        // throw.
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            ReadableMap point = points.getMap(i);
            LatLng latLng = new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
            latLngList.add(latLng);
        }
        this.points = latLngList;

        pointStart = latLngList.get(0);
        pointCenter = latLngList.get(1);
        pointEnd = latLngList.get(2);

        // Null until addTopMap, so points set earlier are only stored and picked up when the
        // options are built.
        if (arcOptions != null) {
            arcOptions.point(pointStart, pointCenter, pointEnd);
        }
        // An arc on the map can't take new points, so it is drawn again through them.
        if (arc != null) {
            arc.remove();
            // aMap is set here, because arc is non-null only after addTopMap has stored it.
            arc = aMap.addArc(arcOptions);
        }
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        if (arc != null) {
            arc.setStrokeWidth(width);
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (arc != null) {
            arc.setStrokeColor(color);
        }
    }

    @Override
    public void addTopMap(AMap aMap) {
        arcOptions = new ArcOptions();
        arcOptions.strokeColor(getColor());
        arcOptions.strokeWidth(width);
        arcOptions.point(pointStart, pointCenter, pointEnd);

        this.aMap = aMap;
        arc = aMap.addArc(arcOptions);
    }

    @Override
    public void remove() {
        if (arc != null) {
            arc.remove();
            arc = null;
        }
    }

    /**
     * Null before addTopMap and after remove.
     */
    @Override
    public Object getOverlayView() {
        return arc;
    }
}
