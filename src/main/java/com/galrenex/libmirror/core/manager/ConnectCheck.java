/*
 * Guards one mirror start request. If Wi-Fi is off it reports that failure at once. Otherwise it
 * shows a loading dialog on a first start and sends the start request through MirrorManager,
 * repeating it every 3 s until it is accepted or the 11 s timeout fires. The timeout reports a
 * no-response failure if nothing was accepted. onAccept and onStop dismiss the dialog, and onStop
 * also cancels any pending resends and the timeout.
 */
package com.galrenex.libmirror.core.manager;

import android.content.Context;
import android.os.Handler;

import com.galrenex.libmirror.ui.LoadingDialog;
import com.galrenex.libmirror.util.WifiUtil;

/**
 * Function : 投屏请求check
 */
public class ConnectCheck {

    /**
     * 最大等待响应时间
     */
    private static final int MAX_WAIT_RESPONSE_TIME = 1000 * 11;
    /**
     * Resend interval: with the 11 s timeout, requests go out at 0, 3, 6 and 9 s, and the check at
     * 12 s sees isTimeOut set and stops.
     */
    private static final int MAX_START_TIME = 1000 * 3;

    private Context context;
    private Handler handler;
    private LoadingDialog loadingDialog;
    /**
     * Set by the timeout check and read by the resend loop, so resends end once the start has
     * failed.
     */
    private boolean isTimeOut;

    public ConnectCheck(Context context) {
        this.context = context;
        handler = new Handler();
    }

    public void connectCheck(boolean isReStart) {
        if (!WifiUtil.checkWifiIsEnable(context)) {
            MirrorManager.getInstance().onStartFailure(StartFailure.FailureCode.START_FAILURE_CODE_WIFI_NOT_OPEN,
                    StartFailure.FailureDesc.START_FAILURE_DESC_WIFI_NOT_OPEN);
            return;
        }
        if (!isReStart) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        isTimeOut = false;
        sendStart(isReStart);
        handler.postDelayed(() -> isRequestAcceptCheck(), MAX_WAIT_RESPONSE_TIME);
    }

    private void sendStart(boolean isReStart) {
        MirrorManager.getInstance().sendRequest(isReStart);
        handler.postDelayed(() -> {
            if (!isTimeOut && !MirrorManager.getInstance().isRequestAccept()) {
                sendStart(isReStart);
            }
        }, MAX_START_TIME);
    }

    private void isRequestAcceptCheck() {
        if (!MirrorManager.getInstance().isRequestAccept()) {
            if (loadingDialog != null) loadingDialog.dismiss();
            isTimeOut = true;
            MirrorManager.getInstance().onStartFailure(StartFailure.FailureCode.START_FAILURE_CODE_REQUEST_NOT_RESPONSE,
                    StartFailure.FailureDesc.START_FAILURE_DESC_REQUEST_NOT_RESPONSE);
        }
    }

    public void onAccept() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    void onStop() {
        // A null token removes every pending resend and timeout posted on this handler.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
