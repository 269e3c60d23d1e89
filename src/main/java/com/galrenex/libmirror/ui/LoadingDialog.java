/*
 * Shows a fixed, non-cancellable waiting dialog: a title-less window with the dialog_loadding
 * layout, whose tv_text label is set to please_connect.
 */
package com.galrenex.libmirror.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.galrenex.libmirror.R;

/**
 * 投屏连接中的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loadding);
        ((TextView) findViewById(R.id.tv_text)).setText(R.string.please_connect);
        setCancelable(false);
    }
}
