package com.galrenex.map.module.navi.LocationService;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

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
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(page, map.getParent());
        assertNotNull(((View) map.getParent()).getParent());
        binder.removeMapWindow();
        assertSame(page, map.getParent());

        controller.startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        controller.destroy();
        MapViewService.mapView = null;
    }
}
