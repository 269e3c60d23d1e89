/*
 * Runs the phone's mirroring SDK against a separate head-unit process and checks both sides. Each
 * test launches that process in a chosen mode and starts mirroring on a Robolectric activity. It
 * then waits for lines the process reports and for events the SDK's callback queues. Config is
 * static and shared by every test, so start resets its size, and tearDown stops the session and
 * switches the hotspot back on. Time inside the SDK is the main looper's clock, moved by hand with
 * idleMainLooper, while waits on the head unit and on the event queue use real time.
 */
package com.galrenex.libmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.galrenex.libmirror.core.codec.MediaCodecToolFFmpeg;
import com.galrenex.libmirror.core.manager.IMirrorManager;
import com.galrenex.libmirror.core.manager.MirrorManager;
import com.galrenex.libmirror.core.send.Config;
import com.galrenex.libmirror.core.send.NavigationData;
import com.galrenex.libmirror.util.WifiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone's side of mirroring, against the head-unit stand-in (stubs/headunit) on its own host,
 * the network namespace that scripts/netns.sh makes.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowHotspot.class)
public class MirrorSdkManagerTest {
    /**
     * The SDK is given HeadUnitProcess's port, so both sides use the same number.
     */
    private static final int PORT = HeadUnitProcess.PORT;

    /**
     * Stays null in a test that launches no head unit, which tearDown checks before stopping it.
     */
    private HeadUnitProcess headUnit;
    /**
     * SDK threads fill it through the callback below and expectEvent drains it. It is an unbounded
     * linked queue, so add never blocks the thread that reports.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Turns each callback into a short string that tests match by prefix, such as "failure 1003"
     * or "heart 0". Log lines are dropped.
     */
    private final IMirrorManager.Callback callback = new IMirrorManager.Callback() {
        @Override
        public void onStartSuccess(boolean isReStart) {
            events.add("success");
        }

        @Override
        public void onStartFailure(int errorCode, String errorDesc) {
            events.add("failure " + errorCode);
        }

        @Override
        public void onMirrorInterrupt() {
            events.add("interrupt");
        }

        @Override
        public void onMirrorHeartTime(int mirrorHeartTime) {
            events.add("heart " + mirrorHeartTime);
        }

        @Override
        public void printLog(String printType, String printMsg) {
        }
    };

    private void startHeadUnit(String mode, int heartbeats) throws Exception {
        headUnit = new HeadUnitProcess(mode, heartbeats);
    }

    private String expectHeadUnit(String prefix, int seconds) throws InterruptedException {
        return headUnit.expect(prefix, seconds);
    }

    /**
     * Waits at most the given seconds of real time in all, since each poll gets only what is left
     * before the deadline. Events that don't start with prefix are taken off the queue and lost,
     * so a later call can't see them. Once the deadline passes, poll returns null, the loop ends
     * and an AssertionError is thrown.
     */
    private String expectEvent(String prefix, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        for (String event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (event.startsWith(prefix)) {
                return event;
            }
        }
        throw new AssertionError("no event " + prefix);
    }

    /** The sizes at which the capture asked for the map's picture (there is none under Robolectric). */
    private final Set<String> captured = ConcurrentHashMap.newKeySet();

