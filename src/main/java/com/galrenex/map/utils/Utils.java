/*
 * Helpers for the map module. They read the preference that MirrorHarmonyDialog writes and read
 * the application's manifest meta-data. They also emit React Native events, either globally or to
 * one view, and convert an AMap LatLng into a JS map.
 */
package com.galrenex.map.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 地图模块工具类
 */
public class Utils {
    /**
     * SharedPreferences where MirrorHarmonyDialog keeps the user's "no more tips" choice.
     */
    public static final String PREFS = "map_utils";
    /**
     * The Boolean flag stored under PREFS when the user picks "no more tips".
     */
    public static final String KEY_HARMONY_NO_TIPS = "harmony_no_tips";

    /**
     * False until MirrorHarmonyDialog's negative button stores true.
     */
    public static boolean isHarmonyNoTips(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_HARMONY_NO_TIPS, false);
    }

    /**
     * The application's meta-data value for the key, or null when the manifest has none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it ApplicationInfo.metaData is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString returns null when the value is not a string, such as a manifest
            // value read as a number.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception comes from looking up the app's own package; it is turned into
            // null like a missing key.
            return null;
        }
    }

    /**
     * 发送全局事件给JS
     */
    public static void onSendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // Reaches any JS DeviceEventEmitter listener for eventName, not just one component.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * 发送视图事件给JS，由该视图的事件属性接收
     */
    public static void onSendEvent(ReactContext reactContext, View view, String eventName, WritableMap params) {
        // Delivered by the view's React tag (its id), so the view must already be mounted by React
        // Native.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, params);
    }

    /**
     * Builds the latitude/longitude object JS expects from an AMap point.
     */
    public static WritableMap groupGDLatLng(LatLng latLng) {
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", latLng.latitude);
        map.putDouble("longitude", latLng.longitude);
        return map;
    }
}
