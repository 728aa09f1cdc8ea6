/*
 * Sends a new pay password and its confirmation, with the session key from the "userInfo"
 * preferences, to the pay-password endpoint. The old pay password is not asked for. The server
 * reply controls the outcome: "error" is toasted and the screen stays, while "datas" is toasted
 * and the screen finishes.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shares activity_update_pay_pwd with the other password screens; only the ids it looks up are
 * needed from that layout.
 */
public class UpdateOriginalPayPwdActivity extends Activity implements View.OnClickListener
{
    private EditText ed_new_pwd;
    private EditText ed_confirm_pwd;
    private String new_pwd;
    private String confirm_pwd;
    /**
     * Taken once from the preferences in onCreate and sent unchanged with each submit.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_pwd);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        key = sp.getString("key", "");
        initView();
    }


    private void initView()
    {
        ed_new_pwd = (EditText)findViewById(R.id.ed_new_pwd);
        ed_confirm_pwd = (EditText)findViewById(R.id.ed_confirm_pwd);

        findViewById(R.id.update_pwd_sub).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                overridePendingTransition(0,R.anim.slide_out_right);
                break;
            case R.id.update_pwd_sub:
                // Trimmed values are posted as typed; no length or equality check runs on the
                // client.
                new_pwd = ed_new_pwd.getText().toString().trim();
                confirm_pwd = ed_confirm_pwd.getText().toString().trim();
                // Differs from the login-password screen only in this endpoint; the parameter
                // names are the same.
                String url = "https://shop.example//yymobile@20160110.php/index/safe_editpwd_pays.html";
                HashMap<String, String> params = new HashMap<>();
                params.put("pwdpay",new_pwd);
                params.put("pwdpays",confirm_pwd);
                params.put("key",key);
                params.put("ajax", "1");


                HTTPUtils.postVolley(UpdateOriginalPayPwdActivity.this, url, params, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // The error branch wins when both keys are present, so the screen
                            // closes only on a reply with "datas" and no "error".
                            if (!json.isNull("error")) {
                                String error = json.getString("error");
                                ToastUtils.showToast(UpdateOriginalPayPwdActivity.this,error.toString());
                            }else if (!json.isNull("datas")) {
                                String datas = json.getString("datas");
                                ToastUtils.showToast(UpdateOriginalPayPwdActivity.this,datas.toString());
                                UpdateOriginalPayPwdActivity.this.finish();
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
                break;
        }
    }
}
