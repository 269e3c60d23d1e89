/*
 * Monitors connectivity for logging only: the constructor registers a broadcast receiver for
 * connectivity changes and a phone listener for signal-strength updates, both tied to the given
 * Context. On each signal update, the listener asks getNetWorkType which kind of network is active
 * and logs the GSM signal strength under that category. On each connectivity broadcast, the
 * receiver logs whether the mobile network and the Wi-Fi network are each connected. Apart from
 * getNetWorkType's code, nothing is returned to callers. onDestroy must be called once, when the
 * owner goes away, to unregister both the receiver and the listener.
 */
package com.galrenex.map.module.navi.bikeguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WifiUtils {

    private final String TAG = "WifiUtils:";
    private final String NETWORK_STATE_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Used to register and unregister the receiver and to look up ConnectivityManager; onDestroy
     * unregisters through this same instance.
     */
    private Context context;
    private WifiManager mWifiManager;
    /**
     * 无网络
     */
    private static final int NETWORKTYPE_NONE = 3;
    /**
     * wifi
     */
    private static final int NETWORKTYPE_WIFI = 0;
    /**
     * 2G信号
     */
    private static final int NETWORKTYPE_2G = 2;
    /**
     * 4G信号
     */
    private static final int NETWORKTYPE_4G = 1;

    /**
     * Created and registered in the constructor; onDestroy unregisters this exact object.
     */
    private ConnectionChangeReceiver myConnectionReceiver;

    /**
     * Stays null if the constructor's telephony setup throws, which is why onDestroy checks it
     * before unsubscribing.
     */
    private TelephonyManager mTelephonyManager;
    /**
     * Assigned by getPhoneStateListener and subscribed by the constructor; onDestroy unsubscribes
     * whatever object this field holds at that time.
     */
    private PhoneStateListener mListener;
    private Timer mWifiTimer;
    private WifiInfo mWifiInfo;

    /**
     * The receiver is registered first and outside the try, so it stays registered even when the
     * telephony steps fail; any Throwable from those steps is only printed.
     */
    public WifiUtils(Context context) {
        this.context = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        registerConnectionReceiver();

        try {
            // Must run before the listen call below, which subscribes the listener it creates for
            // LISTEN_SIGNAL_STRENGTHS updates.
            getPhoneStateListener();
            // 获取TelephonyManager对象
            mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机信号监听
     */
    public void getPhoneStateListener() {
        Log.e("TAG", "getPhoneStateListener: ");
        // Only assigns mListener and returns nothing; the subscription itself happens in the
        // constructor.
        mListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength);
                // Reads the GSM strength whatever the active network is, so the Wi-Fi branch still
                // logs the cellular value.
                int level = signalStrength.getGsmSignalStrength();
                // getNetWorkType can also return -1 (connected, but neither WIFI nor MOBILE),
                // which reaches the default branch.
                switch (getNetWorkType()) {
                    case NETWORKTYPE_NONE:
                        Log.d(TAG, "当前没有网络,信号强度为：" + level);
                        break;
                    case NETWORKTYPE_WIFI:
                        Log.d(TAG, "wifi信号：" + level);
                        break;
                    case NETWORKTYPE_4G:
                        Log.d(TAG, "4G信号：" + level);
                        break;
                    default:
                        Log.d(TAG, "当前网络错误,信号强度为：" + level);
                }
            }
        };
    }

    /**
     * 获取网络类型
     */
    public int getNetWorkType() {
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network and one that is present but not connected are both reported as
        // NETWORKTYPE_NONE (3).
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            String typeName = activeNetInfo.getTypeName();
            // Type names are compared case-insensitively. For example, a connected network named
            // MOBILE yields NETWORKTYPE_4G (1), whatever its generation.
            if (typeName.equalsIgnoreCase("WIFI")) {
                netType = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                netType = NETWORKTYPE_4G;
            }
        } else {
            netType = NETWORKTYPE_NONE;
        }
        return netType;
    }

    /**
     * 检测是否为高速移动网络（LTE）
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    private void registerConnectionReceiver() {
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter(NETWORK_STATE_CHANGE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myConnectionReceiver = new ConnectionChangeReceiver();
        // With no handler given, onReceive runs on the main thread; delivery continues until
        // onDestroy unregisters the receiver.
        context.registerReceiver(myConnectionReceiver, intentFilter);
    }

    public void onDestroy() {
        // Call this only once: unregisterReceiver throws IllegalArgumentException for a receiver
        // that is no longer registered.
        context.unregisterReceiver(myConnectionReceiver);
        if (mTelephonyManager != null && mListener != null) {
            // LISTEN_NONE stops all callbacks to the listener, so no more signal logs arrive after
            // this.
            mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * WIFI信号监听
     */
    private void wifiRssiListener() {
        mWifiTimer = new Timer();
        mWifiTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                //获取wifi连接信息
                mWifiInfo = mWifiManager.getConnectionInfo();
                int rssi = mWifiInfo.getRssi();
                int level = 0;

                if (rssi <= 0 && rssi >= -50) {
                    level = 1;
                } else if (rssi < -50 && rssi >= -70) {
                    level = 2;
                } else if (rssi < -70 && rssi >= -80) {
                    level = 3;
                } else if (rssi < -80 && rssi >= -100) {
                    level = 4;
                } else {
                    level = 5;
                }
                Log.d(TAG, "wifi --level: " + level);
            }
        }, 1000, 2000);
    }

    /**
     * Inner, non-static class, so it can use the outer TAG; its context parameter is the one the
     * system delivers, not the stored field.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored rather than failing on equals.
            if (action == null) return;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // Each transport is looked up separately, so both states are logged even when the
                // other network is the active one.
                NetworkInfo mobNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // A device without a mobile radio, or without Wi-Fi, has no info for it.
                Log.d(TAG, "--mobNetInfo: " + (mobNetInfo != null && mobNetInfo.isConnected()));
                Log.d(TAG, "--wifiNetInfo: " + (wifiNetInfo != null && wifiNetInfo.isConnected()));
                if ((mobNetInfo == null || !mobNetInfo.isConnected()) && wifiNetInfo != null) {
                    wifiNetInfo.isConnected();
                }
            }
        }
    }

    private class SimBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                intent.getAction();
            }
        }
    }

}
