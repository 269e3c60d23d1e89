/*
 * Wraps the AMap location and geocoding SDKs for React Native. Location fixes become maps pushed
 * to JavaScript as 'mapLocation' events, and geocode and reverse-geocode requests are answered
 * through promises. The constructor builds the client option first, then the location client that
 * uses it, then the geocoder and its listener. Both lookups store their promise in one shared
 * field that the single search listener settles, so only one lookup should be in flight at a time.
 */
package com.galrenex.map.module.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.galrenex.map.utils.Utils;

import java.util.List;

public class GaodeGeoLocation {
  private String TAG = "GaodeGeoLocation";
  private ReactApplicationContext reactContext;
  private AMapLocationClient locationClient;
  private AMapLocationClientOption locationClientOption;
  /**
   * Stays null if creating GeocodeSearch throws AMapException, and in that case no search listener
   * is registered.
   */
  private GeocodeSearch geoCoder = null;
  /**
   * Holds the promise of the most recent geocode or reverseGeoCode call; each call overwrites it,
   * and the listener settles whichever promise is stored when the callback fires.
   */
  private Promise geoPromise;

  /**
   * initLocationOptions must run before initLocationClient, because the client applies
   * locationClientOption only when it is non-null. A geocoder failure is printed and swallowed, so
   * location tracking still works.
   */
  public GaodeGeoLocation(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
    this.initLocationOptions();
    this.initLocationClient(reactContext);
    try {
      geoCoder = new GeocodeSearch(reactContext);
      this.initGeoResultListener();
    } catch (AMapException e) {
      e.printStackTrace();
    }
  }

  private void initLocationOptions() {
    AMapLocationClientOption option = new AMapLocationClientOption();
    // Default interval of 8000 ms, the same value setOptions falls back to when scanSpan is
    // absent.
    option.setInterval(8000);
    option.setNeedAddress(true);
    option.setGpsFirst(true);
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    option.setNeedAddress(true);
    this.locationClientOption = option;
  }

