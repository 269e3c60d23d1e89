/*
 * Builds map views as React Native would, through the view managers that UtilMapPackage creates,
 * and checks that props reach the AMap objects behind them. Each test gets its own TextureMapView
 * from the first manager, made with zoom controls hidden, traffic on, night mode and a top zoom of
 * 15. The marker, polyline, polygon, circle and arc managers make child views that
 * mapManager.addView puts on the map and removeViewAt takes off. Work the views post to the main
 * looper runs only when idle advances the clock. Icon loads and trace playback also use other
 * threads, so those tests alternate idling with real sleeps.
 */
package com.galrenex.map.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Arc;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.galrenex.map.manager.mapview.MapViewManager;
import com.galrenex.map.view.marker.GDMarker;
import com.galrenex.map.view.OverlayView;
import com.mapunit.UtilMapPackage;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The map view and its overlay children, through the view managers that UtilMapPackage registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewManagerTest {
    /**
     * Records the events that views send towards JS, read through lastEvent and events.
     */
    private final JsSide js = new JsSide();
    private final ReactApplicationContext reactContext = js.newContext(RuntimeEnvironment.getApplication());
    private final ThemedReactContext context = new ThemedReactContext(reactContext, reactContext);
    /**
     * The tests rely on this order: the map at 0, then marker, polyline, polygon, circle and arc.
     * The casts below fail if the order changes.
     */
    private final List<ViewManager> managers = new UtilMapPackage().createViewManagers(reactContext);
    private final MapViewManager mapManager = (MapViewManager) managers.get(0);
    private final TextureMapView mapView = create(mapManager, JavaOnlyMap.of("zoomControlsVisible", false,
            "trafficEnabled", true, "mapType", AMap.MAP_TYPE_NIGHT, "zoomMaxLevel", 15.0));

    @SuppressWarnings("unchecked")
    private <V extends android.view.View> V create(ViewManager manager, JavaOnlyMap props) {
        // Goes through createView as React would, with tag 1, the props wrapped in a
        // ReactStylesDiffMap, and null for the last two arguments. The cast to the caller's view
        // type is unchecked.
        return (V) manager.createView(1, context, new ReactStylesDiffMap(props), null, null);
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs whatever falls due, including
        // delayed posts. idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theMapViewTakesItsProps() {
        // Lets any work posted while the view was created run before the map is read.
        idle(0);
        AMap map = mapView.getMap();
        assertFalse(map.getUiSettings().isZoomControlsEnabled());
        assertEquals(AMap.MAP_TYPE_NIGHT, map.getMapType());
        // The prop was 15.0 and comes back as a floating value, hence the tolerance.
        assertEquals(15, map.getMaxZoomLevel(), 0.01);
        // Six managers: the map and the five overlay kinds used below.
        assertEquals(6, managers.size());
    }

    @Test
    public void overlayChildrenComeOntoTheMapWithTheirPropsAndLeaveIt() {
        // These three points serve as the polyline, the polygon and the arc.
        JavaOnlyArray line = JavaOnlyArray.of(JavaOnlyMap.of("latitude", 31.23, "longitude", 121.47),
                JavaOnlyMap.of("latitude", 31.24, "longitude", 121.49), JavaOnlyMap.of("latitude", 31.22, "longitude", 121.50));
        GDMarker marker = create(managers.get(1), JavaOnlyMap.of("title", "Bund",
                "position", JavaOnlyMap.of("latitude", 31.24, "longitude", 121.49), "draggable", true, "zIndex", 3));
        OverlayView<?> polyline = create(managers.get(2), JavaOnlyMap.of("points", line, "lineWidth", 7, "color", Color.BLUE, "dottedLine", true));
        OverlayView<?> polygon = create(managers.get(3), JavaOnlyMap.of("points", line, "fillColor", Color.YELLOW, "width", 3));
        OverlayView<?> circle = create(managers.get(4), JavaOnlyMap.of("center", JavaOnlyMap.of("latitude", 31.23, "longitude", 121.47),
                "radius", 500, "width", 6));
        OverlayView<?> arc = create(managers.get(5), JavaOnlyMap.of("points", line, "width", 9, "color", Color.RED));
        Object[] children = {marker, polyline, polygon, circle, arc};
        // Children go in at indices 0 to 4 in array order, so index 2 is the polygon when it is
        // removed below.
        for (int i = 0; i < children.length; i++) {
            mapManager.addView(mapView, (android.view.View) children[i], i);
        }

        Marker amapMarker = (Marker) marker.getOverlayView();
        assertEquals("Bund", amapMarker.getTitle());
        assertEquals(121.49, amapMarker.getPosition().longitude, 1e-9);
        assertTrue(amapMarker.isDraggable());
        assertEquals(3, amapMarker.getZIndex(), 0);
        Polyline amapLine = (Polyline) polyline.getOverlayView();
        assertEquals(3, amapLine.getPoints().size());
        assertEquals(7, amapLine.getWidth(), 0);
        assertEquals(Color.BLUE, amapLine.getColor());
        assertTrue(amapLine.isDottedLine());
        assertEquals(Color.YELLOW, ((Polygon) polygon.getOverlayView()).getFillColor());
        assertEquals(3, ((Polygon) polygon.getOverlayView()).getStrokeWidth(), 0);
        assertEquals(500, ((Circle) circle.getOverlayView()).getRadius(), 0);
        assertEquals(6, ((Circle) circle.getOverlayView()).getStrokeWidth(), 0);
        assertEquals(9, ((Arc) arc.getOverlayView()).getStrokeWidth(), 0);
        // new points draw the arc again
        Arc before = (Arc) arc.getOverlayView();
        // Only the points change, now reversed. The arc gets a new AMap object, yet keeps its
        // width of 9.
        managers.get(5).updateProperties((android.view.View) arc, new ReactStylesDiffMap(JavaOnlyMap.of("points",
                JavaOnlyArray.of(line.getMap(2), line.getMap(1), line.getMap(0)))));
        assertTrue(arc.getOverlayView() != before);
        assertEquals(9, ((Arc) arc.getOverlayView()).getStrokeWidth(), 0);

        // the polygon leaves; the others stay
        mapManager.removeViewAt(mapView, 2);
        assertNull(polygon.getOverlayView());
        assertNotNull(circle.getOverlayView());
        // After the polygon is removed, the marker is still at index 0.
        mapManager.removeViewAt(mapView, 0);
        // The marker's own AMap object reports that it was removed, while the polyline keeps its
        // overlay.
        assertTrue(amapMarker.isRemoved());
        assertNotNull(polyline.getOverlayView());
    }

    @Test
    public void markerIconsComeFromImageUrlsThroughFrescoOrFromTheAppsDrawables() throws Exception {
        // Sets Fresco up with native code disabled, Java buffers and the Java transcoder, so it
        // decodes the PNG inside the JVM.
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
        File png = File.createTempFile("icon", ".png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GDMarker marker = create(managers.get(1), JavaOnlyMap.of("position", JavaOnlyMap.of("latitude", 31.24, "longitude", 121.49)));
        mapManager.addView(mapView, marker, 0);
        marker.setIcon("file://" + png.getAbsolutePath());
        // Runs up to 100 rounds of 50 ms of looper time plus 50 ms of real sleep, about 5 s in
        // all, until the icon has a height. The sleep gives the loading thread time, and the idle
        // runs whatever it posts to the main looper.
        for (int i = 0; i < 100 && marker.getIconHeight() == 0; i++) {
            idle(50);
            Thread.sleep(50);
        }
        assertEquals(20, marker.getIconHeight());
        assertEquals(30, marker.getIcon().getWidth());

        // A plain name is looked up among the app's drawables; navi_icon comes out 40 px high
        // here.
        marker.setIcon("navi_icon");
        assertEquals(40, marker.getIcon().getHeight());
        // an unknown name falls back to the bundled marker
        marker.setIcon("no_such_drawable");
        assertEquals(48, marker.getIcon().getHeight());

        // an icon that can't be loaded keeps the marker's icon, and nothing waits on for it
        GDMarker broken = create(managers.get(1), JavaOnlyMap.of("position", JavaOnlyMap.of("latitude", 31.24, "longitude", 121.49)));
        // This time the icon is set before the marker joins the map, and the file doesn't exist.
        broken.setIcon("file://" + png.getAbsolutePath() + ".missing");
        mapManager.addView(mapView, broken, 0);
        assertTrue(waitForIconThreads());
        // The failed load leaves the fallback marker icon, 48 px high.
        assertEquals(48, broken.getIcon().getHeight());

        // a marker removed while its icon loads is left alone when the icon comes
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // The default handler is process-wide, so it is swapped only inside try and restored in
        // finally. Any exception thrown on an icon thread lands in uncaught.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            GDMarker gone = create(managers.get(1), JavaOnlyMap.of("position", JavaOnlyMap.of("latitude", 31.24, "longitude", 121.49)));
            // another file, as the first is in Fresco's cache and would come at once
            File other = File.createTempFile("icon", ".png");
            Files.copy(png.toPath(), other.toPath(), StandardCopyOption.REPLACE_EXISTING);
            gone.setIcon("file://" + other.getAbsolutePath());
            mapManager.addView(mapView, gone, 0);
            // Removed right after being added, while its icon is still loading.
            mapManager.removeViewAt(mapView, 0);
            assertTrue(waitForIconThreads());
            // Runs anything the icon thread posted to the main looper before checking for
            // exceptions.
            idle(0);
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /** Waits until no marker's thread waits for its icon; false when one still does after 5 s. */
    private boolean waitForIconThreads() throws InterruptedException {
        // 50 rounds of 50 ms of looper time plus 50 ms of sleep give the 5 s.
        for (int i = 0; i < 50; i++) {
            // A thread counts as waiting when any frame of its stack is in a class nested in
            // GDMarker, whose names begin with GDMarker's name and a dollar sign.
            boolean waiting = Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(GDMarker.class.getName() + "$")));
            if (!waiting) {
                return true;
            }
            idle(50);
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void tracePlaybackMovesTheMarkerAndReportsProgressAndTheEnd() throws Exception {
        // the playback starts from the map view's own queue, which runs once it is on screen
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mapView);
        // Five points, 0.002 degrees of latitude apart, all on one longitude.
        JavaOnlyArray trace = new JavaOnlyArray();
        for (int i = 0; i < 5; i++) {
            trace.pushMap(JavaOnlyMap.of("latitude", 31.23 + i * 0.002, "longitude", 121.47));
        }
        mapManager.updateProperties(mapView, new ReactStylesDiffMap(JavaOnlyMap.of("traceOverlayData",
                JavaOnlyMap.of("points", trace, "playTraceUseTime", 20, "zoomDuration", 100))));
        // a second trace cancels the first before it starts
        mapManager.updateProperties(mapView, new ReactStylesDiffMap(JavaOnlyMap.of("traceOverlayData",
                JavaOnlyMap.of("points", trace, "playTraceUseTime", 2, "zoomDuration", 100))));
        // Runs the map view's queued work and 300 ms of looper time. The finish event is then
        // waited for in real time, in steps of 100 ms, up to 10 s.
        idle(300);
        for (int i = 0; i < 100 && js.lastEvent("onTraceAnimationFinish") == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(js.lastEvent("onTraceAnimationFinish"));
        // Progress events must rise strictly from above -1, and the last one must be 100.
        int last = -1;
        for (JsSide.Event event : js.events) {
            if (event.name.equals("onTraceAnimationUpdate")) {
                assertTrue(event.map().getInt("value") > last);
                last = event.map().getInt("value");
            }
        }
        assertEquals(100, last);
    }

    @Test
    public void locationModesMapToAMapsLocationTypes() {
        // Each pair is the locationMode prop and the MyLocationStyle type it must give: 0 stays 0,
        // 1 gives 2, 2 gives 3 and 3 gives 1.
        int[][] modes = {{0, 0}, {1, 2}, {2, 3}, {3, 1}};
        for (int[] mode : modes) {
            mapManager.updateProperties(mapView, new ReactStylesDiffMap(JavaOnlyMap.of("myLocationData", JavaOnlyMap.of(
                    "radius", 30, "direction", 90, "latitude", 31.23, "longitude", 121.47, "locationMode", mode[0]))));
            assertEquals(mode[1], mapView.getMap().getMyLocationStyle().getMyLocationType());
        }
    }

    @Test
    public void activeMarkersShowTheirInfoWindowAndTheHostLifecycleReachesTheMap() {
        GDMarker marker = create(managers.get(1), JavaOnlyMap.of("title", "Tower",
                "position", JavaOnlyMap.of("latitude", 31.24, "longitude", 121.50), "active", true));
        mapManager.addView(mapView, marker, 0);
        Marker amapMarker = (Marker) marker.getOverlayView();
        assertTrue(amapMarker.isInfoWindowEnable());
        // Setting active on the view directly, not through props, turns the info window off.
        marker.setActive(false);
        assertFalse(amapMarker.isInfoWindowEnable());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Takes the React host through resume, pause and destroy. After destroy, the map shows no
        // markers on screen.
        reactContext.onHostResume(activity);
        reactContext.onHostPause();
        reactContext.onHostDestroy();
        assertTrue(mapView.getMap().getMapScreenMarkers().isEmpty());
    }
}
