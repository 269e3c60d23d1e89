/*
 * Registers QuecNativeToast with the bridge; MainApplication adds this package to the host's list
 * by hand.
 */
package com.renvolia.toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNQuecToastPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // One toast module per call and no view managers, since the toast has no native view
        // component.
        return Collections.singletonList(new RNQuecToastModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
