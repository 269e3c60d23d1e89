package com.galrenex.map.view.circle;

import android.content.Context;
import android.view.View;

/**
 * A circle child of the map view, whatever the map; its props are these setters.
 */
public abstract class QCircle extends View {
    public QCircle(Context context) {
        super(context);
    }

    public abstract void setCenter(double latitude, double longitude);

    public abstract void setRadius(int radius);

    public abstract void setFillColor(int fillColor);

    public abstract void setColor(int color);

    public abstract void setWidth(int width);
}
