/*
 * Robolectric shadow that answers ReadableNativeArray's reads from a JavaOnlyArray held for each
 * shadowed instance, so arrays can be read on the JVM without the native library. Each method
 * passes its index to the JavaOnlyArray method of the same name, and the writable subclass fills
 * that same array.
 */
package com.renvolia.testing;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/** The native array's storage, kept in Java. */
@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray {
    /**
     * Protected so that the writable subclass pushes into it; it starts empty, so a fresh array
     * reports size 0.
     */
    protected final JavaOnlyArray array = new JavaOnlyArray();

    @Implementation
    public int size() {
        return array.size();
    }

    @Implementation
    public boolean isNull(int index) {
        return array.isNull(index);
    }

    @Implementation
    public boolean getBoolean(int index) {
        return array.getBoolean(index);
    }

    @Implementation
    public double getDouble(int index) {
        return array.getDouble(index);
    }

    @Implementation
    public int getInt(int index) {
        return array.getInt(index);
    }

    @Implementation
    public String getString(int index) {
        return array.getString(index);
    }

    @Implementation
    public ReadableNativeMap getMap(int index) {
        // Expects the element to be a ReadableNativeMap, such as a WritableNativeMap pushed
        // earlier; any other map type fails this cast.
        return (ReadableNativeMap) array.getMap(index);
    }

    @Implementation
    public ReadableType getType(int index) {
        return array.getType(index);
    }

    @Implementation
    public ArrayList<Object> toArrayList() {
        return array.toArrayList();
    }
}
