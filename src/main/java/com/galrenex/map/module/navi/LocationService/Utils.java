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

    public static Notification buildNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "导航定位", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        return builder.setSmallIcon(R.drawable.start_mark)
                .setContentTitle("导航中")
                .setContentText("正在后台定位")
                .setWhen(System.currentTimeMillis())
                .build();
    }
}
