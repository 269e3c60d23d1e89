package com.galrenex.map.utils;

import android.content.Context;

/**
 * 地图模块工具类
 */
public class Utils {
    /**
     * SharedPreferences where MirrorHarmonyDialog keeps the user's "no more tips" choice.
     */
    public static final String PREFS = "map_utils";
    public static final String KEY_HARMONY_NO_TIPS = "harmony_no_tips";

    public static boolean isHarmonyNoTips(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_HARMONY_NO_TIPS, false);
    }
}
