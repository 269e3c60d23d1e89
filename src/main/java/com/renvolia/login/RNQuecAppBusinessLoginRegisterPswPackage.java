/*
 * Registers the RNQuecAppBusinessLoginRegisterPswModule native module with React Native and
 * provides no view managers.
 */
package com.renvolia.login;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the QuecOneKeyLogin module.
 */
public class RNQuecAppBusinessLoginRegisterPswPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built on the given context each time React Native asks for modules.
        return Collections.singletonList(new RNQuecAppBusinessLoginRegisterPswModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty because the package exposes no native UI.
        return Collections.emptyList();
    }
}
