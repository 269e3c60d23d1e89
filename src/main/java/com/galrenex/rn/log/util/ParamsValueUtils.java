package com.galrenex.rn.log.util;

import com.facebook.react.bridge.ReadableMap;

/**
 * Reads an option from the JS params, or gives the default when the key is absent or null.
 */
public class ParamsValueUtils {

    public static String getString(ReadableMap params, String key, String defaultValue) {
        return has(params, key) ? params.getString(key) : defaultValue;
    }

    public static int getInt(ReadableMap params, String key, int defaultValue) {
        return has(params, key) ? params.getInt(key) : defaultValue;
    }

    public static boolean getBoolean(ReadableMap params, String key, boolean defaultValue) {
        return has(params, key) ? params.getBoolean(key) : defaultValue;
    }

    private static boolean has(ReadableMap params, String key) {
        return params != null && params.hasKey(key) && !params.isNull(key);
    }
}
