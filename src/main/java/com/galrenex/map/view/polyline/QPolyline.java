package com.galrenex.map.view.polyline;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;

/**
 * A polyline child of the map view, whatever the map; its props are these setters.
 */
public abstract class QPolyline extends View {
    public QPolyline(Context context) {
        super(context);
    }

    public abstract void setPoints(ReadableArray points);

    public abstract void setLineWidth(int width);

    public abstract void setColor(int color);
}
