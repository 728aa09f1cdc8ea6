/*
 * Displays two money amounts passed in as the user_money and count_money intent extras, with no
 * network call. The strings are shown unchanged, and back closes the screen with a slide-out-right
 * animation.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

/**
 * 我的零钱：账户余额与零钱
 */
public class MyAllowanceActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_allowance);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        ((TextView) findViewById(R.id.tv_user_money)).setText(getIntent().getStringExtra("user_money"));
        ((TextView) findViewById(R.id.tv_count_money)).setText(getIntent().getStringExtra("count_money"));
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so every click closes the screen.
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
