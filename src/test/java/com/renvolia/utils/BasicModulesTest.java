/*
 * Robolectric tests that build native modules through their React packages, using a context from
 * JsSide, whose events list records what reaches JavaScript. They check the log events sent once
 * QuecUtils is initialized, the toast's text and duration, the contact module's name, and the
 * defaults that ParamsValueUtils returns. Log.context is static, so tearDown nulls it after each
 * test; otherwise a context from one test would carry into the next.
 */
package com.renvolia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.galrenex.rn.log.util.ParamsValueUtils;
import com.galrenex.sdk.contactUI.ReactNativeSContactPackage;
import com.renvolia.testing.JsSide;
import com.renvolia.toast.RNQuecToastModule;
import com.renvolia.toast.RNQuecToastPackage;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QuecUtils, QuecNativeToast and the contact package, created by their packages. */
@RunWith(RobolectricTestRunner.class)
public class BasicModulesTest {
    private final JsSide js = new JsSide();
    private final ReactApplicationContext context = js.newContext(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        Log.context = null;
    }

    @Test
    public void logLinesReachJsOnceQuecUtilsIsInitialized() {
        NativeModule utils = new RNQuecAppBasicUtilsPackage().createNativeModules(context).get(0);
        assertEquals("QuecUtils", utils.getName());
        // Logged before initialize, this line must produce no event, which shows that sending
        // depends on the module's initialization.
        Log.i("before init");
        assertTrue(js.events.isEmpty());

        utils.initialize();
        Log.i("hello");
        Log.e(new IllegalStateException("broken"));
        Log.d("debug is dropped");
        // Only the info and error lines count: the debug line adds no event, so the size is 2, not
        // 3.
        assertEquals(2, js.events.size());
        assertEquals("LogInfo", js.events.get(0).name);
        assertEquals("hello", js.events.get(0).map().getString("info"));
        assertEquals("I", js.events.get(0).map().getString("tag"));
        // An error is reported as the exception's toString, its class name followed by its
        // message.
        assertEquals("java.lang.IllegalStateException: broken", js.events.get(1).map().getString("info"));
        assertEquals("E", js.events.get(1).map().getString("tag"));
    }

    @Test
    public void makeToastShowsTheText() {
        RNQuecToastModule toast = (RNQuecToastModule) new RNQuecToastPackage().createNativeModules(context).get(0);
        toast.makeToast("saved", 1);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // Duration 1 is Toast.LENGTH_LONG, passed through unchanged.
        assertEquals(1, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void theContactPackageRegistersItsModule() {
        assertEquals("ReactNativeSContact", new ReactNativeSContactPackage().createNativeModules(context).get(0).getName());
    }

    @Test
    public void paramsFallBackToTheirDefaultsWhenAbsentOrNull() {
        // JavaOnlyMap.of takes keys and values alternately; "gone" is stored with a null value,
        // which the getters treat like the absent "missing" key.
        JavaOnlyMap params = JavaOnlyMap.of("name", "x", "count", 3, "open", true, "gone", null);
        assertEquals("x", ParamsValueUtils.getString(params, "name", "d"));
        assertEquals(3, ParamsValueUtils.getInt(params, "count", 9));
        assertTrue(ParamsValueUtils.getBoolean(params, "open", false));
        assertEquals("d", ParamsValueUtils.getString(params, "gone", "d"));
        assertEquals(9, ParamsValueUtils.getInt(params, "missing", 9));
        // A null map also yields the default rather than throwing.
        assertEquals(false, ParamsValueUtils.getBoolean(null, "open", false));
    }
}
