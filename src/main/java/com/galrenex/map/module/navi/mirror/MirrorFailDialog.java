/*
 * A CommonDialog preset with the confirm and cancel button texts; the title, message and listener
 * are left to the caller, and the listener must dismiss.
 */
package com.galrenex.map.module.navi.mirror;

import android.content.Context;

import com.galrenex.map.R;

/**
 * 投屏失败提示框：确定重试，取消放弃
 */
public class MirrorFailDialog extends CommonDialog {

    public MirrorFailDialog(Context context) {
        super(context);
        setPositive(context.getString(R.string.mirrorConfirm));
        setNegtive(context.getString(R.string.mirrorCancel));
    }

    /**
     * Adds no methods, so an instance of it is also accepted by the inherited
     * setOnClickBottomListener.
     */
    public interface OnClickBottomListener extends CommonDialog.OnClickBottomListener {
    }
}
