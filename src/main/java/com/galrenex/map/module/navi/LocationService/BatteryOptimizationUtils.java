/*
 * Checks whether the app is exempt from battery optimizations and, if not, opens the system
 * request for this package. The answer comes back to the activity's onActivityResult under
 * REQUEST_IGNORE_BATTERY.
 */
package com.galrenex.map.module.navi.LocationService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * 电池优化白名单：后台投屏和定位需要不被系统休眠
 */
public class BatteryOptimizationUtils {
    /**
     * The page continues its mirror start in onActivityResult with this request code.
     */
    public static final int REQUEST_IGNORE_BATTERY = 8738;

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt, which leads callers to request the
        // exemption.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package: URI makes the system prompt about this app.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_IGNORE_BATTERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
