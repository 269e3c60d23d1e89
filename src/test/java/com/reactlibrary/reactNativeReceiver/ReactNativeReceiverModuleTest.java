/*
 * Sends in-app broadcasts with a given action extra and checks which of them the receiver module
 * passes on to JS as events. Creating the module through its package is what registers the
 * receiver, and the last two sends show that a destroy action stops later delivery.
 */
package com.reactlibrary.reactNativeReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.renvolia.testing.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReactNativeReceiverModuleTest {
    private final JsSide js = new JsSide();
    private final ReactApplicationContext context = js.newContext(RuntimeEnvironment.getApplication());

    private void broadcast(String action) {
        // setPackage keeps the broadcast inside the app, and idling the main looper delivers it
        // before the next send.
        Intent intent = new Intent("quec_push_receiver").setPackage(context.getPackageName());
        if (action != null) {
            intent.putExtra("action", action);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inAppBroadcastsReachJsUntilDestroy() {
        assertEquals("ReactNativeReceive", new ReactNativeReceiverPackage().createNativeModules(context).get(0).getName());
        broadcast("login");
        broadcast("");
        broadcast(null);
        broadcast("destroy");
        broadcast("after");

        // Of five broadcasts, only login and destroy reach JS. An empty or missing action is not
        // forwarded, and nothing is forwarded after destroy.
        assertEquals(2, js.events.size());
        assertEquals("quec_push_receiver", js.events.get(0).name);
        assertEquals("login", js.events.get(0).map().getString("action"));
        assertEquals("destroy", js.events.get(1).map().getString("action"));
    }
}
