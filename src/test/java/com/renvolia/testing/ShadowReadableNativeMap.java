/*
 * Robolectric shadow that serves ReadableNativeMap's lookups from a JavaOnlyMap kept for each
 * shadowed instance, so maps built in tests can be read on the JVM. Every method hands its key to
 * the JavaOnlyMap method of the same name, and the writable subclass stores into the same map.
 */
package com.renvolia.testing;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

/** The native map's storage, kept in Java. */
@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap {
    /**
     * Shared with ShadowWritableNativeMap, whose put methods fill it; it starts empty, so hasKey
     * is false for any name until something is put.
     */
    protected final JavaOnlyMap map = new JavaOnlyMap();

    @Implementation
    public boolean hasKey(String name) {
        return map.hasKey(name);
    }

    @Implementation
    public boolean isNull(String name) {
        return map.isNull(name);
    }

    @Implementation
    public boolean getBoolean(String name) {
        return map.getBoolean(name);
    }

    @Implementation
    public double getDouble(String name) {
        return map.getDouble(name);
    }

    @Implementation
    public int getInt(String name) {
        return map.getInt(name);
    }

    @Implementation
    public String getString(String name) {
        return map.getString(name);
    }

    @Implementation
    public ReadableArray getArray(String name) {
        return map.getArray(name);
    }

    @Implementation
    public ReadableNativeMap getMap(String name) {
        // The nested value must be a ReadableNativeMap, such as a WritableNativeMap put earlier;
        // another map type fails this cast.
        return (ReadableNativeMap) map.getMap(name);
    }

    @Implementation
    public ReadableType getType(String name) {
        return map.getType(name);
    }

    @Implementation
    public HashMap<String, Object> toHashMap() {
        return map.toHashMap();
    }

    /**
     * Shadowed as well, so printing a map, for instance in an assertion message, shows the stored
     * entries as JavaOnlyMap renders them.
     */
    @Implementation
    public String toString() {
        return map.toString();
    }
}
