/*
 * Asks the user to choose a mirroring mode. The positive button picks MirrorConfig.MIRROR_WIFI and
 * the negative picks MirrorConfig.MIRROR_BLE. Either way the dialog closes first and then reports
 * the mode to the optional listener.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;
import android.content.Context;

import com.galrenex.map.R;

/**
 * 投屏方式选择：蓝牙（1）或 WIFI热点（2）
 */
public class MirrorModelDialog extends CommonDialog {
    /**
     * May be null, in which case a choice only closes the dialog.
     */
    private OnMirrorModelDialogListener listener;

    public MirrorModelDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.mirrorWarmReminder));
        setNegtive(context.getString(R.string.mirrorOpenBle));
        setPositive(context.getString(R.string.mirrorOpenHotSpot));
        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                choose(MirrorConfig.MIRROR_WIFI);
            }

            @Override
            public void onNegtiveClick() {
                choose(MirrorConfig.MIRROR_BLE);
            }
        });
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener can open the next screen
     * or dialog over a closed one.
     */
    private void choose(int mode) {
        dismiss();
        if (listener != null) {
            listener.onMirrorModelDialogListener(mode);
        }
    }

    public void setOnMirrorModelDialogListener(OnMirrorModelDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Skips show() while the activity is finishing.
     */
    public void showDialog(Activity activity) {
        if (!activity.isFinishing()) {
            show();
        }
    }

    /**
     * Receives the chosen mode constant from MirrorConfig.
     */
    public interface OnMirrorModelDialogListener {
        void onMirrorModelDialogListener(int mode);
    }
}
