package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for Aliyun's cloud push channel, a push server's client. Registration happens on this
 * machine: once PushServiceFactory is initialized, it answers with this install's device id (made
 * once and kept); before that it fails.
 */
public class CloudPushService {
    public static final String ERROR_NOT_INITIALIZED = "PUSH_NOT_INITIALIZED";
    private final BooleanSupplier initialized;
    private int notificationSmallIcon;

    public CloudPushService(BooleanSupplier initialized) {
        this.initialized = initialized;
    }

    public void setNotificationSmallIcon(int iconId) {
        notificationSmallIcon = iconId;
    }

    public void register(Context context, CommonCallback callback) {
        if (!initialized.getAsBoolean()) {
            callback.onFailed(ERROR_NOT_INITIALIZED, "PushServiceFactory.init was not called");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("deviceId", deviceId).apply();
        }
        callback.onSuccess(deviceId);
    }
}
