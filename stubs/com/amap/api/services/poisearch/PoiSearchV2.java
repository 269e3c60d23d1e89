package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.List;

import amapdata.Places;

/**
 * Stand-in for AMap's place search, a client of AMap's cloud. A keyword search finds the places
 * whose name or address holds the keyword, in the query's city when the city is a limit; a bound
 * keeps those within its radius of its centre, nearest first when asked. Pages hold PAGE_SIZE
 * places and are numbered from 1. The answer comes on the main thread.
 */
public class PoiSearchV2 {
    public static final int PAGE_SIZE = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Query q = query;
        SearchBound b = bound;
        List<Places.Place> found = Places.search(q.query, q.cityLimit ? q.city : null);
        if (b != null) {
            found.removeIf(place -> place.distanceTo(b.center.getLatitude(), b.center.getLongitude()) > b.radius);
            if (b.distanceSort) {
                found.sort((x, y) -> Double.compare(x.distanceTo(b.center.getLatitude(), b.center.getLongitude()),
                        y.distanceTo(b.center.getLatitude(), b.center.getLongitude())));
            }
        }
        ArrayList<PoiItemV2> page = new ArrayList<>();
        for (int i = (q.pageNum - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), q.pageNum * PAGE_SIZE); i++) {
            page.add(new PoiItemV2(found.get(i)));
        }
        handler.post(() -> listener.onPoiSearched(new PoiResultV2(page), 1000));
    }

    public static class Query {
        final String query;
        final String city;
        boolean cityLimit;
        int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = isDistanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }
}
