/*
 * Shared fixture for the navigation screen tests: it builds a React context from a JsSide, a
 * QNaviGuideModule on that context, and a listener that records each navigation engine callback by
 * name. startIntent asks the module to start guidance and hands back the activity intent the
 * module launched, sendNaviCommand feeds a JS command to the module and runs the work it posts,
 * and commands() reads back the NaviCommand messages the screen sent to JS. The static helpers
 * find, read and click the latest dialog and step Robolectric's main-looper clock.
 */
package com.galrenex.map.module.navi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.R;
import com.renvolia.testing.JsSide;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the navigation screen tests share: the JS side, the start intent, the engine's callbacks. */
public class NaviTesting {
    public final JsSide js = new JsSide();
    public final ReactApplicationContext context = js.newContext(RuntimeEnvironment.getApplication());
    public final QNaviGuideModule module = new QNaviGuideModule(context);
    /** The names of the engine's callbacks, in order. */
    public final List<String> engine = new CopyOnWriteArrayList<>();

    public NaviTesting() throws Exception {
        // A dynamic proxy records every AMapNaviListener callback, whatever its parameters,
        // without writing each method; it is added to the engine singleton for this context, so a
        // new fixture adds a new listener.
        AMapNavi.getInstance(context).addAMapNaviListener((AMapNaviListener) Proxy.newProxyInstance(
                AMapNaviListener.class.getClassLoader(), new Class<?>[]{AMapNaviListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods are not engine callbacks and are not recorded; equals
                        // compares identity so the engine can match this listener.
                        return method.getName().equals("equals") ? proxy == args[0] : 0;
                    }
                    engine.add(method.getName());
                    return null;
                }));
    }

    /** The intent that QNaviGuideModule starts the screen with: about 1 km north. */
    public Intent startIntent(JavaOnlyMap options) {
        // The default end is 31.2394 - 31.2304 = 0.009 degrees of latitude from the start, at
        // about 111 km a degree roughly 1 km.
        return startIntent(options, 31.2394);
    }

    public Intent startIntent(JavaOnlyMap options, double endLatitude) {
        // The start point is fixed and only the end latitude varies; Robolectric records the
        // activity the module starts instead of launching it, and getNextStartedActivity takes it
        // off that queue.
        module.startNaviGuideWIFI(31.2304, 121.4737, endLatitude, 121.4737, options);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public void sendNaviCommand(String command, int status) {
        module.sendNaviCommand(JavaOnlyMap.of("NaviCommand", command, "status", status));
        // idle(0) runs the tasks already due, so the module's reaction is in place when this
        // returns.
        idle(0);
    }

    public static void idle(long millis) {
        // Steps the paused main-looper clock forward and runs each task that falls due, so timers
        // of many seconds run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The JS messages of the navigation screen (NaviToRNUtil), as "command status". */
    public List<String> commands() {
        // A message without a status reads as just its command, as "ReHotSpot"; one with status 1
        // reads as "BleSmallNavigationSwitch 1".
        List<String> commands = new CopyOnWriteArrayList<>();
        for (JsSide.Event event : js.events) {
            if (event.name.equals("NaviCommand")) {
                ReadableMap map = event.map();
                commands.add(map.getString("NaviCommand") + (map.hasKey("status") ? " " + map.getInt("status") : ""));
            }
        }
        return commands;
    }

    public static Dialog latestDialog() {
        // Null when no dialog has been shown yet.
        return ShadowDialog.getLatestDialog();
    }

    /** The title of a CommonDialog, or the tips of a MirrorDialog. */
    public static String text(Dialog dialog) {
        TextView view = dialog.findViewById(R.id.tvTitle);
        view = view != null ? view : dialog.findViewById(R.id.tvTips);
        // With neither view found the text is empty, so a comparison fails instead of throwing.
        return view != null ? view.getText().toString() : "";
    }

    public static void click(Dialog dialog, int id) {
        // Throws if the dialog has no view with this id; idle(0) then runs what the click posted.
        dialog.findViewById(id).performClick();
        idle(0);
    }
}
