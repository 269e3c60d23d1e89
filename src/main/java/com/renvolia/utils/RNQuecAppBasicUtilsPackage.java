/*
 * Registers the QuecUtils native module with React Native and supplies no view managers.
 */
package com.renvolia.utils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * JS工具包
 */
public class RNQuecAppBasicUtilsPackage implements ReactPackage {

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		// Each call builds a new module bound to the given context. That module's initialize hook
		// is what connects Log to the context.
		return Arrays.<NativeModule>asList(new RNQuecAppBasicUtlsModule(reactContext));
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		return Collections.emptyList();
	}
}