  private void initLocationClient(ReactApplicationContext reactContext) {
    try {
      // Consent is recorded before the client is constructed; if either step throws, the exception
      // is only printed.
      AMapLocationClient.updatePrivacyAgree(reactContext.getApplicationContext(), true);
      locationClient = new AMapLocationClient(reactContext);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (locationClientOption != null) {
      locationClient.setLocationOption(locationClientOption);
    }
    // 设置定位监听
    locationClient.setLocationListener(new AMapLocationListener() {
      @Override
      public void onLocationChanged(AMapLocation loc) {
        // A 0,0 fix is dropped; every other fix is forwarded.
        if (loc.getLatitude() != 0 || loc.getLongitude() != 0) {
          // countryCode is always an empty string, town repeats the district value, and street is
          // written twice with the same value.
          WritableMap result = Arguments.createMap();
          result.putString("addrStr", loc.getAddress());
          result.putString("locationDescribe", loc.getDescription());
          result.putString("adCode", loc.getAdCode());
          result.putString("city", loc.getCity());
          result.putString("cityCode", loc.getCityCode());
          result.putString("country", loc.getCountry());
          result.putString("countryCode", "");
          result.putString("province", loc.getProvince());
          result.putString("district", loc.getDistrict());
          result.putString("locationWhere", loc.getLocationDetail());
          result.putString("street", loc.getStreet());
          result.putString("streetNumber", loc.getStreetNum());
          result.putString("coordinateType", loc.getCoordType());
          result.putDouble("radius", loc.getAccuracy()); // 半径
          result.putDouble("latitude", loc.getLatitude()); // 获取纬度
          result.putDouble("longitude", loc.getLongitude()); // 获取经度
          result.putDouble("speed", loc.getSpeed()); // 获取速度
          result.putDouble("direction", loc.getBearing());
          result.putString("buildingId", loc.getBuildingId());
          result.putString("town", loc.getDistrict());
          result.putString("street", loc.getStreet());
          result.putString("floor", loc.getFloor());
          result.putInt("locationType", loc.getLocationType()); // 定位类型
          Log.i(TAG, "setLocationListener:" + result.toString());
          // JavaScript receives the fix only through this event, under the name 'mapLocation'.
          Utils.onSendEvent(reactContext, "mapLocation", result);
        }
      }
    });
  }

  // 初始化Geo查询工具
  private void initGeoResultListener() {
    // One listener serves both search kinds; each callback settles geoPromise once, resolving on
    // success or rejecting with code '-1' and the result ID.
    geoCoder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

      // 逆编码
      @Override
      public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultID) {
        WritableMap result = Arguments.createMap();
        // Success needs both a non-null result and the SDK success code; the reported coordinates
        // come from the query point, not from the resolved address.
        if (regeocodeResult != null && resultID == AMapException.CODE_AMAP_SUCCESS) {
          RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
          RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
          result.putDouble("longitude", query.getPoint().getLongitude());
          result.putDouble("latitude", query.getPoint().getLatitude());
          result.putString("address", regeocodeAddress.getFormatAddress());
          result.putString("locationDescribe", regeocodeAddress.getStreetNumber().getStreet());
          result.putString("city", regeocodeAddress.getCity());
          result.putString("cityCode", regeocodeAddress.getCityCode());
          result.putString("country", regeocodeAddress.getCountry());
          result.putString("countryCode", regeocodeAddress.getCountryCode());
          result.putString("province", regeocodeAddress.getProvince());
          result.putString("district", regeocodeAddress.getDistrict());
          result.putString("town", regeocodeAddress.getTownship());
          Log.d(TAG, " getNeighborhood:" + regeocodeAddress.getNeighborhood() + "==address:" + regeocodeAddress.getFormatAddress() + " getNeighborhood:"+regeocodeAddress.getNeighborhood() +
            "==address:" + regeocodeAddress.getFormatAddress() +
            "==Building:" + regeocodeAddress.getBuilding() +
            "==StreetNumber[street:" + regeocodeAddress.getStreetNumber().getStreet() +
            ",Distance:" + regeocodeAddress.getStreetNumber().getDistance() +
            ",Direction:" + regeocodeAddress.getStreetNumber().getDirection() +
            ",number：" + regeocodeAddress.getStreetNumber().getNumber() + "]");
          // Each POI becomes a map of title, snippet, city, coordinates, direction and distance,
          // with distance converted to a string.
          WritableArray poiList = Arguments.createArray();
          List<PoiItem> pois = regeocodeAddress.getPois();
          if (pois != null && pois.size() > 0) {
            for (PoiItem poi : pois) {
              WritableMap item = Arguments.createMap();
              item.putString("name", poi.getTitle());
              item.putString("address", poi.getSnippet());
              item.putString("city", poi.getCityName());
              item.putDouble("latitude", poi.getLatLonPoint().getLatitude());
              item.putDouble("longitude", poi.getLatLonPoint().getLongitude());
              item.putString("direction", poi.getDirection());
              item.putString("distance", String.valueOf(poi.getDistance()));
              poiList.pushMap(item);
              Log.i(TAG, "==poi:getTitle" + poi.getTitle() + "==getSnippet" + poi.getSnippet() + "==getAdName" + poi.getAdName() + "==getBusinessArea" + poi.getBusinessArea() + "==getTitle" + poi.getTitle());
            }
            // poiList is attached only when at least one POI came back, so an empty search leaves
            // the key absent rather than holding an empty array.
            result.putArray("poiList", poiList);
          }
          geoPromise.resolve(result);
        } else {
          // 查询失败
          geoPromise.reject("-1", "resultID:" + resultID);
        }
      }

      // 地理编码
      @Override
      public void onGeocodeSearched(GeocodeResult geoCodeResult, int resultID) {
        WritableMap result = Arguments.createMap();
        // The list is read only when the result exists, so a null result reaches the reject branch
        // instead of throwing. Only the first candidate address is returned even when several are
        // found.
        List<GeocodeAddress> addressList = geoCodeResult != null ? geoCodeResult.getGeocodeAddressList() : null;
        if (geoCodeResult != null && resultID == AMapException.CODE_AMAP_SUCCESS && addressList != null && !addressList.isEmpty()) {
          GeocodeAddress address = addressList.get(0);
          result.putDouble("longitude", address.getLatLonPoint().getLongitude());
          result.putDouble("latitude", address.getLatLonPoint().getLatitude());
          result.putString("address", address.getFormatAddress());
          // Set to an empty string so the reply has the same key as the reverse result; cityCode,
          // countryCode and town are not included here.
          result.putString("locationDescribe", "");
          result.putString("city", address.getCity());
          result.putString("country", address.getCountry());
          result.putString("province", address.getProvince());
          result.putString("district", address.getDistrict());
          Log.i(TAG, "onGeocodeSearched:");
          geoPromise.resolve(result);
        } else {
          geoPromise.reject("-1", "resultID:" + resultID);
        }
      }
    });
  }

  /**
   * Mutates the shared option object in place. A running client is stopped and not restarted, so
   * the new settings take effect on the next start. Mode, address lookup and mock locations are
   * forced on with every call.
   */
  public void setOptions(ReadableMap locationOpts) {
    AMapLocationClientOption option = locationClientOption;
    if (locationClient.isStarted()) {
      locationClient.stopLocation();
    }
    // Example: {scanSpan: 3000} gives a 3000 ms interval, while a map without scanSpan resets the
    // interval to 8000 ms instead of keeping the previous value.
    int locFrequency = 8000;
    if (locationOpts.hasKey("scanSpan")) {
      locFrequency = locationOpts.getInt("scanSpan");
    }
    option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    option.setInterval(locFrequency);
    option.setNeedAddress(true);
    option.setMockEnable(true);
    // Sensor use changes only when needDeviceDirect is present; otherwise the earlier setting
    // stays.
    if (locationOpts.hasKey("needDeviceDirect")) {
      option.setSensorEnable(locationOpts.getBoolean("needDeviceDirect"));
    }
    locationClient.setLocationOption(option);
  }

  /**
   * Stopping first restarts a running client, so changed options apply and repeated start calls
   * are harmless.
   */
  public void start() {
    if (locationClient.isStarted()) {
      locationClient.stopLocation();
    }
    locationClient.startLocation();
  }

  public void stop() {
    locationClient.stopLocation();
  }

  /**
   * 地理编码
   * @param fullAddress 地址
   * @param city 城市
   * @param promise
   */
  public void geocode(String fullAddress, String city, Promise promise) {
    this.geoPromise = promise;
    // Returns at once; the result arrives later in onGeocodeSearched.
    geoCoder.getFromLocationNameAsyn(new GeocodeQuery(fullAddress, city));
  }

  /**
   * 地理逆编码
   * @param latitude
   * @param longitude
   * @param promise
   */
  public void reverseGeoCode(double latitude, double longitude, Promise promise) {
    this.geoPromise = promise;
    // Searches within a radius of 1000 around the point; the result arrives later in
    // onRegeocodeSearched.
    geoCoder.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 1000, "autonavi"));
  }
}
