/*
 * Forwards screen-on, screen-off and user-present broadcasts to a single ScreenStateListener.
 * begin must come first: it stores the listener, registers the receiver, then reports the current
 * state at once. unregisterListener undoes the registration.
 */
package com.galrenex.map.module.navi.LocationService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 屏幕亮、灭、解锁的监听
 */
public class ScreenListener {
    private final Context context;
    private ScreenStateListener listener;
    /**
     * begin stores the listener before registering this receiver, so it is set whenever a
     * broadcast arrives.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.context = context;
    }

    /**
     * 开始监听，并先报告当前屏幕状态
     */
    public void begin(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // not manifest receivers.
        context.registerReceiver(receiver, filter);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reports the current state straight away so the caller need not wait for a change;
        // onUserPresent is not reported here.
        if (powerManager.isInteractive()) {
            listener.onScreenOn();
        } else {
            listener.onScreenOff();
        }
    }

    public void unregisterListener() {
        // Unregistering a receiver that is not registered, before begin or a second time, throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
