/*
 * Registers the map's native modules and the view managers for the map and its overlays. Modules
 * are fetched through getInstance with the React context, so the other modules and JS share the
 * same instances. A new view manager of each type is created on each call.
 */
package com.mapunit;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galrenex.map.manager.ArcManager;
import com.galrenex.map.manager.CircleManager;
import com.galrenex.map.manager.MarkerManager;
import com.galrenex.map.manager.PolygonManager;
import com.galrenex.map.manager.PolylineManager;
import com.galrenex.map.manager.mapview.MapViewManager;
import com.galrenex.map.module.MapConfig;
import com.galrenex.map.module.RoutePlanSearchModule;
import com.galrenex.map.module.location.QGeolocationModule;
import com.galrenex.map.module.navi.QNaviGuideModule;
import com.galrenex.map.module.search.QMapSearchModule;

import java.util.Arrays;
import java.util.List;

/**
 * The map modules and the map view with its overlays. The modules are registered through their getInstance, so that the modules that call
 * each other share one instance with the ones JS calls.
 */
public class UtilMapPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The explicit type argument lets modules of different classes go into one
        // List<NativeModule>.
        return Arrays.<NativeModule>asList(
                MapConfig.getInstance(reactContext),
                QGeolocationModule.getInstance(reactContext),
                QMapSearchModule.getInstance(reactContext),
                QNaviGuideModule.getInstance(reactContext),
                RoutePlanSearchModule.getInstance(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // One manager for the map view and one for each overlay type: markers, polylines,
        // polygons, circles and arcs.
        return Arrays.<ViewManager>asList(new MapViewManager(), new MarkerManager(), new PolylineManager(),
                new PolygonManager(), new CircleManager(), new ArcManager());
    }
}
