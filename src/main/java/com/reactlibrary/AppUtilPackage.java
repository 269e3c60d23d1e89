/*
 * Registers the AppUtil native module with React Native; it adds no view managers.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the QuecAppUtil module.
 */
public class AppUtilPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new AppUtil is built on the given context each time React Native asks for modules.
        return Collections.singletonList(new AppUtil(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because this package provides no views.
        return Collections.emptyList();
    }
}
