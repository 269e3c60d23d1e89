/*
 * Registers the RNAliyunPushInitModule native module with React Native and provides no view
 * managers.
 */
package com.reactlibrary.pushModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the RNPushInit module.
 */
public class RNAliyunPushInitPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built on the given context each time React Native asks for modules.
        return Collections.singletonList(new RNAliyunPushInitModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package exposes no native UI.
        return Collections.emptyList();
    }
}
