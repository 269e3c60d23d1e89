/*
 * Reads the screen size in pixels from the context's display metrics and converts pixels to dp.
 */
package com.renvolia.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Pixels of the current display metrics, which follow orientation and exclude any area the
        // system reserves.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dp(Context context, float px) {
        // Adding 0.5 before the cast rounds to the nearest dp: 75 px at density 2.0 gives 37.5 +
        // 0.5 = 38.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