    /**
     * Builds an activity and a map container whose only child is a TextureView that records every
     * size it is asked to draw at. It then starts mirroring that container at 800x480 with device
     * key device-42.
     */
    private void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout mapView = new FrameLayout(activity);
        mapView.addView(new TextureView(activity) {
            @Override
            public Bitmap getBitmap(int width, int height) {
                captured.add(width + "x" + height);
                return null;
            }
        });
        // the process's first session: no head unit has answered its size yet
        Config.WIDTH = 800;
        Config.HEIGHT = 480;
        // Uses the singleton, so every test shares the same manager, which the previous tearDown
        // has stopped.
        MirrorSdkManager.getInstance().init(activity, PORT, "device-42").start(mapView, 800, 480, callback);
    }

    /**
     * Robolectric's clock moves with every SystemClock.sleep of the capture and send threads: the
     * connect check's resends that fell due run first, while the session is still accepted, and
     * then the stop's delayed steps.
     */
    private void stop() {
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        MirrorSdkManager.getInstance().stop(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs even when a test fails, so the next test finds no session left running.
        stop();
        // apState is static, and theHotspotOffGives1001 sets it to 11; this puts it back for the
        // rest of the run.
        ShadowHotspot.apState = 13;
        if (headUnit != null) {
            headUnit.stop();
        }
    }

    @Test
    public void mirrorsFramesAndNavigationToTheHeadUnitUntilStopped() throws Exception {
        // The accept, refuse and silent tests pass -1 as the second argument; the missed-heartbeat
        // test passes 1.
        startHeadUnit("accept", -1);
        start();
        assertEquals("start key=device-42 mode=accept", expectHeadUnit("start", 10));
        // The head unit reports entries 5 and 6 carrying the 800x480 that start put into Config.
        assertEquals("video info 5=800 6=480", expectHeadUnit("video info", 10));
        expectEvent("success", 10);
        // After success, Config holds the size, frame rate and bit rate the head unit answered
        // with, in place of 800x480. The frame below is sized from these values.
        assertEquals(640, Config.WIDTH);
        assertEquals(360, Config.HEIGHT);
        assertEquals(25, Config.FRAME_RATE);
        assertEquals(32000, Config.BIT_RATE);

        // a band of noise: one frame that takes a few dozen packets
        byte[] nv21 = new byte[Config.WIDTH * Config.HEIGHT * 3 / 2];
        // NV21 holds a full luma plane and a half-size chroma plane, so 640 × 360 × 3 / 2 = 345600
        // bytes. The noise is 24 rows of 640 luma bytes, 15360 in all. A fixed seed makes every
        // run encode the same frame, and the rest of the frame stays zero.
        byte[] noise = new byte[Config.WIDTH * 24];
        new Random(7).nextBytes(noise);
        System.arraycopy(noise, 0, nv21, 0, noise.length);
        // Hands the frame to the encoder as the capture would. The head unit then reports frame 1
        // and whether it saw H.264 data.
        MirrorManager.getInstance().captureSuccess(nv21);
        String frame = expectHeadUnit("video frame=1", 20);
        assertTrue(frame, frame.endsWith("h264=true"));
        // every encoded byte arrives
        File h264 = MirrorManager.getInstance().getSave264File().getFile();
        // The encoder's saved output file gives the byte count the head unit must report having
        // received.
        expectHeadUnit("video bytes=" + h264.length(), 20);

        expectHeadUnit("heartbeat response", 10);
        // The SDK reports a heartbeat count of 0 once the head unit has answered.
        expectEvent("heart 0", 10);

        NavigationData navigation = new NavigationData();
        navigation.setNextRoadName("Ring Road");
        navigation.setPathRetainDistance("1.2km");
        MirrorSdkManager.getInstance().sendNavigationData(navigation);
        // The head unit must echo exactly the JSON that toJson gives for the same object.
        assertEquals("navigation " + navigation.toJson(), expectHeadUnit("navigation", 10));
        // the map is captured at the size that the head unit answered, which the encoder uses
        assertEquals(Set.of("640x360"), captured);

        // Lets the connect check's resends that fell due run before the stop, as the helper stop
        // does.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        MirrorSdkManager.getInstance().stop(false);
        // in packets of at most 1200 bytes
        assertEquals("stop frames=1 largest=1200 bytes=" + h264.length(), expectHeadUnit("stop", 10));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the stop's delayed steps have run on the looper, the manager no longer counts the
        // request as accepted.
        assertTrue(!MirrorManager.getInstance().isRequestAccept());
    }

    @Test
    public void threeMissedHeartbeatsInterruptTheSession() throws Exception {
        startHeadUnit("accept", 1);
        start();
        expectEvent("success", 10);
        // Waits up to 40 s of real time for the unanswered heartbeats to add up to an interrupt.
        expectEvent("interrupt", 40);
    }

    @Test
    public void aRefusingHeadUnitGives1003() throws Exception {
        startHeadUnit("refuse", -1);
        start();
        // expectEvent returns the whole event string, so the code is compared exactly.
        assertEquals("failure 1003", expectEvent("failure", 10));
    }

    @Test
    public void aSilentHeadUnitGives1002() throws Exception {
        startHeadUnit("silent", -1);
        start();
        // The first start request reaches the silent head unit, which never answers it.
        expectHeadUnit("start", 10);
        // a restart while waiting waits its own 11 s
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Comes at 6 s on the looper clock, 5 s before the first start's deadline.
        MirrorManager.getInstance().reStart(true);
        // It is now 11 s since the first start but only 5 s since the restart, so no failure may
        // have been queued yet.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Streams over the queue without draining it, so the failure event checked below is still
        // there.
        assertFalse(events.toString(), events.stream().anyMatch(event -> event.startsWith("failure")));
        // Brings the clock to 11 s after the restart, so its timeout has already fired and one
        // second of real time is enough to wait.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("failure 1002", expectEvent("failure", 1));
        // resent at 3, 6 and 9 s
        for (int i = 0; i < 3; i++) {
            // Each resend shows up as another start line at the head unit, within 5 s of real
            // time.
            expectHeadUnit("start", 5);
        }
    }

    @Test
    public void theHotspotOffGives1001() throws Exception {
        // With the hotspot reported off, start fails at once even though no head unit is running.
        ShadowHotspot.apState = 11;
        start();
        assertEquals("failure 1001", expectEvent("failure", 1));

        // on Android 8.1 with no network at all, the Wi-Fi name is unknown
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // SDK_INT is a static field read by the code under test. Its real value is saved here and
        // written back in finally, so later tests see the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            assertEquals("unknown id", WifiUtil.getWIFISSID(context));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void anEncoderOutputThatIsntThereGivesNoStreamData() {
        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.h264").getPath();
        // The cache directory has no such file, so readH264Video returns an empty array instead of
        // failing.
        assertEquals(0, new MediaCodecToolFFmpeg(missing, 640, 360, 2000, 25, null).readH264Video(missing).length);
    }
}
