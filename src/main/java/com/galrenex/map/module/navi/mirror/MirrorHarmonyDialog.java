/*
 * A CommonDialog with a fixed title, message and button texts. Confirm just closes it. The other
 * button also stores a preference that Utils.isHarmonyNoTips reads as true from then on.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;
import android.content.Context;

import com.galrenex.map.R;
import com.galrenex.map.utils.Utils;

/**
 * 鸿蒙系统投屏提示：确定关闭，不再提示则记住选择
 */
public class MirrorHarmonyDialog extends CommonDialog {

    public MirrorHarmonyDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.mirrorWarmReminder));
        setMessage(context.getString(R.string.mirrorHarmonyTips));
        setPositive(context.getString(R.string.mirrorConfirm));
        setNegtive(context.getString(R.string.mirrorHarmonyNoTips));
        setOnClickBottomListener(new OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dismiss();
            }

            @Override
            public void onNegtiveClick() {
                // apply() writes asynchronously, but the in-memory preferences already hold true,
                // so a check right after this sees the new value.
                context.getSharedPreferences(Utils.PREFS, Context.MODE_PRIVATE).edit()
                        .putBoolean(Utils.KEY_HARMONY_NO_TIPS, true).apply();
                dismiss();
            }
        });
    }

    public void showDialog(Activity activity) {
        // Does nothing while the activity is finishing, so no window is attached to an activity
        // that is going away.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
