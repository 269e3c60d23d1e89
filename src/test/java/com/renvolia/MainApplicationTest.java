/*
 * Checks MainApplication's React Native host: that it exists, that it loads its bundle from the
 * assets path, and that its packages together register each native module the app relies on.
 * Modules are built the same way AppStart builds them, but without the initialise step.
 */
package com.renvolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.shell.MainReactPackage;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void theAppStartsWithEveryPackageCreatingItsModules() {
        MainApplication app = MainApplication.getMainApplication();
        ReactNativeHost host = app.getReactNativeHost();
        assertTrue(host.hasInstance());
        assertEquals("assets://index.android.bundle", ReflectionHelpers.callInstanceMethod(host, "getJSBundleFile"));

        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(host, "getPackages");
        // The host lists fifteen packages, and MainReactPackage comes first, which provides core
        // modules such as Networking.
        assertEquals(3 + 12, packages.size());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(new JsSide().newContext(app), host.getReactInstanceManager());
        packages.forEach(builder::processPackage);
        NativeModuleRegistry registry = builder.build();
        List<String> names = new ArrayList<>();
        for (NativeModule module : registry.getAllModules()) {
            names.add(module.getName());
        }
        // Modules are checked by name only, so the registry may hold more. A missing module fails
        // with its own name as the message.
        for (String name : new String[]{"ReactNativeSContact", "RNQuecAppAdvancedLog", "QuecOneKeyLogin", "QuecUtils",
                "RNPushInit", "QuecAppUtil", "MapConfig", "QGeolocationModule", "QMapSearchModule", "QNaviGuideModule",
                "RoutePlanSearchModule", "QuecNativeToast", "ReactNativeReceive", "Networking"}) {
            assertTrue(name, names.contains(name));
        }
    }
}
