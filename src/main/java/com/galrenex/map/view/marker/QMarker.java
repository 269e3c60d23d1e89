/*
 * An abstract marker view on the map. Each abstract setter is a prop that JS sets and that a
 * map-specific subclass applies to its own marker. It holds no state itself, so every prop must be
 * stored or applied by the subclass.
 */
package com.galrenex.map.view.marker;

import android.content.Context;
import android.view.View;

/**
 * A marker child of the map view, whatever the map; its props are these setters.
 */
public abstract class QMarker extends View {
    public QMarker(Context context) {
        super(context);
    }

    /**
     * The title text; the subclass decides where it is shown.
     */
    public abstract void setTitle(String title);

    /**
     * The latitude and longitude arrive as separate doubles, not as a point object.
     */
    public abstract void setPosition(double latitude, double longitude);

    public abstract void setIcon(String icon);

    public abstract void setRotate(float rotate);

    public abstract void setFlat(boolean flat);

    public abstract void setDraggable(boolean draggable);

    public abstract void setActive(boolean active);

    public abstract void setPropActive(boolean active);

    public abstract void setZIndex(int zIndex);

    public abstract void setInfoWindowYOffset(float yOffset);

    public abstract void setAnchor(float anchorX, float anchorY);

    public abstract void setMarkerClickable(boolean markerClickable);
}
