/*
 * Profile hub that shows the nickname, user id and level passed in by the launching screen and
 * routes taps on its entries to other screens. initView finds the text views first, then init
 * fills them from the intent extras. user_money is only stored so it can be handed to the payment
 * screen, and mTvUid is handed to the invitation screen. Forward moves slide in from the right,
 * and going back slides out to the right.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;

/**
 * 我的 盒子
 */

public class BoxActivity extends BaseActivity {
    private TextView personal_username;
    private TextView personal_userId;
    private TextView personal_agent;
    String mine_nicheng;
    private String mTvUid;
    String user_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        StatusBarCompat.compat(this,getResources().getColor(R.color.topbar_bg));
        initView();
        init();
    }

    private void initView() {
        personal_username = (TextView) findViewById(R.id.personal_username);
        personal_userId = (TextView) findViewById(R.id.personal_userId);
        personal_agent = (TextView) findViewById(R.id.personal_agent);

    }

    /**
     * The launching intent must carry extras: getExtras returns null otherwise, and the first read
     * below would throw.
     */
    private void init() {
        Bundle bundle = getIntent().getExtras();
        mine_nicheng = bundle.getString("mine_nicheng");
        mTvUid = bundle.getString("mTvUid");
        String tv_level = bundle.getString("tv_level");
        user_money = bundle.getString("user_money");
        System.out.println("mine_nicheng====" + mine_nicheng + "mTvUid====" + mTvUid + "tv_level====" + tv_level);
        personal_username.setText(mine_nicheng);
        personal_userId.setText(mTvUid);
        personal_agent.setText(tv_level);
    }

    @Override
    public void onClick(View view) {
        // The click goes to BaseActivity first, then the ids below are handled here; any other id
        // does nothing in this method.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back_box:
                finish();
                overridePendingTransition(0,R.anim.slide_out_right);
                break;
            //个人信息
            case R.id.persondata_box:
                toActivity(UserInfoActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我 要 付款
            case R.id.wantpay_box:
                // Forwards the balance received from the launcher under the same user_money key.
                Bundle bundle = new Bundle();
                bundle.putString("user_money", user_money);
                toActivity(WantPayActivity.class,bundle);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我的 提现
            case R.id.wanttixian_box:
                toActivity(MyWithDrawalActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //推广 记录
            case R.id.fenrunjilu_box:
                toActivity(RecordActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //账户
            case R.id.account_box:
                toActivity(AccountAndSecurityActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //应用 推荐
            case R.id.app_recommended_box:
                // The toast is only a notice: the invitation screen opens whether or not the id
                // equals this literal.
                if (mTvUid.equals("88888888")) {
                    ToastUtils.showToast(this, "请完善个人信息");
                }
                toActivity(InvitationActivity.class, "username", mTvUid);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            //我的 二维码
            case R.id.mycode_box:
                toActivity(QRCodeActivity.class);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }
}
