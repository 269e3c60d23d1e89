/*
 * Checks under Robolectric that the map view service lifts a map view out of its page into a
 * window and puts it back, that its foreground notification is posted on a registered channel, and
 * that a map window given a view with no parent still adds it and then leaves it detached. The
 * first test sets the service's static mapView and isStartMirror before the service is created,
 * and clears mapView at the end because static state outlives the test.
 */
package com.galrenex.map.module.navi.LocationService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MapViewServiceTest {

    @Test
    public void theBoundServiceMovesTheMapIntoItsWindowAndBack() {
        FrameLayout page = new FrameLayout(RuntimeEnvironment.getApplication());
        View map = new View(RuntimeEnvironment.getApplication());
        page.addView(map);
        MapViewService.mapView = map;
        MapViewService.isStartMirror = true;
        ServiceController<MapViewService> controller = Robolectric.buildService(MapViewService.class).create();
        MapViewService.MapViewBinder binder = (MapViewService.MapViewBinder) controller.get().onBind(new Intent());

        binder.addMapWindow();
        // Idling the main looper runs any work addMapWindow posted, so the parent checks below see
        // its finished result.
        shadowOf(Looper.getMainLooper()).idle();
        // The map must have left the page for a view that is itself attached to something, which
        // is the window's layout.
        assertNotSame(page, map.getParent());
        assertNotNull(((View) map.getParent()).getParent());
        binder.removeMapWindow();
        // removeMapWindow returns the map to the same page it came from, not to a copy.
        assertSame(page, map.getParent());

        // the foreground notification has a channel, without which Android 8 refuses it
        controller.startCommand(0, 1);
        // The channel id on the last foreground notification must name a channel the notification
        // manager actually holds.
        String channel = shadowOf(controller.get()).getLastForegroundNotification().getChannelId();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(channel));
        controller.destroy();
        // Clearing the static field keeps this view out of any later test that builds the service.
        MapViewService.mapView = null;
    }

    @Test
    public void aMapViewWithoutAParentLeavesTheWindowForNone() {
        View map = new View(RuntimeEnvironment.getApplication());
        MapWindow window = new MapWindow(RuntimeEnvironment.getApplication(), map);
        window.addView();
        assertNotNull(map.getParent());
        // With no page to go back to, goBackView only removes the view, which ends with no parent.
        window.goBackView();
        assertNull(map.getParent());
    }
}
