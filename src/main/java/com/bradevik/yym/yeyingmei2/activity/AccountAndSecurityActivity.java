/*
 * Shows the account settings screen. onCreate reads the stored key from the "userInfo"
 * preferences, wires the row click handlers, then posts that key to the server. The Volley
 * response fills userbean and the summary TextViews, masking the phone number and showing
 * placeholders for unset passwords. onClick launches the editing screens, forwarding either the
 * displayed phone text or userbean's mobile, and picks the pay-password screen by whether a pay
 * password exists.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.UserInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

/**
 * 账号设置
 */
public class AccountAndSecurityActivity extends Activity implements View.OnClickListener {
    private TextView tv_phone_number, tv_psw, tv_email, tv_paypsw, tv_is_renz;
    private String key;
    /**
     * Starts as an empty bean and is replaced only when a response carries non-null datas, so taps
     * before that use the empty bean's values.
     */
    private UserInfo.UserBean userbean = new UserInfo.UserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_security);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Falls back to an empty string when no key was saved, and the request is still sent with
        // it.
        key = sp.getString("key", "");
        // initview must run before initDatas because the response callback writes to the TextViews
        // it looks up.
        initview();
        initDatas();
    }

    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.lin_phone).setOnClickListener(this);
        findViewById(R.id.lin_login_psw).setOnClickListener(this);
        findViewById(R.id.lin_pay_psw).setOnClickListener(this);
        findViewById(R.id.lin_email).setOnClickListener(this);

        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_psw = (TextView) findViewById(R.id.tv_psw);
        tv_paypsw = (TextView) findViewById(R.id.tv_paypsw);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_is_renz = (TextView) findViewById(R.id.tv_is_renz);
    }

    private void initDatas() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", key);
        HTTPUtils.postVolley(this, "http://api.example//yymobile@20160110.php/index/safe_index.html", map, new VolleyListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }

            @Override
            public void onResponse(String arg0) {
                UserInfo userinfos = JSONUtils.parseJSON(arg0, UserInfo.class);
                // A response without datas leaves userbean and every TextView unchanged.
                if (userinfos.getDatas() == null) {
                    return;
                }
                userbean = userinfos.getDatas();
                //处理手机号（不足8位时原样显示）
                tv_phone_number.setText(userbean.getMobile());
                // length() counts the TextView's characters. An 11-digit value such as 12345678901
                // becomes 123****8901: the first three characters, then everything from index 7
                // on. Values of seven or fewer characters stay unmasked.
                if (tv_phone_number.length() > 7) {
                    String maskNumber = tv_phone_number.getText().toString().trim().substring(0, 3) + "****" + tv_phone_number.getText().toString().substring(7, tv_phone_number.getText().toString().length());
                    tv_phone_number.setText(maskNumber);
                }
                if (userbean.getPassword() == null) {
                    tv_psw.setText("未设置");
                } else {
                    tv_psw.setText(("******"));
                }
                if (userbean.getPassword_pay() == null) {
                    tv_paypsw.setText("未设置");
                } else {
                    tv_paypsw.setText("******");
                }
                if (userbean.getEmail() == null) {
                    tv_email.setText("未设置");
                    tv_is_renz.setVisibility(View.GONE);
                } else {
                    // With an email present, the verification label shows 未认证 only when is_email
                    // is null, and is hidden otherwise.
                    if (userbean.getIs_email() == null) {
                        tv_is_renz.setText("未认证");
                    } else {
                        tv_is_renz.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read from the TextView, so after masking the phone screen receives the masked text. The
        // password screens instead get the mobile from userbean.
        String phoneCode = tv_phone_number.getText().toString();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Called after finish so the closing screen slides out to the right.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.lin_phone:
                Intent intent1 = new Intent(this, UpdateMobilePhoneActivity.class);
                intent1.putExtra("phoneCode", phoneCode);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
            case R.id.lin_login_psw:
                Intent intent = new Intent(this, UpdatePWDActivity.class);
                intent.putExtra("mobile", userbean.getMobile());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.lin_pay_psw:
                // A null pay password opens FindBackPayPwdActivity, otherwise
                // UpdatePayPwdActivity. Both receive the same mobile extra.
                if (userbean.getPassword_pay() == null) {
                    Intent intent3 = new Intent(this, FindBackPayPwdActivity.class);
                    intent3.putExtra("mobile", userbean.getMobile());
                    startActivity(intent3);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent intent2 = new Intent(this, UpdatePayPwdActivity.class);
                    intent2.putExtra("mobile", userbean.getMobile());
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.lin_email:
                // No extras are passed to the email screen.
                startActivity(new Intent(this, UpdateEmailActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }
}
