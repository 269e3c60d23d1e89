/*
 * Exposes device helpers to JavaScript under the name QuecAppUtil: launching another app's
 * activity, one reused toast, package and build-flag checks, Bluetooth permission requests,
 * hotspot and Wi-Fi state, and jumps to system settings screens. Most results go back through a
 * Promise as 0 for yes or success and -1 for no or failure, though startApp rejects on failure and
 * isDokitOpen passes a build flag through. The permission flow spans two methods:
 * checkBlePermission stores its promise in a field, and onRequestPermissionsResult, which gets
 * this module as listener, settles it after the system dialog. Settings jumps fall back from one
 * component to the next and report nothing to JavaScript.
 */
package com.reactlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.renvolia.BuildConfig;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.lang.reflect.Method;

public class AppUtil extends ReactContextBaseJavaModule implements PermissionListener {

    /**
     * One toast kept across calls, so a new message replaces the text of the toast already shown
     * instead of stacking another.
     */
    private Toast toast;
    ReactApplicationContext mContext;
    /**
     * Promise from the latest checkBlePermission call, left for onRequestPermissionsResult to
     * settle; a newer call overwrites it.
     */
    private Promise promiseCallback;
    private Activity currentActivity;

    public AppUtil(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void startApp(String appName, String clsName, Promise promise){

        // startTargetApp catches launch errors, so an unknown package or class arrives here as
        // false and becomes a rejection with code "-1".
        boolean success = startTargetApp(appName,clsName);
        if (success) {
            promise.resolve(0);
        }else{
            promise.reject("-1","start fail");
        }
    }

    @ReactMethod
    public void show(String msg) {

        // The first call builds the toast on the application context and centres it; any Throwable
        // from setGravity is only printed, so the toast still shows.
        if (toast == null) {
            toast = Toast.makeText(this.mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            try {
                this.toast.setGravity(Gravity.CENTER, 0, 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // Later calls swap the text of the same toast, so rapid messages don't queue up.
            toast.setText(msg);
        }
        this.toast.show();
    }

    @ReactMethod
    public void isAppInstalled(String packageName, Promise promise) {
        PackageManager pm = this.mContext.getPackageManager();
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is the only signal for "not installed", giving -1.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            promise.resolve(0);
        } catch (PackageManager.NameNotFoundException e) {
            promise.resolve(-1);
        }
    }

    @ReactMethod
    public void isDokitOpen(Promise promise) {
        // Resolves with the build-time flag as it is, not mapped to 0 or -1 like the other checks.
        promise.resolve(BuildConfig.isDokit);
    }

    /**
     * Builds an explicit launcher intent for the given package and activity class; NEW_TASK is
     * needed because the start comes from a non-activity context. Any exception from
     * startActivity, such as an unknown component, yields false.
     */
    public boolean startTargetApp(String appName,String clsName) {
        Intent it = new Intent("android.intent.action.MAIN");
        it.addCategory("android.intent.category.LAUNCHER");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setComponent(new ComponentName(appName, clsName));
        boolean success = false;
        try {
            this.mContext.startActivity(it);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    // 动态申请权限
    @ReactMethod
    public void checkBlePermission(Promise promise) {

        try {
            // A current activity that is not a PermissionAwareActivity throws ClassCastException
            // here. A null one fails later at requestPermissions. Both cases reach the catch and
            // resolve this call's promise with -1.
            final PermissionAwareActivity activity = (PermissionAwareActivity) this.getCurrentActivity();

            String[] requiredPermissions = new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
            };

            // Kept in the field because the result of the permission dialog arrives later in a
            // separate callback.
            this.promiseCallback = promise;

            //低版本不要权限
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                promiseCallback.resolve(0);
                return;
            }

            // All three permissions must already be granted to skip the dialog; if any one is
            // missing, the whole set is requested again.
            if(ContextCompat.checkSelfPermission(this.mContext,Manifest.permission.BLUETOOTH_ADVERTISE)==PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(this.mContext,Manifest.permission.BLUETOOTH_CONNECT)==PackageManager.PERMISSION_GRANTED
                    &&ContextCompat.checkSelfPermission(this.mContext,Manifest.permission.BLUETOOTH_ADMIN)==PackageManager.PERMISSION_GRANTED){

                promiseCallback.resolve(0);
            }else{
                // Request code 290 is the one onRequestPermissionsResult checks, and this module
                // is passed as the listener that receives it.
                activity.requestPermissions(requiredPermissions, 290, this);
            }
        } catch (Exception e) {
            promise.resolve(-1);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
//检查请求码
        if(requestCode == 290){

            if(promiseCallback!=null) {
                // 0 only when every permission asked for was granted, -1 when any was denied
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                promiseCallback.resolve(granted ? 0 : -1);
            }
        }

        // Returns true for every request code, including ones it ignored.
        return true;
    }

    @ReactMethod
    public void isHotSpotOpen(Promise promise){
        // Any state other than enabled resolves -1, including FAILED from a reflection error.
        if(getWifiApState(this.mContext)== WIFI_AP_STATE.WIFI_AP_STATE_ENABLED){
            promise.resolve(0);
        }else{
            promise.resolve(-1);
        }
    }

    /**
     * 打开热点设置跳转
     */
    @ReactMethod
    public void jumpToHotSpotSetting() {
        // Huawei and Honor brands try the wireless settings screen first; if it fails, and for
        // every other brand, the tether screens are tried instead.
        if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {  // 华为
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity"));
                this.mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                jumpToHotSpotApPageCompat(this.mContext);
            }
        } else {
            jumpToHotSpotApPageCompat(this.mContext);
        }
    }

    /**
     * Tries the TetherSettings component, then Settings$TetherSettingsActivity; if both throw, the
     * errors are only printed and nothing opens.
     */
    private static void jumpToHotSpotApPageCompat(Context context) {
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity"));
                context.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Constant order matters: getWifiApState picks a constant by ordinal, so DISABLING is 0 and
     * ENABLED is 3.
     */
    private enum  WIFI_AP_STATE {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED;
    }
    /**
     * 用于获取当前手机的热点开启状态
     */
    private static WIFI_AP_STATE getWifiApState(Context context) {
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getWifiApState is found by reflection on the WifiManager instance; if it is absent
            // or can't be called, the exception ends in FAILED.
            Method method = wifiMgr.getClass().getMethod("getWifiApState");
            int state = ((Integer) method.invoke(wifiMgr));
            // Values above 10 are shifted down by 10 before indexing, so 13 becomes 3 and maps to
            // WIFI_AP_STATE_ENABLED, just as 3 does directly.
            if (state > 10) {
                state = state - 10;
            }

            // An index outside 0 to 4, such as an unshifted 10, throws
            // ArrayIndexOutOfBoundsException, which the catch turns into FAILED.
            return WIFI_AP_STATE.class.getEnumConstants()[state];
        } catch (Exception e) {
            e.printStackTrace();
            return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * 当前是否打开wifi
     * @param promise
     */
    @ReactMethod
    public void isWifiOpen(Promise promise){
        try{
            Log.d("TAG", "isWifiOpen----");
            // Uses the application context's WifiManager; a null service or any other exception
            // resolves -1 instead of rejecting.
            WifiManager wm = (WifiManager) this.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Log.d("TAG", "isWifiOpen---- isWifiEnabled:"+wm.isWifiEnabled());
            promise.resolve(wm.isWifiEnabled()?0:-1);
        }catch (Exception e){
            e.printStackTrace();
            promise.resolve(-1);
        }
    }

    @ReactMethod
    public void jumpToWifiSetting(){
        try{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Opens the system Wi-Fi settings; NEW_TASK is needed from this context, and a failure
            // is only printed.
            this.mContext.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // Name JavaScript uses to reach this module through NativeModules.
        return "QuecAppUtil";
    }

}
