/*
 * Shows the confirmation and result dialogs of the hot-spot mirroring flow and opens the system
 * tethering settings. Each two-button CommonDialog or MirrorFailDialog dismisses itself on a click
 * and then calls the DialogCallback with a single Boolean: true for the positive button, false for
 * the negative. The caller then drives the next step. After a positive click, jumpHotSpotSetting
 * also starts a settings screen with request code 35, trying a chain of component names until one
 * starts. The success notices use MirrorDialog with a dismiss time of 1500 and no close button.
 * All text comes from string resources through getStr.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galrenex.map.R;

/**
 * 开启WIFI热点的工具类
 */
public class HotSpotUtil {

    /**
     * dialogCallback must be non-null, because both buttons call it; the listener captures the
     * local dialog so it can dismiss it.
     */
    public static void jumpHotSpotSetting(Activity activity, DialogCallback dialogCallback) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorWarmReminder))
                .setMessage(getStr(activity, R.string.mirrorHotSpotTips))
                .setPositive(getStr(activity, R.string.mirrorOpenHotSpot))
                .setNegtive(getStr(activity, R.string.mirrorCancel))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // The callback receives true before the settings screen is started, so it
                        // reports success even if no settings page opens afterwards.
                        dialogCallback.callBack(true);
                        // 35 is the request code the Activity gets back in onActivityResult when
                        // the user returns from the settings screen.
                        jumpToHotSpotSetting(activity, 35);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(false);
                    }
                }).show();
    }

    /**
     * 设置热点
     */
    private static void jumpToHotSpotSetting(Activity activity, int requestCode) {
        // Build.BRAND is compared case-insensitively. Huawei and Honor devices first try the
        // wireless settings page and fall through to the generic chain only if starting it throws.
        if (Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor")) {
            try {
                Intent intent_hms = new Intent();
                intent_hms.addCategory("android.intent.category.DEFAULT");
                intent_hms.setAction(Intent.ACTION_MAIN);
                // Explicit component in the system settings package; starting it throws when the
                // device has no such activity, and the catch turns that into the fallback.
                intent_hms.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$WirelessSettingsActivity"));
                activity.startActivityForResult(intent_hms, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                jumpToHotSpotApPageCompat(activity, requestCode);
            }
        } else {
            // Every other brand goes straight to the generic chain.
            jumpToHotSpotApPageCompat(activity, requestCode);
        }
    }

    /**
     * 跳转到热点设置页面(兼容)
     */
    private static void jumpToHotSpotApPageCompat(Activity activity, int requestCode) {
        // Tries TetherSettings, then Settings$TetherSettingsActivity. For example, on a device
        // that has only the second, the first start throws, its stack trace is printed and the
        // second one opens.
        try {
            Intent intent_more = new Intent();
            intent_more.addCategory("android.intent.category.DEFAULT");
            intent_more.setAction(Intent.ACTION_MAIN);
            intent_more.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.TetherSettings"));
            activity.startActivityForResult(intent_more, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent_tether = new Intent();
                intent_tether.addCategory("android.intent.category.DEFAULT");
                intent_tether.setAction(Intent.ACTION_MAIN);
                intent_tether.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$TetherSettingsActivity"));
                activity.startActivityForResult(intent_tether, requestCode);
            } catch (Exception e1) {
                // If both starts fail, the error is only printed: nothing opens, and the caller is
                // not told, because the callback has already reported true.
                e1.printStackTrace();
            }
        }
    }

    /**
     * 提示系统需要开启WIFI和蓝牙
     */
    public static void showWifiBleTips(Activity activity, DialogCallback dialogCallback) {
        // Same shape as the hot-spot prompt, but with a sub-message and no settings launch; any
        // follow-up on true is left to the caller.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorWarmReminder))
                .setMessage(getStr(activity, R.string.mirrorHotSpotBleTips))
                .setSubMessage(getStr(activity, R.string.mirrorHotSpotBleSubTips))
                .setPositive(getStr(activity, R.string.mirrorOpenBle))
                .setNegtive(getStr(activity, R.string.mirrorCancel))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(true);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(false);
                    }
                }).show();
    }

    /**
     * 提示将退出导航
     */
    public static void showQuitNavi(Activity activity, DialogCallback dialogCallback) {
        // Differs from showQuitBle only in its message resource; both pass the choice through
        // unchanged.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorReminder))
                .setMessage(getStr(activity, R.string.mirrorHotSpotNaviQuit))
                .setPositive(getStr(activity, R.string.mirrorConfirm))
                .setNegtive(getStr(activity, R.string.mirrorCancel))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(true);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(false);
                    }
                }).show();
    }

    /**
     * 提示将退出蓝牙
     */
    public static void showQuitBle(Activity activity, DialogCallback dialogCallback) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorReminder))
                .setMessage(getStr(activity, R.string.mirrorHotSpotQuit))
                .setPositive(getStr(activity, R.string.mirrorConfirm))
                .setNegtive(getStr(activity, R.string.mirrorCancel))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(true);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(false);
                    }
                }).show();
    }

    /**
     * Wifi开启成功
     */
    public static void showMirrorWifiSuccess(Activity activity) {
        // Any Throwable while building or showing the notice is printed and swallowed, so a failed
        // display never reaches the caller.
        try {
            new MirrorDialog(activity).isShowClose(false).isShowTime(false).setDismissTime(1500)
                    .setStatus(MirrorDialog.STATUS_SUCCESS).setTips(activity.getResources().getString(R.string.mirrorHotSpotOpenSuccess)).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙连接成功
     */
    public static void showBleConnectSuccess(Activity activity, DialogCallback dialogCallback) {
        // Unlike showMirrorWifiSuccess, this is not wrapped in try, so a display failure
        // propagates. dialogCallback is handed to MirrorDialog as its dismiss callback instead of
        // being called here.
        new MirrorDialog(activity).isShowClose(false).isShowTime(false).setDismissTime(1500)
                .setStatus(MirrorDialog.STATUS_SUCCESS).setTips(activity.getResources().getString(R.string.mirrorBleSuccess)).setDismissCallBack(dialogCallback).show();
    }

    /**
     * 开启HotSpot失败,无法监听界面关闭是否开启成功
     */
    public static void showMirrorWifiFail(Activity activity, DialogCallback dialogCallback) {
        // MirrorFailDialog receives only a title here; the Boolean still reports which of its two
        // buttons was pressed.
        MirrorFailDialog dialog = new MirrorFailDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorHotSpotOpenOpenFail)).setOnClickBottomListener(new MirrorFailDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                dialogCallback.callBack(true);
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                dialogCallback.callBack(false);
            }
        }).show();
    }

    /**
     * 开启HotSpot失败,无法监听界面关闭是否开启成功
     */
    public static void showMirrorWifiFailAgain(Activity activity, DialogCallback dialogCallback) {
        // Used for a repeated hot-spot failure; its positive label comes from its own resource,
        // and its Boolean is passed through like the other prompts.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorHotSpotFailAgain))
                .setMessage(getStr(activity, R.string.mirrorHotSpotFailAgainContent))
                .setPositive(getStr(activity, R.string.mirrorHotSpotFailAgainRight))
                .setNegtive(getStr(activity, R.string.mirrorCancel))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(true);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        dialogCallback.callBack(false);
                    }
                }).show();
    }

    private static String getStr(Context context, int strId) {
        // Resolves the string through the Activity's resources, so the text follows its current
        // configuration, such as the locale.
        return context.getResources().getString(strId);
    }

}
