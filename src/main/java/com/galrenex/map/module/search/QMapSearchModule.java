/*
 * React Native module, shared as one lazily created instance, that exposes the search calls to
 * JavaScript under the name QMapSearchModule and forwards each to a GDMapSearch. initSearch has to
 * run before any forwarded call, since each dereferences the GDMapSearch field it creates. Calling
 * it again replaces that object and its listeners.
 */
package com.galrenex.map.module.search;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class QMapSearchModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "QMapSearchModule";

    private GDMapSearch gdMapSearch;
    private GoogleMapSearch googleMapSearch;

    private ReactApplicationContext reactContext;
    private static QMapSearchModule instance;

    /**
     * Double-checked creation: only the first context passed is kept, and later calls return the
     * same instance whatever context they pass.
     */
    public static QMapSearchModule getInstance(ReactApplicationContext context) {
        if (instance == null) {
            synchronized (QMapSearchModule.class) {
                if (instance == null) {
                    instance = new QMapSearchModule(context);
                }
            }
        }
        return instance;
    }

    private QMapSearchModule(ReactApplicationContext context) {
        super(context);
        this.reactContext = context;
    }

    public void initSearch(int mapType) {
        // Every call builds a fresh GDMapSearch, whose PoiSearchV2 and Inputtips are created again
        // from the same context.
        gdMapSearch = new GDMapSearch(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void requestSuggestion(String region, String query, Promise promise) {
        gdMapSearch.requestSuggestion(region, query, promise);
    }

    @ReactMethod
    public void searchInCity(String city, String query, int currentPage, Promise promise) {
        gdMapSearch.searchInCity(city, query, currentPage, promise);
    }

    @ReactMethod
    public void searchNearby(ReadableMap options, Promise promise) {
        gdMapSearch.searchNearby(options, promise);
    }

    @ReactMethod
    public void sugSearchDestroy() {
        gdMapSearch.sugSearchDestroy();
    }

    @ReactMethod
    public void poiSearchDestroy() {
        gdMapSearch.poiSearchDestroy();
    }

    @ReactMethod
    public void getGooglePoiDetail(String placeId, Promise promise) {
    }
}
