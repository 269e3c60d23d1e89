/*
 * Forwards named events from native code to React Native JavaScript listeners through a statically
 * held context. The context is set by setReactContext, which QNaviGuideModule's constructor calls.
 * Until then, sendEventToRn only logs an error and drops the event.
 */
package com.galrenex.map.module.navi;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitter {
    private static final String TAG = "EventEmitter";
    private static ReactApplicationContext mReactContext;

    public static void setReactContext(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public static void sendEventToRn(String eventName, Object object) {
        // The event is dropped rather than queued, so events sent before a module is constructed
        // never reach JavaScript.
        if (mReactContext == null) {
            Log.e(TAG, "GDNaviBaseActivity ReactContext is null");
            return;
        }
        Log.d("GDNaviBaseActivity", "EventEmitter sendEventToRn ");
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, object);
    }
}
