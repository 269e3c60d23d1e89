/*
 * Builds the foreground notification shown during navigation. newBuilder returns a builder on
 * channel navi_location, creating the channel first on Android 8.0 and later; buildNotification
 * adds icon, title, text and a timestamp.
 */
package com.galrenex.map.module.navi.LocationService;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galrenex.map.R;

/**
 * 后台定位的前台通知
 */
public class Utils {
    private static final String CHANNEL_ID = "navi_location";

    /**
     * A builder on the navigation's channel: from Android 8.0 a notification without a channel
     * can't be posted, and startForeground fails.
     */
    static Notification.Builder newBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every build is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "导航定位", NotificationManager.IMPORTANCE_LOW));
            // The builder uses the application context rather than the given context.
            return new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        }
        return new Notification.Builder(context.getApplicationContext());
    }

    public static Notification buildNotification(Context context) {
        // setWhen records the time of this build, so each call gets a fresh timestamp.
        return newBuilder(context).setSmallIcon(R.drawable.start_mark)
                .setContentTitle("导航中")
                .setContentText("正在后台定位")
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
