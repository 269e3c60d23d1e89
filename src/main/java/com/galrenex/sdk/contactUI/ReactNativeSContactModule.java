/*
 * A native module with no methods of its own, registered under the name that getName returns.
 */
package com.galrenex.sdk.contactUI;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The contact module that ReactNativeSContactPackage registers.
 */
public class ReactNativeSContactModule extends ReactContextBaseJavaModule {

    public ReactNativeSContactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.ReactNativeSContact.
        return "ReactNativeSContact";
    }
}
