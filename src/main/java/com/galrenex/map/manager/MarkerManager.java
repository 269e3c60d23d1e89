/*
 * Exposes GDMarker views to JS as "GDMarker". React Native creates one view per element and then
 * calls these setters as props change. Each setter forwards its value unchanged, except position
 * and anchor, which are unpacked from maps. Props without an explicit default get the Java zero
 * value (false, 0 or null) when absent or cleared.
 */
package com.galrenex.map.manager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galrenex.map.view.marker.GDMarker;

/**
 * The JS marker "GDMarker", a child of the map view.
 */
public class MarkerManager extends SimpleViewManager<GDMarker> {

    @Override
    public String getName() {
        return "GDMarker";
    }

    @Override
    protected GDMarker createViewInstance(ThemedReactContext context) {
        return new GDMarker(context);
    }

    @ReactProp(name = "title")
    public void setTitle(GDMarker marker, String title) {
        marker.setTitle(title);
    }

    @ReactProp(name = "position")
    public void setPosition(GDMarker marker, ReadableMap position) {
        // position needs numeric latitude and longitude keys.
        marker.setPosition(position.getDouble("latitude"), position.getDouble("longitude"));
    }

    @ReactProp(name = "icon")
    public void setIcon(GDMarker marker, String icon) {
        marker.setIcon(icon);
    }

    /**
     * Fully opaque, 1, when absent, rather than the zero value that would hide the marker.
     */
    @ReactProp(name = "alpha", defaultFloat = 1f)
    public void setAlpha(GDMarker marker, float alpha) {
        marker.setAlpha(alpha);
    }

    /**
     * No default is given, so an absent rotate becomes 0.
     */
    @ReactProp(name = "rotate")
    public void setRotate(GDMarker marker, float rotate) {
        marker.setRotate(rotate);
    }

    @ReactProp(name = "flat")
    public void setFlat(GDMarker marker, boolean flat) {
        marker.setFlat(flat);
    }

    @ReactProp(name = "perspective")
    public void setPerspective(GDMarker marker, boolean perspective) {
        marker.setPerspective(perspective);
    }

    @ReactProp(name = "draggable")
    public void setDraggable(GDMarker marker, boolean draggable) {
        marker.setDraggable(draggable);
    }

    /**
     * active and propActive are separate props that reach different view setters, so setting one
     * does not change the other.
     */
    @ReactProp(name = "active")
    public void setActive(GDMarker marker, boolean active) {
        marker.setActive(active);
    }

    @ReactProp(name = "propActive")
    public void setPropActive(GDMarker marker, boolean active) {
        marker.setPropActive(active);
    }

    @ReactProp(name = "zIndex")
    public void setZIndex(GDMarker marker, int zIndex) {
        marker.setZIndex(zIndex);
    }

    /**
     * Defaults to 1 so an absent scale keeps the icon's own size instead of 0.
     */
    @ReactProp(name = "scale", defaultFloat = 1f)
    public void setScale(GDMarker marker, float scale) {
        marker.setScale(scale);
    }

    @ReactProp(name = "anchor")
    public void setAnchor(GDMarker marker, ReadableMap anchor) {
        // anchor is a map with x and y keys; the doubles are narrowed to float for the view.
        marker.setAnchor((float) anchor.getDouble("x"), (float) anchor.getDouble("y"));
    }

    /**
     * Defaults to true, so markers respond to clicks unless JS passes false.
     */
    @ReactProp(name = "markerClickable", defaultBoolean = true)
    public void setMarkerClickable(GDMarker marker, boolean clickable) {
        marker.setMarkerClickable(clickable);
    }

    @ReactProp(name = "infoWindowYOffset")
    public void setInfoWindowYOffset(GDMarker marker, float yOffset) {
        marker.setInfoWindowYOffset(yOffset);
    }

    /**
     * Info-window sizing defaults: minimum height 100, minimum width 200 and text size 16, each
     * used when JS leaves the prop unset.
     */
    @ReactProp(name = "infoWindowMinHeight", defaultInt = 100)
    public void setInfoWindowMinHeight(GDMarker marker, int minHeight) {
        marker.setInfoWindowMinHeight(minHeight);
    }

    @ReactProp(name = "infoWindowMinWidth", defaultInt = 200)
    public void setInfoWindowMinWidth(GDMarker marker, int minWidth) {
        marker.setInfoWindowMinWidth(minWidth);
    }

    @ReactProp(name = "infoWindowTextSize", defaultInt = 16)
    public void setInfoWindowTextSize(GDMarker marker, int textSize) {
        marker.setInfoWindowTextSize(textSize);
    }
}
