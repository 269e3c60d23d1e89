/*
 * Runs AMap keyword-tip and POI searches for the React layer and answers through promises. The
 * constructor builds one PoiSearchV2 and one Inputtips object and attaches a listener to each.
 * Every request stores its promise in a field, reconfigures the shared search object and starts an
 * asynchronous query. The listener later turns the results into a map with type, code and poiList
 * and settles whatever promise is stored when it runs, which is the latest request's.
 */
package com.galrenex.map.module.search;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResultV2;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class GDMapSearch {
    private String TAG = GDMapSearch.class.getSimpleName();
    private ReactApplicationContext reactContext;
    private PoiSearchV2 poiSearch = null;
    private InputtipsQuery inputtipsQuery = null;
    private Inputtips inputtips = null;
    /**
     * Promises of the latest POI and tip requests; the listeners read these fields when results
     * arrive, so each new request replaces the earlier promise.
     */
    private Promise poiSearchPromise, searchPromise;
    /**
     * 0 after searchInCity, 1 after searchNearby; copied into every result map, including tip
     * results, which carry the value left by the last POI search.
     */
    private int type = 0;
    private String keyWord = "";

    private String cityCode = "";

    public GDMapSearch(ReactApplicationContext context) {
        this.reactContext = context;
        // If the constructor throws, poiSearch stays null and no POI listener is attached; POI
        // searches are then rejected.
        try {
            poiSearch = new PoiSearchV2(reactContext, new PoiSearchV2.Query(keyWord,"", cityCode));
            initPoiSearchListener();
        } catch (AMapException e) {
            e.printStackTrace();
        }
        initSugSearchListener();
    }

    private void initSugSearchListener() {
        // Empty placeholder query; requestSuggestion swaps in the real keyword and region before
        // each request.
        inputtipsQuery = new InputtipsQuery("", "");
        inputtips = new Inputtips(reactContext, inputtipsQuery);
        inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (tipList != null && tipList.size() > 0) {
                    WritableArray poiList = Arguments.createArray();
                    WritableMap writableMap = Arguments.createMap();
                    for (Tip bean : tipList) {
                        WritableMap poi = Arguments.createMap();
                        LatLonPoint latLng = bean.getPoint();
                        // Tips without a point are dropped. For example, three tips where one
                        // lacks coordinates give a poiList of two, and if all lack them the
                        // promise still resolves with an empty list.
                        if (latLng == null) continue;
                        poi.putString("address", bean.getAddress());
                        poi.putString("district", bean.getDistrict());
                        poi.putString("name", bean.getName());
                        poi.putString("poiId", bean.getPoiID());
                        poi.putString("typeCode", bean.getTypeCode());
                        poi.putString("adcode", bean.getAdcode());
                        poi.putDouble("latitude", latLng.getLatitude());
                        poi.putDouble("longitude", latLng.getLongitude());
                        poiList.pushMap(poi);
                    }
                    writableMap.putInt("type", type);
                    writableMap.putInt("code", AMapException.CODE_AMAP_SUCCESS);
                    writableMap.putArray("poiList", poiList);
                    Log.d(TAG, "onGetInputtips===" + tipList.toString());
                    searchPromise.resolve(writableMap);
                } else {
                    // A null or empty tip list rejects with the AMap result code appended to the
                    // message.
                    searchPromise.reject("-1", "搜素失败：" + rCode);
                }
            }
        });
    }

    private void initPoiSearchListener() {
        poiSearch.setOnPoiSearchListener(new PoiSearchV2.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResultV2 poiResult, int rCode) {
                WritableArray poiList = Arguments.createArray();
                WritableMap writableMap = Arguments.createMap();
                // A missing result, a missing list or zero POIs all reject with code -1; items
                // without coordinates are skipped as for tips.
                if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    for (PoiItemV2 bean : poiResult.getPois()) {
                        WritableMap poi = Arguments.createMap();
                        LatLonPoint latLng = bean.getLatLonPoint();
                        if (latLng == null) continue;
                        poi.putString("name", bean.getTitle());
                        poi.putString("address", bean.getSnippet());
                        poi.putString("city", bean.getCityName());
                        poi.putString("province", bean.getProvinceName());
                        poi.putString("uid", bean.getPoiId());
                        poi.putDouble("latitude", latLng.getLatitude());
                        poi.putDouble("longitude", latLng.getLongitude());
                        poiList.pushMap(poi);
                    }
                    writableMap.putInt("type", type);
                    writableMap.putInt("code", AMapException.CODE_AMAP_SUCCESS);
                    writableMap.putArray("poiList", poiList);
                    Log.d(TAG, "onPoiSearched===" + writableMap.toString());
                    poiSearchPromise.resolve(writableMap);
                } else {
                    poiSearchPromise.reject("-1", "搜索失败");
                }
            }

            @Override
            public void onPoiItemSearched(PoiItemV2 poiItemV2, int i) {

            }
        });
    }

    public void requestSuggestion(String region, String query, Promise promise) {
        searchPromise = promise;
        // A new query object per call carries the keyword and region, so earlier suggestion text
        // is not reused in this request.
        inputtipsQuery = new InputtipsQuery(query, region);
        inputtips.setQuery(inputtipsQuery);
        inputtips.requestInputtipsAsyn();
    }

    public void searchInCity(String city, String query, int currentPage, Promise promise) {
        if (poiSearch == null) {
            promise.reject("-1", "搜索失败");
            return;
        }
        poiSearchPromise = promise;
        type = 0;
        PoiSearchV2.Query posQuery = new PoiSearchV2.Query(query, "", city);
        // A non-empty city confines results to that city, e.g. city "Beijing" turns the limit on
        // while "" leaves the search unconfined.
        if (!TextUtils.isEmpty(city)) {
            posQuery.setCityLimit(true);
        } else {
            posQuery.setCityLimit(false);
        }
        // The page number is passed through unchanged from the caller.
        posQuery.setPageNum(currentPage);
        poiSearch.setQuery(posQuery);
        // a bound left by an earlier searchNearby no longer holds
        poiSearch.setBound(null);
        poiSearch.searchPOIAsyn();
    }

    public void searchNearby(ReadableMap options, Promise promise) {
        double near_lat = options.getDouble("latitude");
        double near_lon = options.getDouble("longitude");
        String query = options.getString("keyword");
        if (poiSearch == null) {
            promise.reject("-1", "搜索失败");
            return;
        }
        // The type and promise are set only after the null check, so a rejected call leaves the
        // previous request's state in place.
        type = 1;
        poiSearchPromise = promise;
        // Radius defaults to 1000 and page to 1 when the options omit radius or pageNum; given
        // {radius: 500}, the bound uses 500 and page 1.
        int range = 1000;
        if (options.hasKey("radius")) {
            range = options.getInt("radius");
        }
        int currentPage = 1;
        if (options.hasKey("pageNum")) {
            currentPage = options.getInt("pageNum");
        }
        // Empty city, so the search area comes from the bound set below rather than from a city
        // name.
        PoiSearchV2.Query posQuery = new PoiSearchV2.Query(query, "", "");
        posQuery.setCityLimit(true);
        posQuery.setPageNum(currentPage);
        poiSearch.setQuery(posQuery);
        PoiSearchV2.SearchBound searchBound = new PoiSearchV2.SearchBound(new LatLonPoint(near_lat, near_lon),
                range, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    public void sugSearchDestroy() {
        inputtips = null;
    }

    public void poiSearchDestroy() {
        // After this, searchInCity and searchNearby reject at once through their null checks.
        poiSearch = null;
    }
}
