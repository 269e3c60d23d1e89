/*
 * Drives the V1 navigation screen under Robolectric through its mirror start flow. Each test
 * builds the activity from an intent made by the shared NaviTesting helper and runs the main
 * looper. It then clicks views and dialogs and checks what follows. The first test follows the
 * Bluetooth path to the command sent to JS, and the second takes the dialog's other button with
 * overlay permission granted.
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

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galrenex.map.R;
import com.galrenex.map.module.navi.NaviTesting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class GDNaviMainActivityV1Test {
    private final NaviTesting navi = new NaviTesting();

    public GDNaviMainActivityV1Test() throws Exception {
    }

    @After
    public void tearDown() {
        // AMapNavi keeps one instance for the process, so destroying it after each test stops one
        // test's navigation state from reaching the next.
        AMapNavi.destroy();
    }

    @Test
    public void theStartButtonChoosesBluetoothAndAsksJsToConnect() {
        Intent intent = navi.startIntent(JavaOnlyMap.of("wifiType", 3)).setClass(navi.context, GDNaviMainActivityV1.class);
        GDNaviMainActivityV1 activity = Robolectric.buildActivity(GDNaviMainActivityV1.class, intent).setup().get();
        // Advances the main looper two seconds so that work the screen posts with a delay has run
        // before the layout is checked.
        idle(2000);
        // the start button shows, clear of the navigation view's exit button
        Rect startButton = new Rect(), exit = new Rect();
        assertTrue(activity.findViewById(R.id.layStartMirror).getGlobalVisibleRect(startButton));
        // The navigation view's second child is taken to be its exit button, so the overlap checks
        // depend on that child order.
        assertTrue(((ViewGroup) activity.findViewById(R.id.navi_view)).getChildAt(1).getGlobalVisibleRect(exit));
        assertFalse(Rect.intersects(startButton, exit));
        activity.findViewById(R.id.layStartMirror).performClick();
        // The click opens a mode-choice dialog whose negative button carries the Bluetooth label,
        // so clicking it picks Bluetooth.
        Dialog modes = latestDialog();
        assertEquals(activity.getString(R.string.mirrorOpenBle), ((TextView) modes.findViewById(R.id.negtive)).getText().toString());
        click(modes, R.id.negtive);
        // once a mode is chosen, the stop bar shows, clear of the exit button too
        idle(0);
        Rect stopBar = new Rect();
        assertTrue(activity.findViewById(R.id.layStopMirror).getGlobalVisibleRect(stopBar));
        assertFalse(Rect.intersects(stopBar, exit));

        // Bluetooth is off: the user is asked, then the system
        assertEquals(activity.getString(R.string.mirrorWarmReminder), text(latestDialog()));
        click(latestDialog(), R.id.positive);
        // The positive button hands off to the system: the activity starts the Bluetooth enable
        // request for a result, and the shadow records that request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Returning RESULT_OK stands for the user turning Bluetooth on, after which the activity
        // sends BleConnect to JS and shows the connecting dialog.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(navi.commands().contains("BleConnect"));
        assertEquals(activity.getString(R.string.mirrorBleConnecting), text(latestDialog()));
    }

    @Test
    public void theHotspotWithoutCredentialsAsksForBluetoothAndTheStopButtonWaits() {
        // This is set before the activity is built, so the screen sees overlay permission as
        // granted from its start.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = navi.startIntent(JavaOnlyMap.of("wifiType", 3)).setClass(navi.context, GDNaviMainActivityV1.class);
        GDNaviMainActivityV1 activity = Robolectric.buildActivity(GDNaviMainActivityV1.class, intent).setup().get();
        idle(2000);
        activity.findViewById(R.id.layStartMirror).performClick();
        // This time the mode dialog's positive button is taken; going by the test name, the
        // hotspot has no credentials, and the screen again shows the reminder dialog.
        click(latestDialog(), R.id.positive);
        assertEquals(activity.getString(R.string.mirrorWarmReminder), text(latestDialog()));
        // no mirror session has started yet, so the stop button has nothing to stop
        activity.findViewById(R.id.iv_close_mirror).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layStopMirror).getVisibility());
    }
}
