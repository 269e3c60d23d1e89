/*
 * Runs the app's startup path from start to finish as one test that prints what it finds and
 * asserts nothing. The steps run in order: the launcher activity is built before the React context
 * is moved to its lifecycle state, so the context has a current activity. Modules are registered
 * and initialised before the JS-style calls use them, and the navigation screen is built from the
 * intent those calls start. MainApplication and the AMapNavi instance carry state between the
 * steps.
 */
package com.renvolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galrenex.map.module.MapConfig;
import com.galrenex.map.module.navi.QNaviGuideModule;
import com.galrenex.map.module.navi.bikeguide.GDNaviMainActivity;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The app's start (README): boots MainApplication under Robolectric and launches its launcher
 * activity, builds the React context with a JS side that records what reaches it, creates and
 * initialises every registered package's modules and view managers as React Native's bridge does,
 * then, as JS would, selects map type 3 and opens the navigation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainApplication app = MainApplication.getMainApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> launched = Robolectric.buildActivity(launcher, launch).setup();
        System.out.println("Launched " + launched.get().getLocalClassName()
                + " (its own loading of the JS bundle stops: no JS engine runs on the JVM)");
        ReactInstanceManager instanceManager = app.getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = new JsSide().newContext(app);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, instanceManager);
        // getPackages is protected on ReactNativeHost, so it is reached by reflection. Feeding its
        // packages to the builder gives the same set of modules the app registers.
        List<ReactPackage> packages = ReflectionHelpers.callInstanceMethod(app.getReactNativeHost(), "getPackages");
        for (ReactPackage reactPackage : packages) {
            builder.processPackage(reactPackage);
        }
        NativeModuleRegistry registry = builder.build();
        System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + ": "
                + packages.size() + " packages, " + registry.getAllModules().size() + " native modules");
        // This method isn't public, so it is called by reflection. It is the bridge's step that
        // initialises each module once JS is up.
        ReflectionHelpers.callInstanceMethod(registry, "notifyJSInstanceInitialized");
        System.out.println("Initialised:");
        for (NativeModule module : registry.getAllModules()) {
            System.out.println("  " + module.getName());
        }
        System.out.println("View managers created:");
        // Creates the view managers of every package for this context.
        for (ViewManager<?, ?> manager : instanceManager.getOrCreateViewManagers(context)) {
            System.out.println("  " + manager.getName());
        }
        // the bridge makes this the current React context and brings it to the activity's state
        ReflectionHelpers.setField(instanceManager, "mCurrentReactContext", context);
        ReflectionHelpers.callInstanceMethod(instanceManager, "moveReactContextToCurrentLifecycleState");
        // Reads the activity attached by the lifecycle move above, which the module calls below
        // use as their current activity.
        System.out.println("Current activity: " + context.getCurrentActivity().getLocalClassName());

        ((MapConfig) registry.getModule("MapConfig")).setMapType(MapConfig.MAP_TYPE_GAODE);
        ((QNaviGuideModule) registry.getModule("QNaviGuideModule")).startNaviGuide(31.2323, 121.4750, 31.2400, 121.4903);
        // startNaviGuide starts the navigation activity through the context, so its intent is
        // taken from the shadow and the screen is built by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        launched.pause(); // the launcher activity goes behind the navigation screen
        GDNaviMainActivity screen = Robolectric.buildActivity(GDNaviMainActivity.class, intent).setup().get();
        // Two seconds of looper time let the screen's queued and delayed work run before the route
        // length is read from the AMapNavi instance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Opened " + screen.getLocalClassName() + ": route of "
                + AMapNavi.getInstance(app).getNaviPath().getAllLength() + " m, navigating");
    }
}
