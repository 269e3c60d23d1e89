/*
 * Tests the utility module that JS calls to launch other apps, show toasts, ask for Bluetooth
 * permission, and read hotspot and Wi-Fi state. The module comes from its package with a JsSide
 * context. The call helper gives each method a fresh Answer, so each assertion reads how that
 * promise was settled. Most results are numbers, where 0 means yes or success and -1 means no.
 * ShadowHotspot is installed as a shadow, and its static apState sets the hotspot state the module
 * reads; because the field is static, it keeps its value across tests.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.galrenex.libmirror.ShadowHotspot;
import com.renvolia.MainActivity;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class AppUtilTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new JsSide().newContext(application);
    private final AppUtil appUtil = (AppUtil) new AppUtilPackage().createNativeModules(context).get(0);

    /**
     * Makes one module call against a new Answer. JsSide's queues run work at once, so the promise
     * is settled on return unless the module waits, as it does for the permission dialog.
     */
    private JsSide.Answer call(java.util.function.Consumer<JsSide.Answer> method) {
        JsSide.Answer answer = new JsSide.Answer();
        method.accept(answer);
        return answer;
    }

    @Test
    public void startsInstalledAppsAndTellsWhichAreInstalled() {
        // With activity checking on, an intent that no activity resolves cannot be started, which
        // is why the second startApp rejects with -1.
        shadowOf(application).checkActivities(true);
        // Installs a package whose main activity has a launcher intent filter, so the activity
        // resolves both by component and as an installed app.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        shadowOf(application.getPackageManager()).installPackage(maps);
        ComponentName main = new ComponentName("com.example.maps", "com.example.maps.Main");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertEquals(0, call(a -> appUtil.startApp("com.example.maps", "com.example.maps.Main", a.promise)).value);
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals("com.example.maps.Main", started.getComponent().getClassName());
        assertEquals("-1", call(a -> appUtil.startApp("com.example.none", "com.example.none.Main", a.promise)).code);

        assertEquals(0, call(a -> appUtil.isAppInstalled("com.example.maps", a.promise)).value);
        assertEquals(-1, call(a -> appUtil.isAppInstalled("com.example.none", a.promise)).value);
        assertEquals(false, call(a -> appUtil.isDokitOpen(a.promise)).value);
    }

    @Test
    public void showReusesOneToast() {
        appUtil.show("first");
        appUtil.show("second");
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void bluetoothPermissionIsRequestedThroughTheLaunchedMainActivityAndAnswered() {
        // With no activity attached to the context, the check resolves -1 at once without asking.
        assertEquals(-1, call(a -> appUtil.checkBlePermission(a.promise)).value);

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> launched = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // onHostResume makes the launched activity the context's current activity, through which
        // the module asks for permissions.
        context.onHostResume(launched.get());
        JsSide.Answer answer = call(a -> appUtil.checkBlePermission(a.promise));
        assertFalse(answer.settled);
        // BLUETOOTH_CONNECT is asked first, among three permissions, which matches the three grant
        // results passed back below.
        String[] asked = shadowOf(launched.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, asked[0]);
        // the activity hands its answer on once it is resumed after the permission dialog
        launched.get().onRequestPermissionsResult(290, asked, new int[]{-1, -1, -1});
        assertFalse(answer.settled);
        launched.pause().resume();
        assertEquals(-1, answer.value);
        JsSide.Answer granted = call(a -> appUtil.checkBlePermission(a.promise));
        // Three zeros mean all granted, so after the resume the pending check resolves 0.
        launched.get().onRequestPermissionsResult(290, asked, new int[]{0, 0, 0});
        launched.pause().resume();
        assertEquals(0, granted.value);

        // Once all three permissions are already granted, the check resolves 0 without a request.
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE);
        assertEquals(0, call(a -> appUtil.checkBlePermission(a.promise)).value);
    }

    @Test
    public void hotspotAndWifiStateAndTheirSettingsPages() {
        // Per these assertions, hotspot state 13 reads as open (0) and state 11 as closed (-1).
        ShadowHotspot.apState = 13;
        assertEquals(0, call(a -> appUtil.isHotSpotOpen(a.promise)).value);
        ShadowHotspot.apState = 11;
        assertEquals(-1, call(a -> appUtil.isHotSpotOpen(a.promise)).value);

        ((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // isWifiOpen follows WifiManager's enabled flag: 0 when on, -1 when off.
        assertEquals(0, call(a -> appUtil.isWifiOpen(a.promise)).value);
        ((WifiManager) application.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        assertEquals(-1, call(a -> appUtil.isWifiOpen(a.promise)).value);

        appUtil.jumpToWifiSetting();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
        appUtil.jumpToHotSpotSetting();
        assertEquals("com.android.settings.TetherSettings",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        // Setting Build.BRAND switches the hotspot page to a different settings component. The
        // field is static, so it stays set for the rest of this test.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        appUtil.jumpToHotSpotSetting();
        assertEquals("com.android.settings.Settings$WirelessSettingsActivity",
                shadowOf(application).getNextStartedActivity().getComponent().getClassName());

        // where no settings page can be started, nothing opens
        shadowOf(application).checkActivities(true);
        // Those settings components don't resolve here, so with activity checking on nothing is
        // started, and the method returns without throwing.
        appUtil.jumpToHotSpotSetting();
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
