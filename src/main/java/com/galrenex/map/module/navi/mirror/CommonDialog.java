/*
 * A reusable confirmation dialog with a title, a message, a sub-message and two buttons. The
 * chained setters only store strings and the listener. onCreate then copies those strings into the
 * layout and wires the two buttons to the listener. onCreate runs once, when the dialog is first
 * created, so setters called after the first show do not change what is on screen. Any text left
 * null or empty hides its view, so an unset title or button simply disappears.
 */
package com.galrenex.map.module.navi.mirror;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrenex.map.R;

/**
 * 通用提示框：标题、内容、副内容，取消和确定按钮
 */
public class CommonDialog extends Dialog {
    /**
     * Each string stays here until onCreate applies it; null or empty means the matching view is
     * hidden.
     */
    private String title, message, subMessage, positive, negtive;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context, R.style.mirrorDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        // Only outside taps are blocked; cancelable is left unchanged here.
        setCanceledOnTouchOutside(false);
        setText(R.id.tvTitle, title);
        setText(R.id.tvMessage, message);
        setText(R.id.tvSubMessage, subMessage);
        setText(R.id.negtive, negtive);
        setText(R.id.positive, positive);
        // Neither button dismisses the dialog by itself, so the listener must call dismiss(), as
        // the subclasses' listeners do.
        findViewById(R.id.positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        findViewById(R.id.negtive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    /**
     * Hides the view rather than showing a blank line, so the layout closes up around any missing
     * text.
     */
    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setSubMessage(String subMessage) {
        this.subMessage = subMessage;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Callbacks for the two buttons; with no listener set, clicks do nothing.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
