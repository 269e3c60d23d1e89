/*
 * Dialog that collects a hotspot SSID and password and reports button presses through
 * OnClickBottomListener. onCreate inflates the layout, binds the four views in initView and only
 * then wires clicks in initEvent, which needs them bound. Neither button dismisses the dialog;
 * closing it is left to the listener.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenex.map.R;

/**
 * 连接wifi的dialog
 */
public class WifiConnectDialog extends Dialog {
    private EditText ssidEt,pwdEt;
    private TextView negtiveBn;
    private TextView positiveBn;



    /**
     * Public and also settable through the chaining setter; when null, button presses do nothing
     * beyond the empty-field toast.
     */
    public OnClickBottomListener onClickBottomListener;

    public WifiConnectDialog(Context context) {
        super(context,R.style.mirrorDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connect_dialog_layout);
        // Taps outside the panel do not close the dialog.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }


    private void initEvent() {

        positiveBn.setOnClickListener(view -> {
            String ssid = ssidEt.getText().toString();
            String pwd = pwdEt.getText().toString();


            // Raw text is checked without trimming, so whitespace-only input such as "  " passes
            // and is forwarded unchanged.
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(getContext(), "请输入热点ssid和密码", Toast.LENGTH_LONG).show();
                return;
            }


            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick(ssid, pwd);
            }
        });
        negtiveBn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    @Override
    public void show() {
        super.show();


    }

    private void initView() {
        negtiveBn =  findViewById(R.id.negtive);
        positiveBn =  findViewById(R.id.positive);
        ssidEt =  findViewById(R.id.ssidEt);
        pwdEt =  findViewById(R.id.pwdEt);
    }


    /**
     * 设置确定和取消按钮回调
     *
     * @param onClickBottomListener onClickBottomListener
     * @return WifiConnectDialog
     */
    public WifiConnectDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        // Returns this so the setter can be chained after the constructor.
        return this;
    }

    public interface OnClickBottomListener {
        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();

        /**
         * 点击确定按钮事件
         */
        void onPositiveClick(String ssid, String password);
    }
}
