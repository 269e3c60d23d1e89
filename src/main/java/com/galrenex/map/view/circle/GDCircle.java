/*
 * Draws a circle on an AMap from center, radius, fill, stroke colour, stroke width and
 * dotted-stroke props. Each setter stores its value and, once addTopMap has created the circle,
 * also pushes it to the drawn circle. addTopMap reads all stored values at once, so props set
 * earlier take effect then. remove drops the circle and nulls the reference, after which setters
 * only store values again.
 */
package com.galrenex.map.view.circle;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.AMapPara;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.galrenex.map.view.OverlayView;

public class GDCircle  extends QCircle implements OverlayView<AMap> {
    /**
     * Null until setCenter is called; addTopMap passes it on as it is.
     */
    private LatLng center;
    /**
     * Stays 0 until setRadius is called.
     */
    private int radius;
    private int fillColor = 0xAAFF0000;
    private int color = 0xAAFF0000;
    private int width = 4;
    /**
     * False by default, which addTopMap maps to the default line type.
     */
    private boolean dottedStroke;

    private Circle circle;

    public GDCircle(Context context) {
        super(context);
    }

    @Override
    public void setCenter(double latitude, double longitude) {
        this.center = new LatLng(latitude, longitude);
        if (circle != null) {
            circle.setCenter((this.center));
        }
    }

    public LatLng getCenter() {
        return center;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
        if (circle != null) {
            circle.setRadius(radius);
        }
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        if (circle != null) {
            circle.setFillColor(fillColor);
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        if (circle != null) {
            circle.setStrokeColor(color);
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
        if (circle != null) {
            circle.setStrokeWidth(width);
        }
    }

    public boolean isDottedStroke() {
        return dottedStroke;
    }

    public void setDottedStroke(boolean dottedStroke) {
        this.dottedStroke = dottedStroke;
        if (circle != null) {
            // the same mapping as addTopMap's: a dotted stroke is drawn with circles
            circle.setStrokeDottedLineType(dottedStroke ? AMapPara.DOTTEDLINE_TYPE_CIRCLE : AMapPara.DOTTEDLINE_TYPE_DEFAULT);
        }
    }

    @Override
    public void addTopMap(AMap aMap) {
        // Builds the circle from the stored fields in one pass. Calling it again adds another
        // circle and keeps only the newest reference.
        this.circle = aMap.addCircle(new CircleOptions()
                .center(getCenter())
                .radius(getRadius())
                .fillColor(getFillColor())
                .strokeWidth(width)
                .setStrokeDottedLineType(dottedStroke ? AMapPara.DOTTEDLINE_TYPE_CIRCLE : AMapPara.DOTTEDLINE_TYPE_DEFAULT)
                .strokeColor(getColor()));
    }

    @Override
    public void remove() {
        if (circle != null) {
            circle.remove();
            circle = null;
        }
    }

    /**
     * Null before addTopMap and after remove.
     */
    @Override
    public Object getOverlayView() {
        return circle;
    }
}
