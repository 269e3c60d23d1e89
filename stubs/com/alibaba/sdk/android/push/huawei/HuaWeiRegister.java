package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

/**
 * Stand-in for Aliyun push's Huawei vendor channel, whose vendor service is not here: it records what
 * it was given.
 */
public class HuaWeiRegister {
    /** The arguments of the last registration. */
    public static Object[] registered;

    public static void register(Application application) {
        registered = new Object[]{application};
    }
}
