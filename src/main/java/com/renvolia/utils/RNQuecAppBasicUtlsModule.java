/*
 * Exposes a native module named QuecUtils to JavaScript. Its only work is to give its application
 * context to Log during initialize, so that later log calls reach JavaScript.
 */
package com.renvolia.utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * JS工具包
 */
public class RNQuecAppBasicUtlsModule extends ReactContextBaseJavaModule {

    public RNQuecAppBasicUtlsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();

            // A failure here is printed and then ignored, which leaves Log without a context, so
            // its messages are dropped.
            try {
                Log.init(getReactApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public String getName() {
        return "QuecUtils";
    }

}
