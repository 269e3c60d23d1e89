/*
 * Registers the JS component "GDMapView" as a ViewGroupManager backed by one GDMapViewManager.
 * Every prop setter, event-emitter setup and child insert or removal is forwarded to that manager.
 * createViewInstance also gives the manager to the single MapInfo and registers MapInfo for the
 * context's lifecycle callbacks. The names in EVENTS become direct events. The child add and
 * remove overrides call super on opposite sides of the manager call.
 */
package com.galrenex.map.manager.mapview;

import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * The JS map view "GDMapView": a TextureMapView made and driven by GDMapViewManager. Its overlay
 * children (GDMarker, GDPolyline, ...) stand at their JS index among the view's children, which
 * is where GDMapViewManager looks for them when they leave.
 */
public class MapViewManager extends ViewGroupManager<TextureMapView> {
    /**
     * Each name becomes a direct event whose JS handler prop has the same name, for example
     * onMapClick.
     */
    private static final String[] EVENTS = {"onMarkerClick", "onMapClick", "onMapPoiClick", "onMapLongClick",
            "onMapStatusChange", "onMapStatusChangeFinish", "onMapLoaded", "onMarkerDrag", "onMarkerDragEnd",
            "onMarkerDragStart"};
    /**
     * One instance serves every map view this manager creates, so its state is shared between
     * them.
     */
    private final GDMapViewManager manager = new GDMapViewManager();
    /**
     * Single MapInfo for all views; createViewInstance refreshes its manager and adds it as a
     * lifecycle listener on each view's context.
     */
    private final MapInfo mapInfo = new MapInfo();

    @Override
    public String getName() {
        return "GDMapView";
    }

    @Override
    protected TextureMapView createViewInstance(ThemedReactContext context) {
        TextureMapView mapView = manager.getMapView(context);
        mapInfo.setManager(manager);
        // Lets MapInfo receive the host's resume, pause and destroy callbacks for the map.
        context.addLifecycleEventListener(mapInfo);
        return mapView;
    }

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, TextureMapView view) {
        manager.addEventEmitters(reactContext, view);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Example: "onMapClick" maps to {"registrationName": "onMapClick"}; the loop does this for
        // each of the ten names.
        MapBuilder.Builder<String, Object> events = MapBuilder.builder();
        for (String event : EVENTS) {
            events.put(event, MapBuilder.of("registrationName", event));
        }
        return events.build();
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true tells React Native not to lay out this view's children itself; overlay
        // children are left to the map.
        return true;
    }

    @Override
    public void addView(TextureMapView parent, View child, int index) {
        // super inserts the child first, so it already sits at index in parent when the manager
        // handles it.
        super.addView(parent, child, index);
        manager.addView(parent, child, index);
    }

    @Override
    public void removeViewAt(TextureMapView parent, int index) {
        // The manager runs first, while the leaving child is still at index; after super removes
        // it, that index would point at another child or at nothing.
        manager.removeViewAt(parent, index);
        super.removeViewAt(parent, index);
    }

    @ReactProp(name = "zoomControlsVisible")
    public void setZoomControlsVisible(TextureMapView mapView, boolean value) {
        manager.setZoomControlsVisible(mapView, value);
    }

    @ReactProp(name = "baiduHeatMapEnabled")
    public void setBaiduHeatMapEnabled(TextureMapView mapView, boolean value) {
        manager.setBaiduHeatMapEnabled(mapView, value);
    }

    @ReactProp(name = "trafficEnabled")
    public void setTrafficEnabled(TextureMapView mapView, boolean value) {
        manager.setTrafficEnabled(mapView, value);
    }

    /**
     * Defaults to 1 when JS omits mapType.
     */
    @ReactProp(name = "mapType", defaultInt = 1)
    public void setMapType(TextureMapView mapView, int value) {
        manager.setMapType(mapView, value);
    }

    /**
     * Zoom defaults when absent: maximum 20, minimum 3 and initial zoom 18.
     */
    @ReactProp(name = "zoomMaxLevel", defaultFloat = 20)
    public void setZoomMaxLevel(TextureMapView mapView, float value) {
        manager.setZoomMaxLevel(mapView, value);
    }

    @ReactProp(name = "zoomMinLevel", defaultFloat = 3)
    public void setZoomMinLevel(TextureMapView mapView, float value) {
        manager.setZoomMinLevel(mapView, value);
    }

    @ReactProp(name = "zoom", defaultFloat = 18)
    public void setZoom(TextureMapView mapView, float value) {
        manager.setZoom(mapView, value);
    }

    @ReactProp(name = "locationEnabled")
    public void setLocationEnabled(TextureMapView mapView, boolean value) {
        manager.setLocationEnabled(mapView, value);
    }

    @ReactProp(name = "myLocationData")
    public void setMyLocationData(TextureMapView mapView, ReadableMap value) {
        manager.setMyLocationData(mapView, value);
    }

    @ReactProp(name = "center")
    public void setCenter(TextureMapView mapView, ReadableMap value) {
        manager.setCenter(mapView, value);
    }

    @ReactProp(name = "zoomGesturesEnabled")
    public void setZoomGesturesEnabled(TextureMapView mapView, boolean value) {
        manager.setZoomGesturesEnabled(mapView, value);
    }

    @ReactProp(name = "scrollGesturesEnabled")
    public void setScrollGesturesEnabled(TextureMapView mapView, boolean value) {
        manager.setScrollGesturesEnabled(mapView, value);
    }

    @ReactProp(name = "overlookingGesturesEnabled")
    public void setOverlookingGesturesEnabled(TextureMapView mapView, boolean value) {
        manager.setOverlookingGesturesEnabled(mapView, value);
    }

    @ReactProp(name = "rotateGesturesEnabled")
    public void setRotateGesturesEnabled(TextureMapView mapView, boolean value) {
        manager.setRotateGesturesEnabled(mapView, value);
    }

    @ReactProp(name = "mapCustomStyle")
    public void setMapCustomStyle(TextureMapView mapView, String value) {
        manager.setMapCustomStyle(mapView, value);
    }

    @ReactProp(name = "mapCenter")
    public void setMapCenter(TextureMapView mapView, ReadableMap value) {
        manager.setMapCenter(mapView, value);
    }

    @ReactProp(name = "zoomToSpanMarkers")
    public void setZoomToSpanMarkers(TextureMapView mapView, ReadableArray value) {
        // Receives an array, which the manager uses to fit the view; its element format is defined
        // there.
        manager.setZoomToSpanMarkers(mapView, value);
    }

    @ReactProp(name = "traceOverlayData")
    public void setTraceOverlayData(TextureMapView mapView, ReadableMap value) {
        manager.setTraceOverlayData(mapView, value);
    }
}
