/*
 * Robolectric shadow that routes WritableNativeMap's puts into the JavaOnlyMap inherited from
 * ShadowReadableNativeMap, so keys written in a test are seen by hasKey, the getters and toHashMap
 * of the same instance.
 */
package com.renvolia.testing;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native map's storage, kept in Java. */
@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {

    @Implementation
    public void putBoolean(String key, boolean value) {
        map.putBoolean(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
        map.putDouble(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
        map.putInt(key, value);
    }

    @Implementation
    public void putNull(String key) {
        map.putNull(key);
    }

    @Implementation
    public void putString(String key, String value) {
        map.putString(key, value);
    }

    @Implementation
    public void putMap(String key, ReadableMap value) {
        // A map read back with getMap must be a ReadableNativeMap, because the read shadow casts
        // it; getArray has no such cast.
        map.putMap(key, value);
    }

    @Implementation
    public void putArray(String key, ReadableArray value) {
        map.putArray(key, value);
    }
}
