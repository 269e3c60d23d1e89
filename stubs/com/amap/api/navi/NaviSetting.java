package com.amap.api.navi;

import android.content.Context;

/** Stand-in for AMap navigation's settings: the privacy consent and the screen option. */
public class NaviSetting {
    static boolean privacyAgreed;
    private boolean screenAlwaysBright;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setScreenAlwaysBright(boolean screenAlwaysBright) {
        this.screenAlwaysBright = screenAlwaysBright;
    }
}
