/*
 * Robolectric shadow that makes WritableNativeArray's pushes append to the JavaOnlyArray inherited
 * from ShadowReadableNativeArray. Values pushed in a test are then read back, in push order, by
 * the read methods of the same instance.
 */
package com.renvolia.testing;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native array's storage, kept in Java. */
@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {

    @Implementation
    public void pushNull() {
        array.pushNull();
    }

    @Implementation
    public void pushBoolean(boolean value) {
        array.pushBoolean(value);
    }

    @Implementation
    public void pushDouble(double value) {
        array.pushDouble(value);
    }

    @Implementation
    public void pushInt(int value) {
        array.pushInt(value);
    }

    @Implementation
    public void pushString(String value) {
        array.pushString(value);
    }

    @Implementation
    public void pushArray(ReadableArray value) {
        array.pushArray(value);
    }

    /**
     * The read shadow's getMap casts to ReadableNativeMap, so a map pushed here reads back only if
     * it is a native map such as WritableNativeMap.
     */
    @Implementation
    public void pushMap(ReadableMap value) {
        array.pushMap(value);
    }
}
