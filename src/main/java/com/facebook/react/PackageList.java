package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.galrenex.rn.log.RNQuecAppAdvancedLogPackage;
import com.galrenex.sdk.contactUI.ReactNativeSContactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The packages that React Native's autolinking would list: the main package, and the packages
 * that MainApplication does not add by hand.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new ReactNativeSContactPackage(),
                new RNQuecAppAdvancedLogPackage()));
    }
}
