/*
 * Drives the navigation screen through route planning, a simulated ride, leaving, and the
 * Bluetooth (Ble) guidance path, watching the engine callbacks NaviTesting records, the
 * NaviCommand messages sent to JS, and dialogs and toasts. Each test starts the screen from the
 * intent QNaviGuideModule builds, with routeId 2, a ridingType and a wifiType, and steps
 * Robolectric's clock with idle so planning, riding and timeouts run without waiting. tearDown
 * closes any screen still open and destroys the engine singleton; a test that closes its screen
 * itself sets the controller to null so it is not closed twice.
 */
package com.galrenex.map.module.navi.bikeguide;

import static com.galrenex.map.module.navi.NaviTesting.click;
import static com.galrenex.map.module.navi.NaviTesting.idle;
import static com.galrenex.map.module.navi.NaviTesting.latestDialog;
import static com.galrenex.map.module.navi.NaviTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapNaviPath;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galrenex.map.R;
import com.galrenex.map.module.navi.NaviTesting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GDNaviMainActivityTest {
    private final NaviTesting navi = new NaviTesting();
    private ActivityController<GDNaviMainActivity> controller;

    public GDNaviMainActivityTest() throws Exception {
    }

    /**
     * routeId 2 comes back later as the planned path's id; setup() runs the lifecycle through to
     * resume.
     */
    private GDNaviMainActivity start(int ridingType, int wifiType) {
        controller = Robolectric.buildActivity(GDNaviMainActivity.class,
                navi.startIntent(JavaOnlyMap.of("routeId", 2, "ridingType", ridingType, "wifiType", wifiType, "deviceKey", "dk")));
        return controller.setup().get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AMapNavi.destroy();
    }

    @Test
    public void plansTheRouteForEachRidingTypeAndNavigatesToTheEnd() throws Exception {
        // metres a second for a bicycle, an electric bike and a motorcycle
        double[] speeds = {4.2, 5.5, 10};
        for (int ridingType = 0; ridingType < 3; ridingType++) {
            // Cleared each round so index 1 and the last entry refer to this ride only.
            navi.engine.clear();
            start(ridingType, 0);
            // 1.3 virtual seconds let planning finish and guidance start.
            idle(1300);
            AMapNaviPath path = AMapNavi.getInstance(navi.context).getNaviPath();
            assertEquals(2, path.getPathid());
            // Planned time must equal length over the riding type's speed within 2 s; a 1100 m
            // path for a bicycle at 4.2 m/s gives about 262 s.
            assertEquals(path.getAllLength() / speeds[ridingType], path.getAllTime(), 2);
            // Exactly one callback comes before onStartNavi in each round.
            assertEquals("onStartNavi", navi.engine.get(1));
            // Steps the clock past the whole planned time plus 5 s, so the simulated ride reaches
            // the end.
            idle(1000L * (path.getAllTime() + 5));
            assertTrue(navi.engine.contains("onNaviInfoUpdate"));
            assertEquals("onArriveDestination", navi.engine.get(navi.engine.size() - 1));
            controller.pause().stop().destroy();
            controller = null;
            // Closing the screen makes backToJsEmitter the last event JS receives.
            assertEquals("backToJsEmitter", navi.js.events.get(navi.js.events.size() - 1).name);
        }
    }

    @Test
    public void aFailedPlanIsPlannedAgain() {
        GDNaviMainActivity activity = start(0, 0);
        idle(1300);
        // Cleared after the first plan, so only callbacks from the new plan count.
        navi.engine.clear();
        // as the engine reports a plan that failed, on a network error say
        activity.onCalculateRouteFailure(2);
        // The new plan and the start of guidance must both follow within 600 ms of virtual time.
        idle(600);
        assertTrue(navi.engine.toString(), navi.engine.contains("onCalculateRouteSuccess"));
        assertTrue(navi.engine.contains("onStartNavi"));
    }

    @Test
    public void aPageLeftAtOnceStartsNothing() {
        start(0, 1);
        controller.pause().stop().destroy();
        controller = null;
        // 2.6 s is when a screen with wifiType 1 asks JS to switch BLE guidance on; a screen
        // closed before then must not send it.
        idle(2600);
        assertFalse(navi.commands().toString(), navi.commands().contains("BleSmallNavigationSwitch 1"));
    }

    @Test
    public void connectivityChangesOnADeviceWithoutAMobileRadioAreTakenIn() {
        Application application = RuntimeEnvironment.getApplication();
        WifiUtils wifiUtils = new WifiUtils(application);
        // Removing the mobile network info matches a device without a mobile radio; the test
        // passes if the broadcast is handled without throwing.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        // onDestroy ends what the WifiUtils registered, so it does not reach later tests.
        wifiUtils.onDestroy();
    }

    @Test
    public void backTwiceOrTheCancelButtonQuits() {
        GDNaviMainActivity activity = start(0, 0);
        activity.onBackPressed();
        // The first back press only shows this toast and leaves the page open.
        assertEquals("再按一次退出导航", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        GDNaviMainActivity second = start(0, 0);
        AMapNaviView naviView = second.findViewById(R.id.navi_view);
        // The second child of the navigation view is clicked as its cancel button, which finishes
        // the screen without the toast.
        naviView.getChildAt(1).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bleGuidanceRunsWhileTheSwitchIsOnAndEndsOnArrival() throws Exception {
        GDNaviMainActivity activity = start(1, 1);
        idle(2600);
        // 2.6 s after a start with wifiType 1 the screen asks JS to turn BLE guidance on and shows
        // that it is opening.
        assertEquals("BleSmallNavigationSwitch 1", navi.commands().get(0));
        assertEquals(activity.getString(R.string.mirrorBleIsOpen), text(latestDialog()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layStopMirror).getVisibility());
        // mirroring starts from JS here: the start button of the shared layout stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.layStartMirror).getVisibility());

        // JS answers with status 1, and within 1.1 s the screen shows success and labels its stop
        // button for BLE.
        navi.sendNaviCommand("BleSmallNavigationSwitch", 1);
        idle(1100);
        assertEquals(activity.getString(R.string.mirrorOpenSuccess), text(latestDialog()));
        assertEquals(activity.getString(R.string.mirrorBleNaving), ((TextView) activity.findViewById(R.id.tvStopMirror)).getText());
        idle(5000);
        // Five seconds of riding send naviInfo messages to JS while the switch is on.
        assertTrue(navi.commands().contains("naviInfo"));

        // Past the whole ride plus 5 s the arrival turns the switch off as the last message and
        // hides the stop layout.
        idle(1000L * AMapNavi.getInstance(navi.context).getNaviPath().getAllTime() + 5000);
        assertEquals("BleSmallNavigationSwitch 0", navi.commands().get(navi.commands().size() - 1));
        assertEquals(View.GONE, activity.findViewById(R.id.layStopMirror).getVisibility());
    }

    @Test
    public void bleFailureAndInterruptReachTheirDialogs() {
        GDNaviMainActivity activity = start(1, 1);
        // Without an answer from JS, 10 s after the 2.6 s request the failure dialog shows; its
        // positive button asks for the switch again.
        idle(2600 + 10000);
        Dialog failed = latestDialog();
        assertEquals(activity.getString(R.string.mirrorOpenBleFail), text(failed));
        click(failed, R.id.positive);
        assertEquals("BleSmallNavigationSwitch 1", navi.commands().get(navi.commands().size() - 1));

        navi.sendNaviCommand("BleSmallNavigationSwitch", 1);
        // BleConnect 0 while the switch is on reports a lost link; positive on the interrupt
        // dialog sends ReBleConnect and closes the page.
        navi.sendNaviCommand("BleConnect", 0);
        Dialog interrupt = latestDialog();
        assertEquals(activity.getString(R.string.mirrorBleInterruptTitle), text(interrupt));
        click(interrupt, R.id.positive);
        assertTrue(navi.commands().contains("ReBleConnect"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quittingALiveBleSessionAsksFirst() {
        GDNaviMainActivity activity = start(0, 1);
        idle(2600);
        navi.sendNaviCommand("BleSmallNavigationSwitch", 1);
        activity.onBackPressed();
        // With a live session the second back press asks with the reminder dialog instead of
        // quitting, and negtive keeps the page.
        activity.onBackPressed();
        Dialog confirm = latestDialog();
        assertEquals(activity.getString(R.string.mirrorReminder), text(confirm));
        click(confirm, R.id.negtive);
        assertFalse(activity.isFinishing());
        ((ViewGroup) activity.findViewById(R.id.layStopMirror)).findViewById(R.id.iv_close_mirror).performClick();
        click(latestDialog(), R.id.positive);
        assertEquals("BleSmallNavigationSwitch 0", navi.commands().get(navi.commands().size() - 1));
    }
}
