/*
 * Bridges React Native to the navigation screen. JavaScript-callable methods first check
 * connectivity, then pack coordinates, route and Wi-Fi options into Intent extras for
 * GDNaviMainActivity, or show a "no network" toast instead. sendNaviCommand relays commands to the
 * running navigation as a broadcast with action "action_navi_listener". Constructing the module
 * also registers its context with EventEmitter, which is what lets native events reach JavaScript.
 */
package com.galrenex.map.module.navi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.galrenex.map.module.navi.bikeguide.GDNaviMainActivity;

/**
 * 启动导航
 */
public class QNaviGuideModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "QNaviGuideModule";

    /**
     * Cache for getInstance. The constructor is public, so other instances can still be created
     * directly.
     */
    private static QNaviGuideModule instance;

    private ReactApplicationContext reactContext;

    /**
     * Double-checked locking creates at most one instance through this path. Once an instance
     * exists, the context passed on later calls is ignored.
     */
    public static QNaviGuideModule getInstance(ReactApplicationContext reactContext) {
        if (instance == null) {
            synchronized (QNaviGuideModule.class) {
                if (instance == null) {
                    instance = new QNaviGuideModule(reactContext);
                }
            }
        }
        return instance;
    }

    public QNaviGuideModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Every construction overwrites EventEmitter's context, so the most recently created
        // module decides where events go.
        EventEmitter.setReactContext(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name in NativeModules.
        return MODULE_NAME;
    }

    public void initNaviGuide(int mapType) {
    }

    /**
     * 启动导航
     */
    @ReactMethod
    public void startNaviGuide(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        // A plain start uses routeId -1, ridingType 0, no Wi-Fi settings, orientation 0 and an
        // empty deviceKey.
        if (isNetworkConnected(reactContext)) {
            startNaviGuideActivity(startLatitude, startLongitude, endLatitude, endLongitude, -1, 0, 0, "", "");
        } else {
            Toast.makeText(reactContext, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按路线启动导航
     */
    @ReactMethod
    public void startNaviGuideByRoute(double startLatitude, double startLongitude, double endLatitude, double endLongitude,
                                      int routeId, int ridingType) {
        // Same as startNaviGuide, but routeId and ridingType come from the caller.
        if (isNetworkConnected(reactContext)) {
            startNaviGuideActivity(startLatitude, startLongitude, endLatitude, endLongitude, routeId, ridingType, 0, "", "");
        } else {
            Toast.makeText(reactContext, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * wIFI 模式
     */
    @ReactMethod
    public void startNaviGuideWIFI(double startLatitude, double startLongitude, double endLatitude, double endLongitude, ReadableMap readableMap) {
        // Each absent key falls back to a default. For example, a map holding only routeId 5
        // yields routeId 5, ridingType 0, wifiType 0, empty wifiName and wifiPassword, orientation
        // 0 and an empty deviceKey.
        if (isNetworkConnected(reactContext)) {
            startNaviGuideActivity(startLatitude, startLongitude, endLatitude, endLongitude,
                    readableMap.hasKey("routeId") ? readableMap.getInt("routeId") : -1,
                    readableMap.hasKey("ridingType") ? readableMap.getInt("ridingType") : 0,
                    readableMap.hasKey("wifiType") ? readableMap.getInt("wifiType") : 0,
                    readableMap.hasKey("wifiName") ? readableMap.getString("wifiName") : "",
                    readableMap.hasKey("wifiPassword") ? readableMap.getString("wifiPassword") : "",
                    readableMap.hasKey("orientation") ? readableMap.getInt("orientation") : 0,
                    readableMap.hasKey("deviceKey") ? readableMap.getString("deviceKey") : ""
            );
        } else {
            Toast.makeText(reactContext, "没有网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 以广播发送导航命令
     */
    @ReactMethod
    public void sendNaviCommand(ReadableMap readableMap){
        // Without a NaviCommand key nothing is broadcast. The status defaults to 0 when absent.
        if (readableMap.hasKey("NaviCommand")) {
            String command = readableMap.getString("NaviCommand");
            int status = 0;
            if (readableMap.hasKey("status")){
                 status = readableMap.getInt("status");
            }
            Log.d("--","GDNaviBaseActivity sendNaviCommand== command:"+command+"--status:"+status);
            Intent intent = new Intent();
            intent.putExtra("NaviCommand",command);
            intent.putExtra("status",status);
            // Only receivers registered for this action string get the command and status extras.
            intent.setAction("action_navi_listener");
            reactContext.sendBroadcast(intent);
        }
    }

    /**
     * 判断是否连接网络
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // returns whether the active network reports itself available.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null)
                return info.isAvailable();
        }
        return false;
    }

    /**
     * 跳转地图
     */
    public void startNaviGuideActivity(double startLatitude, double startLongitude, double endLatitude, double endLongitude,
                                       int routeId, int ridingType, int wifiType, String wifiName, String wifiPassword) {
        // Fills orientation with 0 and deviceKey with an empty string before delegating to the
        // full overload.
        startNaviGuideActivity(startLatitude, startLongitude, endLatitude, endLongitude, routeId, ridingType,
                wifiType, wifiName, wifiPassword, 0, "");
    }

    /**
     * 跳转地图
     */
    public void startNaviGuideActivity(double startLatitude, double startLongitude, double endLatitude, double endLongitude,
                                       int routeId, int ridingType, int wifiType, String wifiName, String wifiPassword,
                                       int orientation, String deviceKey) {
        Intent intent = new Intent();
        intent.setClass(reactContext, GDNaviMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys are the names the navigation activity reads, so renaming any of them
        // breaks that hand-off.
        intent.putExtra("startLatitude", startLatitude);
        intent.putExtra("startLongitude", startLongitude);
        intent.putExtra("endLatitude", endLatitude);
        intent.putExtra("endLongitude", endLongitude);
        intent.putExtra("routeId", routeId);
        intent.putExtra("ridingType", ridingType);
        // wifi 相关参数
        intent.putExtra("wifiType", wifiType);
        intent.putExtra("wifiName", wifiName);
        intent.putExtra("wifiPassword", wifiPassword);
        intent.putExtra("orientation", orientation);
        intent.putExtra("deviceKey", deviceKey);

        reactContext.startActivity(intent);
    }
}
