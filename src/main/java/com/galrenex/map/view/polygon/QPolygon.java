package com.galrenex.map.view.polygon;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;

/**
 * A polygon child of the map view, whatever the map; its props are these setters.
 */
public abstract class QPolygon extends View {
    public QPolygon(Context context) {
        super(context);
    }

    public abstract void setPoints(ReadableArray points);

    public abstract void setFillColor(int color);

    public abstract void setWidth(int width);

    public abstract void setColor(int color);
}
