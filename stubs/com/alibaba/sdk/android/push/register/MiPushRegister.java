package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for Aliyun push's Xiaomi vendor channel, whose vendor service is not here: it records what
 * it was given.
 */
public class MiPushRegister {
    /** The arguments of the last registration. */
    public static Object[] registered;

    public static void register(Context context, String appId, String appKey) {
        registered = new Object[]{context, appId, appKey};
    }
}
