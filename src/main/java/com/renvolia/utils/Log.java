/*
 * Sends log messages to JavaScript as "LogInfo" device events that carry the message text and a
 * level tag. Nothing is sent until init stores a React context.
 */
package com.renvolia.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class Log {

    static final String TAG = "Android";
    /**
     * Shared by every call. It stays null until init runs, and while it is null, showLog drops
     * each message without sending it.
     */
    static ReactContext context;

    static void init(ReactContext context) {
        Log.context = context;
    }

    public static void i(String info) {
        showLog("I", info);
    }

    public static void d(String info) {
        // Debug output is discarded.
    }

    public static void e(String info) {
        showLog("E", info);
    }

    public static void e(Throwable throwable) {
        // Only the throwable's toString text is sent, so the stack trace does not reach
        // JavaScript.
        showLog("E", throwable.toString());
    }

    private static void showLog(String level, String info) {
        if (context != null) {
            WritableMap map = Arguments.createMap();
            map.putString("info", info);
            // The tag field holds the level letter ("I" or "E"), not the TAG constant.
            map.putString("tag", level);
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("LogInfo", map);
        }
    }

}
