/*
 * Shows the signed-in user's profile fetched from the server and opens the editor for missing
 * details. onCreate binds the views, then initData posts the stored key and fills the views from
 * the parsed UserInfo, with placeholder texts where nickname or email are null. Tapping the email
 * or nickname row opens UpdateUserInfoActivity with request code 30000, but only while that value
 * is null in userbean. When the editor returns, initData runs again and a broadcast with action
 * "006" is sent.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.bean.UserInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

public class UserInfoActivity extends Activity implements View.OnClickListener {

    private ImageView im_myhead;
    private TextView tv_my_phone, tv_my_email, tv_nickname, my_recommend, my_yhquan, my_Consumption_amount;
    /**
     * Starts as an empty bean so onClick has something to read before the first response arrives.
     * Each response in initData replaces it.
     */
    private UserInfo.UserBean userbean = new UserInfo.UserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarCompat.compat(this,getResources().getColor(R.color.topbar_bg));
        initview();
        initData();
    }

    private void initview() {
        this.findViewById(R.id.img_back).setOnClickListener(this);
        this.findViewById(R.id.lin_email).setOnClickListener(this);
        this.findViewById(R.id.lin_nickname).setOnClickListener(this);
        im_myhead = (ImageView) this.findViewById(R.id.im_myhead);
        tv_my_phone = (TextView) this.findViewById(R.id.tv_my_phone);
        tv_my_email = (TextView) this.findViewById(R.id.tv_my_email);
        tv_nickname = (TextView) this.findViewById(R.id.tv_nickname);
        my_recommend = (TextView) this.findViewById(R.id.my_recommend);

        my_yhquan = (TextView) this.findViewById(R.id.my_yhquan);
        my_Consumption_amount = (TextView) this.findViewById(R.id.my_Consumption_amount);
    }

    private void initData() {
        // Uses the same "userInfo" preferences and key as UpdateUserInfoActivity, with an empty
        // string when the key is absent.
        String key = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("key", "");
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("key", key);
        HTTPUtils.postVolley(this, "http://shop.example//mobile.php/index/myinfo.html", parmas, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                System.out.println("response===" + response);
                // Expects a JSON body whose datas object maps to a UserBean, and every view below
                // reads from that bean.
                UserInfo userinfos = JSONUtils.parseJSON(response,UserInfo.class);
                userbean = userinfos.getDatas();
                if (userbean.getWx_img() == null) {
                    im_myhead.setImageDrawable(getResources().getDrawable(R.mipmap.default_pic));
                } else {
                    UILUtils.displayImage(UserInfoActivity.this, userbean.getWx_img(), im_myhead);
                }
                tv_my_phone.setText(userbean.getMobile());
                if (userbean.getWx_nickname() == null) {
                    tv_nickname.setText("立即去完善");
                } else {
                    tv_nickname.setText(userbean.getWx_nickname());
                }

                if (userbean.getEmail() == null) {
                    tv_my_email.setText("现在去绑定");
                } else {
                    tv_my_email.setText(userbean.getEmail());
                }

                // superior must be non-null here. A value of "0" shows the fixed label, and any
                // other value shows the nickname of pid, or "?" when that is null.
                if (userbean.getSuperior().equals("0")) {
                    my_recommend.setText("官方推荐");
                } else {
                    if (userbean.getPid().getWx_nickname() == null) {
                        my_recommend.setText("?");
                    } else {
                        my_recommend.setText(userbean.getPid().getWx_nickname());
                    }
                }

                my_yhquan.setText(userbean.getUser_money());
                my_Consumption_amount.setText(userbean.getCount_money());
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                // Called after finish so the closing screen slides out to the right.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.lin_email:
                // The editor opens only while email is unset. Once it is set, tapping the row does
                // nothing.
                if (userbean.getEmail() == null) {
                    Intent intent = new Intent(this, UpdateUserInfoActivity.class);
                    intent.putExtra("username", userbean.getWx_nickname());
                    intent.putExtra("id", userbean.getUsername());
                    intent.putExtra("agent", userbean.getGrade());
                    // Request code 30000 is matched in onActivityResult.
                    this.startActivityForResult(intent,30000);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case R.id.lin_nickname:
                if (userbean.getWx_nickname() == null) {
                    Intent intent = new Intent(this, UpdateUserInfoActivity.class);
                    intent.putExtra("username", userbean.getWx_nickname());
                    intent.putExtra("id", userbean.getUsername());
                    intent.putExtra("agent", userbean.getGrade());
                    this.startActivityForResult(intent,30000);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Runs for any result code, including a cancelled editor. So each time the editor
            // closes, the profile is fetched again and the broadcast is sent.
            case 30000:
                initData();
                sendBroadcast(new Intent("006"));
                break;

                default:
        }


    }
}
