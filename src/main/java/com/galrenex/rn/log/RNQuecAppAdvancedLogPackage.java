/*
 * Registers one native module, RNQuecAppAdvancedLogModule, with React Native and no view managers.
 */
package com.galrenex.rn.log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the RNQuecAppAdvancedLog module.
 */
public class RNQuecAppAdvancedLogPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module built on the given context each time React Native asks for modules.
        return Collections.singletonList(new RNQuecAppAdvancedLogModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package provides no UI components.
        return Collections.emptyList();
    }
}
