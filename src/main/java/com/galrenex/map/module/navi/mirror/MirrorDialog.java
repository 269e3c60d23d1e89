/*
 * A mirroring status dialog: a spinner while loading, otherwise a status icon, plus tips, an
 * optional close button and an optional countdown. The setters store fields that show() reads each
 * time it runs, so a dialog can be reconfigured and shown again. When dismissTime is positive,
 * show() starts a one-second countdown and a one-shot auto dismiss, both on the main-thread
 * handler. dismiss() clears both, and it calls the callback only when the dialog was actually
 * showing. The callback receives true only if the close button was used since the last show().
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenex.map.R;

/**
 * 投屏状态框：加载中、成功或失败，提示文字，可选关闭按钮和倒计时；到时自动关闭。
 * 关闭时回调 DialogCallback，参数为是否由用户点关闭按钮取消。
 */
public class MirrorDialog extends Dialog {
    /**
     * Any status other than LOADING or SUCCESS gets the same busy icon as FAIL.
     */
    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    /**
     * Both timers run through this main-looper handler, so they touch views on the UI thread, and
     * a single removeCallbacksAndMessages(null) cancels them both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showClose = true;
    private boolean showTime;
    /**
     * Given in milliseconds; zero or less turns off both the countdown and the auto dismiss.
     */
    private long dismissTime;
    /**
     * Milliseconds left to show. It can go below zero, and showTime clamps that to 0.
     */
    private long remaining;
    private int status = STATUS_LOADING;
    private String tips;
    private DialogCallback dismissCallBack;
    /**
     * Set only by the close button and reset in show(), so autoDismiss or a caller's dismiss
     * reports false.
     */
    private boolean cancelled;

    private final Runnable autoDismiss = this::dismiss;
    /**
     * Example with dismissTime 2500: show() displays "2s"; after 1 s remaining is 1500 and shows
     * "1s"; after 2 s it is 500 and shows "0s"; at 2.5 s autoDismiss closes the dialog and removes
     * the pending tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= 1000;
            showTime();
            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MirrorDialog(Context context) {
        super(context, R.style.mirrorDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mirror);
        setCanceledOnTouchOutside(false);
        // The back key and outside taps cannot close it; only the close button, the timer or a
        // caller's dismiss() can.
        setCancelable(false);
        // The flag is set before dismiss() so the callback sees true.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            cancelled = true;
            dismiss();
        });
    }

    /**
     * Defaults to true, so the close button shows unless turned off.
     */
    public MirrorDialog isShowClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    /**
     * Controls only whether tvTime is visible; the countdown and auto dismiss still run while it
     * is hidden.
     */
    public MirrorDialog isShowTime(boolean showTime) {
        this.showTime = showTime;
        return this;
    }

    public MirrorDialog setDismissTime(long dismissTime) {
        this.dismissTime = dismissTime;
        return this;
    }

    public MirrorDialog setStatus(int status) {
        this.status = status;
        return this;
    }

    public MirrorDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public MirrorDialog setDismissCallBack(DialogCallback dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
        return this;
    }

    @Override
    public void show() {
        // super.show() goes first because onCreate inflates the layout on first show, and the
        // findViewById calls below need those views.
        super.show();
        cancelled = false;
        findViewById(R.id.pbLoading).setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        ImageView statusView = findViewById(R.id.ivStatus);
        statusView.setVisibility(status == STATUS_LOADING ? View.GONE : View.VISIBLE);
        // The icon is set even while loading, but it stays hidden until a non-loading show.
        statusView.setImageResource(status == STATUS_SUCCESS ? android.R.drawable.presence_online : android.R.drawable.presence_busy);
        ((TextView) findViewById(R.id.tvTips)).setText(tips);
        findViewById(R.id.iv_close).setVisibility(showClose ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvTime).setVisibility(showTime ? View.VISIBLE : View.GONE);
        // Clears timers from an earlier show(), so showing again does not run two countdowns or
        // dismiss early.
        handler.removeCallbacksAndMessages(null);
        if (dismissTime > 0) {
            remaining = dismissTime;
            showTime();
            handler.postDelayed(tick, 1000);
            handler.postDelayed(autoDismiss, dismissTime);
        }
    }

    /**
     * Integer division floors the seconds, so 1999 ms displays "1s"; a negative remaining displays
     * "0s".
     */
    private void showTime() {
        ((TextView) findViewById(R.id.tvTime)).setText(Math.max(0, remaining) / 1000 + "s");
    }

    @Override
    public void dismiss() {
        // Pending ticks are cancelled first so they cannot update views after the dialog closes.
        handler.removeCallbacksAndMessages(null);
        // Read before super.dismiss(), which clears isShowing. A second dismiss, or a dismiss on a
        // dialog never shown, does not fire the callback.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && dismissCallBack != null) {
            dismissCallBack.callBack(cancelled);
        }
    }
}
