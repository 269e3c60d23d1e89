package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

import amapdata.Places;

/**
 * Stand-in for AMap's geocoding, a client of AMap's cloud. An address stands for the place whose
 * name or address it holds, in its city; a point is in the area of the nearest place, on its street
 * when that place is within the query's radius, and near the places within the radius, nearest
 * first. Answers come on the main thread with code 1000.
 */
public class GeocodeSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> addresses = new ArrayList<>();
        Places.Place place = Places.locate(query.locationName, query.city);
        if (place != null) {
            addresses.add(new GeocodeAddress(place));
        }
        handler.post(() -> listener.onGeocodeSearched(new GeocodeResult(addresses), 1000));
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        double lat = point.getLatitude(), lng = point.getLongitude();
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : Places.all()) {
            if (place.distanceTo(lat, lng) <= query.radius) {
                pois.add(new PoiItem(place, lat, lng));
            }
        }
        pois.sort((a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        Places.Place nearest = Places.nearest(lat, lng);
        StreetNumber street = pois.isEmpty() ? new StreetNumber("", "", 0, "")
                : new StreetNumber(nearest.street, nearest.number, pois.get(0).getDistance(),
                Places.direction(nearest.latitude, nearest.longitude, lat, lng));
        RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(nearest, street, pois));
        handler.post(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
