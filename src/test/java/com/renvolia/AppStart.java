package com.renvolia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galrenex.map.module.MapConfig;
import com.galrenex.map.module.navi.QNaviGuideModule;
import com.galrenex.map.module.navi.bikeguide.GDNaviMainActivity;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The app's start (README): boots MainApplication under Robolectric, builds the React context with
 * a JS side that records what reaches it, creates every registered package's modules as React
 * Native's bridge does, then, as JS would, selects map type 3 and opens the navigation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainApplication app = MainApplication.getMainApplication();
        ReactInstanceManager instanceManager = app.getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = new JsSide().newContext(app);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, instanceManager);
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(app.getReactNativeHost(), "getPackages");
        for (ReactPackage reactPackage : packages) {
            builder.processPackage(reactPackage);
        }
        NativeModuleRegistry registry = builder.build();
        System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + ": "
                + packages.size() + " packages, " + registry.getAllModules().size() + " native modules");
        for (NativeModule module : registry.getAllModules()) {
            System.out.println("  " + module.getName());
        }

        ((MapConfig) registry.getModule("MapConfig")).setMapType(MapConfig.MAP_TYPE_GAODE);
        ((QNaviGuideModule) registry.getModule("QNaviGuideModule")).startNaviGuide(31.2323, 121.4750, 31.2400, 121.4903);
        Intent intent = shadowOf(app).getNextStartedActivity();
        GDNaviMainActivity screen = Robolectric.buildActivity(GDNaviMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Opened " + screen.getLocalClassName() + ": route of "
                + AMapNavi.getInstance(app).getNaviPath().getAllLength() + " m, navigating");
    }
}
