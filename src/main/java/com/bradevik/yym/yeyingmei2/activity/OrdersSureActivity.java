/*
 * Pays one pending order. On creation it reads the saved login key and the order id, then starts
 * two independent requests: one for the order lines and payable amount, one for the member's
 * balance. Their replies fill user_money and payable_money, which the pay button passes, with key
 * and id, to a password dialog. The two replies can arrive in either order or not at all. A
 * broadcast with action "001" closes the screen; its receiver is registered in onCreate and
 * removed in onDestroy.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.OrderInfoBean;
import com.bradevik.yym.yeyingmei2.bean.UserInfo;
import com.bradevik.yym.yeyingmei2.dialog.CustomDialog;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

/**
 * 订单支付界面：显示待付款订单，用余额和支付密码支付
 */
public class OrdersSureActivity extends Activity implements View.OnClickListener {
    /**
     * Login key read from the userInfo preferences and sent with both requests and the pay dialog.
     */
    private String key;
    private String id;
    /**
     * Both money fields stay null until their own request succeeds.
     */
    private String user_money;
    private String payable_money;
    private TextView tv_order_sn;
    private TextView tv_goods;
    private TextView tv_price;
    private TextView tv_balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_sure);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        key = getSharedPreferences("userInfo", MODE_PRIVATE).getString("key", "");
        id = getIntent().getStringExtra("id");
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        // Registered before the requests start, so a matching broadcast can close the screen at
        // any point; the action string must equal the sender's.
        registerReceiver(mBroadcastReceiver, new IntentFilter("001"));
        getOrder();
        getMember();
    }

    private void getOrder() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("id", id);
        HTTPUtils.postVolley(this, "http://wx.shop.example//app@20160110.php/index/orderinfo.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                OrderInfoBean.DatasBean datas = JSONUtils.parseJSON(response, OrderInfoBean.class).getDatas();
                StringBuilder goods = new StringBuilder();
                // Lines are joined with newlines, none before the first. Two items give "Tea  ￥5
                // x1\nCup  ￥3  x2".
                for (OrderInfoBean.DatasBean.OrderListBean item : datas.getList()) {
                    goods.append(goods.length() == 0 ? "" : "\n").append(item.getGoods_name())
                            .append("  ￥").append(item.getPrice())
                            .append("  x").append(item.getGoods_number());
                }
                // Kept as the server's text for the pay dialog, not parsed to a number.
                payable_money = datas.getMain_order().getPayable_money();
                tv_order_sn.setText("订单编号：" + datas.getMain_order().getOrder_sn());
                tv_goods.setText(goods.toString());
                tv_price.setText("应付金额：￥" + payable_money);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void getMember() {
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        HTTPUtils.postVolley(this, "http://api.shop.example//mobile@20160110.php/index/memberInfo.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                UserInfo userinfos = JSONUtils.parseJSON(response, UserInfo.class);
                // A reply without datas leaves user_money null and the balance line unchanged.
                if (userinfos.getDatas() != null) {
                    user_money = userinfos.getDatas().getUser_money();
                    tv_balance.setText("账户余额：￥" + user_money);
                }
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
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_pay:
                // Passes whatever the two requests have filled in so far. Either amount is still
                // null if its reply has not arrived or failed.
                new CustomDialog(this, R.style.mystyle, R.layout.dialog_pay_password, user_money, payable_money, key, id).show();
                break;
        }
    }

    //支付成功后关闭
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action finishes the screen; the intent's extras are not
            // read.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
