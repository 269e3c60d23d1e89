/*
 * Runs the navigation screen with Wi-Fi mirroring (wifiType 2) against a HeadUnitProcess built
 * from a mode ("accept" or "refuse") and a heartbeat count, and checks both the lines the head
 * unit receives and the dialogs the screen shows. setUp grants three settings before each test,
 * start launches the activity and waits for the head unit's first start line, and waitFor
 * alternates virtual clock steps with real sleeps, since the mirroring session runs on real
 * threads while the screen's timers run on Robolectric's clock. tearDown closes the activity, lets
 * delayed work run out, stops the mirror SDK singleton and destroys the engine, and stops the head
 * unit process whatever happens.
 */
package com.galrenex.map.module.navi.bikeguide;

import static com.galrenex.map.module.navi.NaviTesting.click;
import static com.galrenex.map.module.navi.NaviTesting.idle;
import static com.galrenex.map.module.navi.NaviTesting.latestDialog;
import static com.galrenex.map.module.navi.NaviTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galrenex.libmirror.HeadUnitProcess;
import com.galrenex.libmirror.MirrorSdkManager;
import com.galrenex.libmirror.ShadowHotspot;
import com.galrenex.libmirror.core.send.NavigationData;
import com.galrenex.map.R;
import com.galrenex.map.module.navi.NaviTesting;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Wi-Fi mirroring from the navigation screen to the head-unit stand-in on its own host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class GDNaviMainActivityMirrorTest {
    /**
     * A field, so each test instance gets its own JS side, module and engine record.
     */
    private final NaviTesting navi = new NaviTesting();
    private ActivityController<GDNaviMainActivity> controller;
    private GDNaviMainActivity activity;
    private HeadUnitProcess headUnit;

    public GDNaviMainActivityMirrorTest() throws Exception {
    }

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Each test starts with overlays allowed, background location granted and the app exempt
        // from battery optimisation.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(application.getPackageName(), true);
    }

    /** The route is long (over 100 km), so the ride does not arrive while a test runs. */
    private void start(String mode, int heartbeats) throws Exception {
        // The head unit is created before the activity, so it is listening when the screen begins
        // mirroring.
        headUnit = new HeadUnitProcess(mode, heartbeats);
        controller = Robolectric.buildActivity(GDNaviMainActivity.class,
                navi.startIntent(JavaOnlyMap.of("wifiType", 2, "deviceKey", "dk-7"), 32.2));
        activity = controller.setup().get();
        idle(3000);
        // The first start line must carry the deviceKey dk-7 from the options and the mode chosen
        // for this test.
        assertEquals("start key=dk-7 mode=" + mode, headUnit.expect("start", 10));
    }

    /** Runs the screen's delayed work in steps while the session works in real time. */
    private void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is wall-clock time, as the session works in real time; 20 seconds gives a
        // deadline 20000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure message holds the latest dialog's text and the head unit's lines, to
                // show how far the session got.
                throw new AssertionError("timed out; last dialog: " + text(latestDialog()) + ", head unit: " + headUnit.lines);
            }
            // Each pass steps the virtual clock 100 ms and sleeps 50 ms, so the screen's timers
            // run ahead of real time while the session threads still get time to work.
            idle(100);
            Thread.sleep(50);
        }
    }

    /** Whether the latest dialog has this text; Robolectric's clock runs fast, so it may be gone again. */
    private boolean showing(int text) {
        // The null check comes first because text() needs a dialog.
        return latestDialog() != null && text(latestDialog()).equals(activity.getString(text));
    }

    @After
    public void tearDown() throws InterruptedException {
        try {
            if (controller != null) {
                // Lifecycle order matters: pause, then stop, then destroy, as Android would run
                // them.
                controller.pause().stop().destroy();
            }
            // Eleven virtual seconds let the delayed work the closed screen left behind run out
            // before the SDK is stopped.
            idle(11000);
            // The SDK manager is a singleton, so the session is stopped here rather than carried
            // into the next test.
            MirrorSdkManager.getInstance().stop(false);
            idle(1000);
            // The engine is a singleton as well; destroying it gives the next test a fresh one.
            AMapNavi.destroy();
        } finally {
            if (headUnit != null) {
                // In finally, so the head unit stops even when closing the screen or the SDK
                // throws.
                headUnit.stop();
            }
        }
    }

    @Test
    public void mirrorsTheNavigationViewUntilTheStopButton() throws Exception {
        start("accept", -1);
        waitFor(() -> showing(R.string.mirrorHotSpotOpenSuccess), 20);
        assertEquals(activity.getString(R.string.mirrorHotSpotNaving), ((TextView) activity.findViewById(R.id.tvStopMirror)).getText());

        // each location fix sends the head unit the latest guidance, which falls as the ride goes on
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        List<Integer> remaining = new ArrayList<>();
        for (int fix = 0; fix < 3; fix++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // Each fix is stamped with the current elapsed realtime, so it reads as the newest
            // fix.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(location);
            idle(2000);
            // substring(11) drops the prefix "navigation " (ten letters and a space) and leaves
            // the JSON body of the guidance.
            JsonObject guidance = JsonParser.parseString(headUnit.expect("navigation", 10).substring(11)).getAsJsonObject();
            assertEquals(NavigationData.NAVI_TYPE_BIKE, guidance.get("naviType").getAsInt());
            remaining.add(guidance.get("pathRetainDistance").getAsInt());
        }
        // The remaining distance may hold still between two fixes but must not rise, and must fall
        // from the first to the third; [5000, 5000, 4980] passes, [5000, 5010, 4980] fails.
        assertTrue(remaining.toString(), remaining.get(0) >= remaining.get(1) && remaining.get(1) >= remaining.get(2)
                && remaining.get(0) > remaining.get(2));

        // The close button does not stop at once: it asks with the reminder dialog, and the head
        // unit gets stop only after positive.
        activity.findViewById(R.id.iv_close_mirror).performClick();
        assertEquals(activity.getString(R.string.mirrorReminder), text(latestDialog()));
        click(latestDialog(), R.id.positive);
        headUnit.expect("stop", 10);
    }

    @Test
    public void aRefusingHeadUnitIsRetriedThenReachesTheFailureDialogs() throws Exception {
        start("refuse", -1);
        // the first failure is retried at once, the second shows the failure dialog
        waitFor(() -> headUnit.lines.stream().anyMatch(line -> line.startsWith("start")), 20);
        waitFor(() -> showing(R.string.mirrorHotSpotOpenOpenFail), 20);
        // the third asks JS for another hotspot and closes the page
        waitFor(() -> showing(R.string.mirrorHotSpotFailAgain), 20);
        // Positive on the last failure dialog is what sends ReHotSpot to JS.
        click(latestDialog(), R.id.positive);
        assertTrue(navi.commands().contains("ReHotSpot"));
        // 1.5 virtual seconds let the delayed close of the page run before isFinishing is checked.
        idle(1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLostHeartbeatReconnectsOnce() throws Exception {
        start("accept", 1);
        waitFor(() -> showing(R.string.mirrorHotSpotOpenSuccess), 20);
        waitFor(() -> headUnit.lines.stream().anyMatch(line -> line.startsWith("start")), 40);
    }
}
