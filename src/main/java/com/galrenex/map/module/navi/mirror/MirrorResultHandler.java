/*
 * Turns mirroring outcomes into dialogs through HotSpotUtil. Success shows a notice. Ending
 * mirroring asks for confirmation, then stops the SDK and the page's mirror state. A failure shows
 * either the hotspot-settings prompt or a generic failure notice, and hands the caller's callback
 * to that dialog.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.galrenex.libmirror.MirrorSdkManager;
import com.galrenex.libmirror.core.manager.StartFailure;

/**
 * 投屏结果处理：成功提示、失败提示（热点未开时引导打开热点）、用户结束投屏
 */
public class MirrorResultHandler {
    /**
     * The page whose closeMirror() runs once the user confirms ending mirroring.
     */
    private final MirrorPage page;

    public MirrorResultHandler(Activity activity, MirrorPage page) {
        this.page = page;
    }

    public void handleSuccess(Activity activity) {
        HotSpotUtil.showMirrorWifiSuccess(activity);
    }

    /**
     * 结束投屏：确认后停止投屏并关闭页面的投屏状态
     */
    public void handleBack(Activity activity) {
        // The callback's first argument is a Boolean confirmation; on false nothing stops and the
        // page keeps mirroring.
        HotSpotUtil.showQuitBle(activity, objects -> {
            if ((boolean) objects[0]) {
                // The SDK stops before the page is told, so the page updates after mirroring has
                // actually ended.
                MirrorSdkManager.getInstance().stop(false);
                page.closeMirror();
            }
        });
    }

    /**
     * 1001 热点未开：提示并跳转热点设置；其他错误：失败提示。回调 true 为重试，false 为放弃。
     */
    public void handlerFailure(int errorCode, String desc, Activity activity, ReactApplication application,
                               DialogCallback dialogCallback) {
        // No dialog on a finishing activity, so dialogCallback is never called in that case.
        if (activity.isFinishing()) {
            return;
        }
        // Only this one failure code leads to the hotspot settings; every other code, and desc,
        // gets the generic failure dialog.
        if (errorCode == StartFailure.FailureCode.START_FAILURE_CODE_WIFI_NOT_OPEN) {
            HotSpotUtil.jumpHotSpotSetting(activity, dialogCallback);
        } else {
            HotSpotUtil.showMirrorWifiFail(activity, dialogCallback);
        }
    }
}
