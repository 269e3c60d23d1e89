package com.galrenex.map.view.arc;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;

/**
 * An arc child of the map view, whatever the map; its props are these setters.
 */
public abstract class QArc extends View {
    public QArc(Context context) {
        super(context);
    }

    public abstract void setPoints(ReadableArray points);

    public abstract void setWidth(int width);

    public abstract void setColor(int color);
}
