package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/** Stand-in for Aliyun push's entry: one cloud push service, usable once initialized. */
public class PushServiceFactory {
    private static boolean initialized;
    private static final CloudPushService SERVICE = new CloudPushService(() -> initialized);

    public static void init(Context context) {
        initialized = true;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
