/*
 * Exposes location and geocoding to React Native under the name QGeolocationModule and forwards
 * each call to either a Google-backed or an AMap-backed implementation. The module is a lazily
 * created singleton. initLocation builds only the backend for the given map type, and each bridge
 * method re-reads the map type from MapConfig to choose a backend. For a map type with neither
 * backend, geocoding calls reject their promise and the other calls do nothing.
 */
package com.galrenex.map.module.location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.module.MapConfig;

import java.util.HashMap;
import java.util.Map;

public class QGeolocationModule extends ReactContextBaseJavaModule {
  //Note 定位管理类
  private final ReactApplicationContext reactContext;
  private GoogleGeoLocation googleGeoLocation;
  private GaodeGeoLocation gaodeGeoLocation;
  private static final String MODULE_NAME = "QGeolocationModule";

  private static volatile QGeolocationModule instance;

  /**
   * Double-checked locking on the volatile field creates the module once; the context from the
   * first call is kept and later contexts are ignored.
   */
  public static QGeolocationModule getInstance(ReactApplicationContext context) {
    if (instance == null) {
      synchronized (QGeolocationModule.class) {
        if (instance == null) {
          instance = new QGeolocationModule(context);
        }
      }
    }
    return instance;
  }

  private QGeolocationModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * Must be called with the same map type that MapConfig later reports, because each bridge method
   * uses only the field for that type. Calling it again replaces that backend with a new one.
   */
  public void initLocation(int mapType) {
    if (mapType == MapConfig.MAP_TYPE_GOOGLE) {
      googleGeoLocation = new GoogleGeoLocation(reactContext);
    } else if (mapType == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation = new GaodeGeoLocation(reactContext);
    }
  }

  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    // Coordinate-type constants exposed to JavaScript as plain numbers.
    constants.put("BMK09LL", 1);
    constants.put("BMK09MC", 2);
    constants.put("GCJ02", 3);
    return constants;
  }

  @ReactMethod
  public void setOptions(ReadableMap locationOpts) {
    if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GOOGLE) {
      googleGeoLocation.setOptions(locationOpts);
    } else if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation.setOptions(locationOpts);
    }
  }

  @ReactMethod
  public void start() {
    if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GOOGLE) {
      googleGeoLocation.start();
    } else if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation.start();
    }
  }

  @ReactMethod
  public void stop() {
    if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GOOGLE) {
      googleGeoLocation.stop();
    } else if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation.stop();
    }
  }

  @ReactMethod
  public void geocode(String fullAddress, String city, Promise promise) {
    // Only map type 3 supports forward geocoding. With any other type the promise is rejected.
    if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation.geocode(fullAddress, city, promise);
    } else {
      // Uses the same '-1' code as the AMap search listener, so callers can handle both rejections
      // the same way.
      promise.reject("-1", "geocode is not supported for this map type");
    }
  }

  @ReactMethod
  public void reverseGeoCode(double latitude, double longitude, Promise promise) {
    if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GOOGLE) {
      googleGeoLocation.reverseGeoCode(latitude, longitude, promise);
    } else if (MapConfig.getInstance(reactContext).getMapType() == MapConfig.MAP_TYPE_GAODE) {
      gaodeGeoLocation.reverseGeoCode(latitude, longitude, promise);
    } else {
      promise.reject("-1", "reverseGeoCode is not supported for this map type");
    }
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
