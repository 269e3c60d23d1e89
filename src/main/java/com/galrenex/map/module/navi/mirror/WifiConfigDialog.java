/*
 * Dialog for editing a Wi‑Fi name and password, shown as a full-width panel at the bottom of the
 * screen. showDialog remembers the host activity and dims its window to 0.7 alpha; the dismiss
 * listener set in initEvent restores it to 1 and then tells the registered listener. Confirm
 * checks both fields, hands the trimmed values to the listener and dismisses, while close and
 * cancel only dismiss. The listener may be set any time before a button is pressed, since it is
 * read only when events fire.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galrenex.map.R;

/**
 * 修改wifi名称和密码
 */
public class WifiConfigDialog extends Dialog {
    private ImageView ivClose;
    private EditText editName;
    private EditText editPsw;

    /**
     * Host activity whose window is dimmed; only showDialog sets it, and while it is null the
     * dismiss handler neither restores alpha nor calls the listener's onDismiss.
     */
    private Activity mActivity;

    public WifiConfigDialog(Context context) {
        super(context, R.style.mirrorDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_config);
        setCanceledOnTouchOutside(false);
        // Transparent window background so only the layout's own drawing shows around the panel.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ivClose = findViewById(R.id.iv_close);
        editName = findViewById(R.id.editName);
        editPsw = findViewById(R.id.editPsw);
        initEvent();
    }

    private void initEvent() {
        //当dialog取消时，执行的dismiss()事件
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mActivity != null) {
                    Window window = mActivity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1f;
                    window.setAttributes(lp);
                    // Sits inside the activity check, so a dialog opened with plain show() never
                    // reaches the listener's onDismiss here.
                    if (mWifiConfigDialogListener != null)
                        mWifiConfigDialogListener.onDismiss();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.rlv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.rlv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty checks run on the trimmed text that the listener receives.
                if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                    Toast.makeText(mActivity, getContext().getString(R.string.mirrorSetWifiNameTips), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only with a non-empty name; the fields are checked in order, so the name
                // hint shows first when both are blank.
                if (TextUtils.isEmpty(editPsw.getText().toString().trim())) {
                    Toast.makeText(mActivity, getContext().getString(R.string.mirrorSetWifiTips), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The listener gets the values before dismiss() runs, so its confirm callback
                // comes ahead of its onDismiss callback.
                if (null != mWifiConfigDialogListener) {
                    mWifiConfigDialogListener.onWifiConfigDialogListener(editName.getText().toString().trim(), editPsw.getText().toString().trim());
                }
                dismiss();
            }
        });

    }

    /**
     * @param activity 显示
     */
    public void showDialog(Activity activity) {
        mActivity = activity;
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.7f;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setCanceledOnTouchOutside(false);
        show();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public interface OnWifiConfigDialogListener {

        //用户点击确认
        void onWifiConfigDialogListener(String wifiName, String wifiPwd);

        void onDismiss();
    }

    public void setOnWifiConfigDialogListener(OnWifiConfigDialogListener listener) {
        this.mWifiConfigDialogListener = listener;
    }

    private OnWifiConfigDialogListener mWifiConfigDialogListener;
}
