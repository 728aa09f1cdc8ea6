/*
 * Shows a top-up amount and payment method taken from intent extras. On the pay button it hands
 * both to PayService.pay and prints the boolean outcome in a text view. A pay_name equal to
 * PayService.WECHAT gets the first label; anything else, including null, gets the other. The
 * balance line stays empty when no user_money extra is passed.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

import pay.PayService;

/**
 * 充值支付界面：按所选方式（"0" 微信，"1" 支付宝）支付充值金额
 */
public class MethodPaymentActivity extends Activity implements View.OnClickListener {
    /**
     * Both values are kept from the intent so the pay click can pass the same method and amount to
     * PayService.
     */
    private String pay_name;
    private String price;
    private TextView tv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_method_payment);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        pay_name = getIntent().getStringExtra("pay_name");
        price = getIntent().getStringExtra("price");
        ((TextView) findViewById(R.id.tv_price)).setText("充值金额：￥" + price);
        ((TextView) findViewById(R.id.tv_pay_name)).setText(PayService.WECHAT.equals(pay_name) ? "微信支付" : "支付宝支付");
        String user_money = getIntent().getStringExtra("user_money");
        ((TextView) findViewById(R.id.tv_balance)).setText(user_money == null ? "" : "账户余额：￥" + user_money);
        tv_result = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Slides the closing screen out to the right instead of using the default exit
                // animation.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_pay:
                // The result text is the only change here; the balance view is not refreshed after
                // either outcome.
                tv_result.setText(PayService.pay(pay_name, price) ? "充值成功" : "充值未支付，余额不变");
                break;
        }
    }
}
