/*
 * A loading dialog in the mystyle theme. Build it with createDialog, which installs the
 * dialog_progress layout, before calling setMessage, because setMessage looks up tv_loading_msg
 * inside that layout.
 */
package com.bradevik.yym.yeyingmei2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.mystyle);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        return dialog;
    }

    public CustomProgressDialog setMessage(String message) {
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
        return this;
    }
}
