package com.galrenex.map.view;

/**
 * An overlay child of the map view: it puts its overlay on the map, takes it off, and hands out the
 * map's overlay object (null while it is off the map).
 */
public interface OverlayView<M> {
    void addTopMap(M map);

    void remove();

    Object getOverlayView();
}
