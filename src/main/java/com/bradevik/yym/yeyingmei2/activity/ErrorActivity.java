/*
 * Full-screen error page that shows the text passed in the error extra and stays open when the
 * back key is pressed. It also holds a prompt builder that reuses one Dialog and, for some types,
 * can end the whole process.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;

/**
 * 错误界面
 */
public class ErrorActivity extends AppCompatActivity {

    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        TextView tv_error = (TextView) findViewById(R.id.tv_error);
        tv_error.setText(getIntent().getStringExtra("error"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning without calling super on the back key down means the press is never tracked as
        // a back action, so the back key does not finish this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * text is a string resource id. One Dialog is kept, and each call gives it a freshly inflated
     * prompt view. With type 1 the buttons read 确定 and 退出, and taps on either leave the dialog
     * open. With any other type, yes ends the process and no closes the dialog.
     */
    private void dialogShow(int text, final int type) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.mystyle);
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        dialog.setContentView(dialogView);
        TextView propt_msg = (TextView) dialogView.findViewById(R.id.propt_msg);
        TextView yes = (TextView) dialogView.findViewById(R.id.yes);
        TextView no = (TextView) dialogView.findViewById(R.id.no);
        if (type == 1) {
            yes.setText("确定");
            no.setText("退出");
        }
        propt_msg.setText(text);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (type != 1) {
                    dialog.dismiss();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (type != 1) {
                    dialog.dismiss();
                }
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置位置
        lp.y = -100;
        // The negative y set above shifts the window 100 pixels up from where its gravity places
        // it.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
}
