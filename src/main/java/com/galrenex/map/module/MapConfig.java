/*
 * Exposes a React Native module that picks the map provider and sets up that provider's SDKs, at
 * most once per type, in one shared instance. setMapType and setMapTypeAndLicense record the type
 * and then call init. For Google, init initializes Google Maps. For AMap, init sets up the AMap
 * navigation, search and guide modules. For any type, init then starts location for the current
 * type. bindLicense and unBindLicense track the last device and terminal pair, so that binding a
 * different pair recreates the AMap navigation instance.
 */
package com.galrenex.map.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.NaviSetting;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.libraries.places.api.Places;
import com.galrenex.map.module.location.QGeolocationModule;
import com.galrenex.map.module.navi.QNaviGuideModule;
import com.galrenex.map.module.search.QMapSearchModule;
import com.galrenex.map.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MapConfig extends ReactContextBaseJavaModule {
  /** 百度地图 */
  public static final int MAP_TYPE_BAIDU = 1;
  /** 谷歌地图 */
  public static final int MAP_TYPE_GOOGLE = 2;
  /** 高德地图 */
  public static final int MAP_TYPE_GAODE = 3;
  private ReactApplicationContext reactContext;
  private static final String GOOGLE_PLACE_KEY = "com.google.android.place.API_KEY";
  private static final String MODULE_NAME = "MapConfig";
  /**
   * Starts at 0, which matches none of the MAP_TYPE constants, so the first setMapType call with
   * any of them reaches init.
   */
  private int mapType;
  private String lastDeviceID = "";
  private String lastTerminalID = "";
  /**
   * volatile is required for the double-checked locking in getInstance, so another thread cannot
   * see a partly built instance.
   */
  private static volatile MapConfig instance;
  // Map types whose SDKs have already been initialized
  private Map<Integer, Boolean> saveInstallMap;
  private String mDeviceId;
  private String mLicenseKey;

  /**
   * Only the context from the first call is kept; contexts passed on later calls are ignored.
   */
  public static MapConfig getInstance(ReactApplicationContext reactContext) {
    if (instance == null) {
      synchronized (MapConfig.class) {
        if (instance == null) {
          instance = new MapConfig(reactContext);
        }
      }
    }
    return instance;
  }

  private MapConfig(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    saveInstallMap = new HashMap<>();
  }

  public int getMapType() {
    return mapType;
  }

  @ReactMethod
  public void setMapType(int mapType) {
    // Passing the current type again skips init entirely, including the location step.
    if(mapType == this.mapType){
      return;
    }
    this.mapType = mapType;
    init(mapType, reactContext);
  }

  @ReactMethod
  public void setMapTypeAndLicense(int mapType, String deviceId, String licenseKey) {
    // These are stored before the early return, so the getters reflect the latest values even when
    // the map type is unchanged. init only logs them, and only during the first AMap setup.
    mDeviceId = deviceId;
    mLicenseKey = licenseKey;
    if(mapType == this.mapType){
      return;
    }
    this.mapType = mapType;
    init(mapType, reactContext);
  }

  public String getNaviDeviceId(){
    return mDeviceId;
  }

  public String getNaviLicenseKey(){
    return mLicenseKey;
  }

  @ReactMethod
  public void bindLicense(String deviceID, String terminalID, Promise promise){
    try {
      // A comparison happens only when an earlier pair exists; on the first call or after
      // unBindLicense, the pair is simply recorded. Example: after ("A","T1"), a call with
      // ("A","T2") recreates navigation, while ("A","T1") resolves 0 at once.
      if(!TextUtils.isEmpty(lastDeviceID) && !TextUtils.isEmpty(lastTerminalID)){
        if(lastDeviceID.equals(deviceID) && lastTerminalID.equals(terminalID)){
          if (promise != null) {
            promise.resolve(0);
          }
          return;
        } else {
          // Recreate the navigation instance for the new binding
          AMapNavi.destroy();
          // Failures while recreating are printed and swallowed, so the new pair is still stored
          // and the promise still resolves 0.
          try {
            AMapNavi.getInstance(this.reactContext);
            RoutePlanSearchModule.getInstance(reactContext).initNavi();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      lastDeviceID = deviceID;
      lastTerminalID = terminalID;
      if (promise != null) {
        promise.resolve(0);
      }
      Log.d(MODULE_NAME, "License setupLicense deviceID:" + deviceID);
      Log.d(MODULE_NAME, "License setupLicense terminalID:" + terminalID);
    } catch (Exception e) {
      e.printStackTrace();
      // Any other failure rejects with code "-1" and the exception message.
      if (promise != null) {
        promise.reject("-1", e.getMessage());
      }
    }
  }

  @ReactMethod
  public void unBindLicense(String deviceID, String terminalID, Promise promise) {
    // With both fields cleared, the next bindLicense records its pair without recreating
    // navigation.
    lastDeviceID = "";
    lastTerminalID = "";
    if (promise != null) {
      promise.resolve(0);
    }
  }

  @ReactMethod
  public void initGoogleSearchPosition() {
    // The Places key comes from the manifest meta-data, and this path does not mark Google in
    // saveInstallMap.
    Places.initialize(reactContext, Utils.getMetaData(reactContext, GOOGLE_PLACE_KEY));
    QMapSearchModule.getInstance(reactContext).initSearch(MAP_TYPE_GOOGLE);
  }

  protected void init(int mapType, ReactApplicationContext reactContext) {
    // A type that is already recorded returns before the location step. MAP_TYPE_BAIDU is never
    // recorded, so every call with it reaches location init again.
    if (saveInstallMap.get(mapType) != null) {
      return;
    }
    if (mapType == MAP_TYPE_GOOGLE) {
      saveInstallMap.put(MAP_TYPE_GOOGLE, true);
      MapsInitializer.initialize(reactContext.getApplicationContext());
    } else if (mapType == MAP_TYPE_GAODE) {
      // Privacy flags are set before AMapNavi.getInstance, because the AMap SDK expects privacy
      // consent before it creates instances.
      NaviSetting.updatePrivacyShow(reactContext.getApplicationContext(),true,true);
      NaviSetting.updatePrivacyAgree(reactContext.getApplicationContext(),true);
      String path = getSDPath(reactContext);
      Log.d("RoutePlanSearchModule", "AMapSmartDevice---getNaviDeviceId:" + mDeviceId);
      Log.d("RoutePlanSearchModule", "AMapSmartDevice---getNaviLicenseKey set:" + !TextUtils.isEmpty(mLicenseKey));
      Log.d("RoutePlanSearchModule", "AMapSmartDevice---path:" + path);
      // An AMapException is printed and ignored, so the search and guide setup and the installed
      // flag still go ahead.
      try {
        AMapNavi.getInstance(reactContext.getApplicationContext());
      } catch (AMapException e) {
        e.printStackTrace();
      }
      QMapSearchModule.getInstance(reactContext).initSearch(MAP_TYPE_GAODE);
      QNaviGuideModule.getInstance(reactContext).initNaviGuide(MAP_TYPE_GAODE);
      saveInstallMap.put(MAP_TYPE_GAODE, true);
    }
    // getMapType returns the field the caller has just set, so it equals the mapType parameter
    // here.
    QGeolocationModule.getInstance(reactContext).initLocation(getMapType());
  }

  public String getSDPath(Context mContext) {
    // Returns "<cacheDir>/<packageName>/temp/" with a trailing separator, or null when there is no
    // cache directory. No directory is created.
    File file = mContext.getCacheDir();
    String mCachePath = null;
    if (file != null) {
      mCachePath = file.getAbsolutePath() + File.separator + mContext.getPackageName() + File.separator + "temp" + File.separator;
    }
    return mCachePath;
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }
}
