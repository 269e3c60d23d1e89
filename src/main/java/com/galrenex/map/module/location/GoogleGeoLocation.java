/*
 * Gives location for map type 2 through Android's LocationManager and Geocoder. start subscribes
 * this listener on the main looper to the GPS provider if it is enabled, otherwise to the network
 * provider. Each fix is reverse-geocoded to one address and sent as a "mapLocation" event.
 * reverseGeoCode resolves or rejects a JS promise instead. started and interval are the only
 * mutable state, and setOptions restarts updates when they are running so that a new interval
 * takes effect.
 */
package com.galrenex.map.module.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.map.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * Location for map type 2 on Android's own LocationManager and Geocoder. Fixes are pushed as
 * "mapLocation" events like the Gaode ones, and reverse geocoding settles a promise.
 */
public class GoogleGeoLocation implements LocationListener {
  private static final String TAG = "GoogleGeoLocation";
  private final ReactApplicationContext reactContext;
  private final LocationManager locationManager;
  private final Geocoder geocoder;
  /**
   * Minimum time between updates in milliseconds, passed as minTime with a minimum distance of 0.
   */
  private long interval = 8000;
  private boolean started;

  public GoogleGeoLocation(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
    this.locationManager = (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);
    this.geocoder = new Geocoder(reactContext, Locale.getDefault());
  }

  public void setOptions(ReadableMap locationOpts) {
    if (locationOpts.hasKey("scanSpan")) {
      // scanSpan is taken as milliseconds because it goes straight to requestLocationUpdates.
      interval = locationOpts.getInt("scanSpan");
    }
    // Options alone never begin updates; they only restart updates that are already running.
    if (started) {
      start();
    }
  }

  public void start() {
    // Clears any earlier request and resets started, so started is true only if this request
    // succeeds.
    stop();
    String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    try {
      locationManager.requestLocationUpdates(provider, interval, 0, this, Looper.getMainLooper());
      started = true;
    } catch (SecurityException | IllegalArgumentException e) {
      Log.e(TAG, "start: " + e.getMessage());
    }
  }

  public void stop() {
    locationManager.removeUpdates(this);
    started = false;
  }

  @Override
  public void onLocationChanged(Location loc) {
    WritableMap result = Arguments.createMap();
    // Address fields are added only when the geocoder finds one; the coordinate fields below are
    // always sent.
    Address address = firstAddress(loc.getLatitude(), loc.getLongitude());
    if (address != null) {
      putAddress(result, address);
    }
    // LocationManager fixes use WGS84, unlike the coordinates of other map types.
    result.putString("coordinateType", "WGS84");
    // radius carries the fix's accuracy in meters.
    result.putDouble("radius", loc.getAccuracy());
    result.putDouble("latitude", loc.getLatitude());
    result.putDouble("longitude", loc.getLongitude());
    result.putDouble("speed", loc.getSpeed());
    result.putDouble("direction", loc.getBearing());
    Utils.onSendEvent(reactContext, "mapLocation", result);
  }

  /**
   * 地理逆编码：地址、城市、区县，以及附近的其他地址
   */
  public void reverseGeoCode(double latitude, double longitude, Promise promise) {
    // Requests up to 5 results. The first fills the top-level address fields and the rest become
    // poiList; with 3 results, poiList holds 2.
    List<Address> addresses = addresses(latitude, longitude, 5);
    if (addresses == null || addresses.isEmpty()) {
      // An unavailable geocoder, an error and an empty result all reject with code "-1".
      promise.reject("-1", "no address");
      return;
    }
    WritableMap result = Arguments.createMap();
    result.putDouble("latitude", latitude);
    result.putDouble("longitude", longitude);
    putAddress(result, addresses.get(0));
    WritableArray poiList = Arguments.createArray();
    // With a single result the sublist is empty, so poiList is an empty array.
    for (Address nearby : addresses.subList(1, addresses.size())) {
      WritableMap item = Arguments.createMap();
      item.putString("name", nearby.getFeatureName());
      item.putString("address", nearby.getAddressLine(0));
      item.putString("city", nearby.getLocality());
      item.putDouble("latitude", nearby.getLatitude());
      item.putDouble("longitude", nearby.getLongitude());
      poiList.pushMap(item);
    }
    result.putArray("poiList", poiList);
    promise.resolve(result);
  }

  private static void putAddress(WritableMap result, Address address) {
    // address and addrStr both hold the first address line.
    result.putString("address", address.getAddressLine(0));
    result.putString("addrStr", address.getAddressLine(0));
    result.putString("country", address.getCountryName());
    result.putString("countryCode", address.getCountryCode());
    result.putString("province", address.getAdminArea());
    result.putString("city", address.getLocality());
    result.putString("district", address.getSubLocality());
    result.putString("street", address.getThoroughfare());
    result.putString("streetNumber", address.getSubThoroughfare());
  }

  private Address firstAddress(double latitude, double longitude) {
    List<Address> addresses = addresses(latitude, longitude, 1);
    return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
  }

  /**
   * The synchronous getFromLocation overload is deprecated in newer Android APIs, hence the
   * suppression.
   */
  @SuppressWarnings("deprecation")
  private List<Address> addresses(double latitude, double longitude, int max) {
    // Without a geocoder service, null is returned; callers treat it as no address.
    if (!Geocoder.isPresent()) {
      return null;
    }
    try {
      return geocoder.getFromLocation(latitude, longitude, max);
    } catch (Exception e) {
      Log.e(TAG, "geocoder: " + e.getMessage());
      return null;
    }
  }
}
