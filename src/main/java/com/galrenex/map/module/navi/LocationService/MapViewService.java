/*
 * Keeps the shared static map view alive while the screen is off. It runs as a foreground service
 * and moves that view into a small system overlay window. Binding builds a MapWindow around
 * mapView and fills the overlay layout params, then returns a MapViewBinder that attaches or
 * detaches that window. Attaching moves mapView into the window, and detaching hands it back to
 * the parent it had when the window was built. mapView must be set before binding, and
 * isStartMirror must be true for the window to be added.
 */
package com.galrenex.map.module.navi.LocationService;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.galrenex.map.R;
import com.galrenex.map.module.navi.bikeguide.GDNaviMainActivity;

/**
 * 地图service
 */
public class MapViewService extends Service {
    private WindowManager mWindowManager;
    /**
     * Filled by showWindow and reused by every addView call, so it stays unset if no bind ever
     * found a non-null mapView.
     */
    private WindowManager.LayoutParams params;
    // 系统灭屏，要把地图重新放到界面上面去
    public static boolean isStartMirror;

    // 地图
    public static View mapView;
    // 地图上面层的UI
    private MapWindow mapWindow;

    private final String TAG = "Mirror-MapViewService";

    /**
     * Each bind rebuilds the window from the current mapView before returning a new binder. A null
     * mapView returns early, leaving mapWindow and params as they were, which is null on a first
     * bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // 布局
        showWindow();
        return new MapViewBinder();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "-onStartCommand");
        Notification.Builder builder = Utils.newBuilder(this); //获取一个Notification构造器，带通知渠道

        // Tapping the notification opens GDNaviMainActivity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, GDNaviMainActivity.class), 0)) // 设置PendingIntent
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.start_mark)) // 设置下拉列表中的图标(大图标)
                .setContentTitle("正在后台运行") // 设置下拉列表里的标题
                .setSmallIcon(R.drawable.start_mark) // 设置状态栏内的小图标
                .setContentText("正在后台运行") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        Notification notification = builder.build(); // 获取构建好的Notification
        // Assigning rather than OR-ing replaces any defaults the builder set, leaving only the
        // default sound.
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // Running in the foreground with notification id 110 keeps the service alive while the app
        // is in the background.
        startForeground(110, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean stopService(Intent name) {
        Log.d(TAG, "-stopService");
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // WindowManager.removeView throws on a view that is not attached, so removal is skipped
        // unless the window is currently shown.
        if (mapWindow != null && mapWindow.isAttachedToWindow()) {
            mWindowManager.removeView(mapWindow);
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 创建UI
     */
    private void showWindow() {
        if (mapView == null) {
            return;
        }

        // MapWindow records mapView's parent at this moment, so binding must happen while the map
        // is still in its normal layout for goBackView to return it there.
        mapWindow = new MapWindow(getApplicationContext(), mapView);

        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;

        // TYPE_APPLICATION_OVERLAY is the overlay type accepted from Android 8.0 on, and older
        // versions use TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Not focusable, so key input keeps going to the windows below. The window may also extend
        // past the screen edges and asks for hardware acceleration.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 窗口大小为 1x1 像素
        params.width = 1;
        // The window covers one pixel at the top-left corner. The full-screen map box inside it
        // keeps the map attached to a window while covering almost nothing on screen.
        params.height = 1;
    }

    /**
     * Screen off moves the map into the overlay, and screen on returns it, mirroring the binder's
     * two methods.
     */
    private void addScreenListener() {
        ScreenListener screenListener = new ScreenListener(getApplicationContext());
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOn() {
                Log.d(TAG, "--onScreenOn");
                // The window leaves the window manager before mapView is handed back to its
                // original parent.
                if (mapWindow != null && mapWindow.isAttachedToWindow() && isStartMirror) {
                    mWindowManager.removeView(mapWindow);
                    // 地图提到前端
                    mapWindow.goBackView();
                }
            }

            @Override
            public void onScreenOff() {
                Log.d(TAG, "--onScreenOff");
                // The window is added to the window manager before mapView is moved into it.
                if (mapWindow != null && !mapWindow.isAttachedToWindow() && isStartMirror) {
                    mWindowManager.addView(mapWindow, params);
                    mapWindow.addView();

                    Log.d(TAG, "--onScreenOff addView");
                }
            }
        });
    }

    /**
     * Both methods catch every Throwable and print it, so a failed add or remove never propagates
     * to the bound caller.
     */
    public class MapViewBinder extends Binder {
        // 添加地图窗口
        public void addMapWindow() {
            try {
                // Adding requires isStartMirror, but removal does not, so the window can still be
                // taken down after mirroring is switched off.
                if (mapWindow != null && !mapWindow.isAttachedToWindow() && isStartMirror) {
                    mWindowManager.addView(mapWindow, params);
                    mapWindow.addView();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 移除地图窗口
        public void removeMapWindow() {
            try {
                if (mapWindow != null && mapWindow.isAttachedToWindow()) {
                    mWindowManager.removeView(mapWindow);
                    // 地图提到前端
                    mapWindow.goBackView();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
