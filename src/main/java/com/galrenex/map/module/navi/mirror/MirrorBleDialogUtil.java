/*
 * Shows the dialogs of the Bluetooth mirroring flow: the connect prompt, connection and open
 * failures, an interrupted connection, and quit confirmations. Each two-button prompt is a
 * CommonDialog that dismisses itself and then passes one Boolean to the DialogCallback, true for
 * the positive button. Every follow-up action is left to the caller. The mirror start results are
 * MirrorDialog notices with no close button, no time display and a dismiss time of 1500, and they
 * take no callback. Strings are loaded from resources through the local getStr.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;
import android.content.Context;

import com.galrenex.map.R;

/**
 * 手机蓝牙镜像辅助工具类
 */
public class MirrorBleDialogUtil {

    /**
     * 初始化蓝牙连接
     */
    public static void showBleConnect(Activity activity, DialogCallback dialogCallback) {
        // dialogCallback must be non-null. Because the callback runs after dismiss, the caller can
        // open the next dialog from it without this one still showing.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorWarmReminder))
                .setMessage(getStr(activity, R.string.mirrorBleConnectTips))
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
     * 蓝牙连接失败
     */
    public static void showBleFail(Activity activity, DialogCallback dialogCallback) {
        // The positive button uses the mirrorBleReconnect label, so true here is the retry choice.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorBleFailTitle))
                .setMessage(getStr(activity, R.string.mirrorBleFailTips))
                .setPositive(getStr(activity, R.string.mirrorBleReconnect))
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
     * 退出导航
     */
    public static void showQuitNavi(Activity activity, DialogCallback dialogCallback) {
        // Same title and buttons as showQuitBle; only the message resource differs, so callers
        // tell the two apart by which method they called.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorReminder))
                .setMessage(getStr(activity, R.string.mirrorBleOutTips))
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
     * 蓝牙未连接,去连接
     */
    public static void showBleInterrupt(Activity activity, DialogCallback dialogCallback) {
        // Shares the positive label mirrorBleInterruptRight with showBleOpenFail; the two differ
        // only in title and message.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorBleInterruptTitle))
                .setMessage(getStr(activity, R.string.mirrorBleInterruptContent))
                .setPositive(getStr(activity, R.string.mirrorBleInterruptRight))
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
     * 开启蓝牙失败
     */
    public static void showBleOpenFail(Activity activity, DialogCallback dialogCallback) {
        // Reports that Bluetooth could not be turned on; its Boolean has the same meaning as in
        // showBleInterrupt, true for the shared positive label.
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorOpenBleFail))
                .setMessage(getStr(activity, R.string.mirrorBleInterruptContent2))
                .setPositive(getStr(activity, R.string.mirrorBleInterruptRight))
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
     * 确认退出蓝牙
     */
    public static void showQuitBle(Activity activity, DialogCallback dialogCallback) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(getStr(activity, R.string.mirrorReminder))
                .setMessage(getStr(activity, R.string.mirrorBleIsQuit))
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
     * 镜像开机成功
     */
    public static void showMirrorSuccess(Activity activity) {
        // There is no try block here, so any exception from building or showing the notice reaches
        // the caller.
        new MirrorDialog(activity).isShowClose(false).isShowTime(false).setDismissTime(1500)
                .setStatus(MirrorDialog.STATUS_SUCCESS).setTips(activity.getResources().getString(R.string.mirrorOpenSuccess)).show();
    }

    /**
     * 镜像开机失败
     */
    public static void showMirrorFail(Activity activity) {
        // Same settings as showMirrorSuccess, except STATUS_FAIL and the failure text.
        new MirrorDialog(activity).isShowClose(false).isShowTime(false).setDismissTime(1500)
                .setStatus(MirrorDialog.STATUS_FAIL).setTips(activity.getResources().getString(R.string.mirrorOpenFail)).show();
    }

    /**
     * Same lookup as HotSpotUtil's getStr: text is resolved through the Activity's resources.
     */
    private static String getStr(Context context, int strId) {
        return context.getResources().getString(strId);
    }

}
