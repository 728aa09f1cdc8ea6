/*
 * Hosts five bottom-tab screens in one content container. Each tab's fragment is created on first
 * use and then reused. transferMsg is the single switching path: startup, tab clicks through
 * onClick, and any caller through IBtnCallListener all go through it. It keeps current and the
 * fragments array in step and marks the matching tab view selected. For the activity's whole
 * lifetime, a cart-change broadcast reruns updateCartCount, which sums item quantities from the
 * local cart database into the badge.
 */
package com.bradevik.yym.yeyingmei2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.bean.CartInfo;
import com.bradevik.yym.yeyingmei2.db.DBManager;
import com.bradevik.yym.yeyingmei2.face.IBtnCallListener;
import com.bradevik.yym.yeyingmei2.fragment.CartFragment;
import com.bradevik.yym.yeyingmei2.fragment.GoodsListFragment;
import com.bradevik.yym.yeyingmei2.fragment.HomeFragment;
import com.bradevik.yym.yeyingmei2.fragment.MineFragment;
import com.bradevik.yym.yeyingmei2.fragment.MsgFragment;

/**
 * 主界面：底部五个标签，0 首页，1 资讯，2 商品，3 购物车，4 我的
 */
public class MainActivity extends FragmentActivity implements IBtnCallListener {
    /**
     * Indexed by tab number 0 to 4. A slot stays null until that tab is first shown, then holds
     * the same fragment for later switches.
     */
    private final Fragment[] fragments = new Fragment[5];
    private ViewGroup tabs;
    /**
     * -1 means no tab has been shown yet, so the first switch has nothing to detach.
     */
    private int current = -1;
    private TextView cartCount;
    /** 商品列表、购物车和提交订单改动购物车后发送 broadcast_filter，这里刷新购物车数量 */
    private final BroadcastReceiver cartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (ViewGroup) findViewById(R.id.main_tabs);
        cartCount = (TextView) findViewById(R.id.tv_cart_count);
        // Sets the badge once before the receiver is registered, so the count is right even if no
        // broadcast ever arrives.
        updateCartCount();
        IntentFilter filter = new IntentFilter("broadcast_filter");
        registerReceiver(cartReceiver, filter);
        transferMsg(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a receiver left registered past destroy would
        // keep the activity alive.
        unregisterReceiver(cartReceiver);
        super.onDestroy();
    }

    /**
     * 购物车中的件数：各行 number 之和，与购物车页的"共有 N 件商品"一致
     */
    private void updateCartCount() {
        int count = 0;
        // A fresh database helper is opened for each refresh and closed right after the read, so
        // nothing stays open between broadcasts.
        DBManager dbManager = new DBManager(this);
        for (CartInfo cart : dbManager.query()) {
            count += cart.getNumber();
        }
        dbManager.closeDB();
        cartCount.setText(String.valueOf(count));
        // Rows with quantities 2 and 3 make the badge read 5. An empty cart gives 0, which hides
        // the badge instead of showing zero.
        cartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Any index other than 0 to 3 yields the last tab's fragment. In practice only 0 to 4 reach
     * here, because transferMsg indexes the five-slot array first.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MsgFragment();
            case 2:
                return new GoodsListFragment();
            case 3:
                return new CartFragment();
            default:
                return new MineFragment();
        }
    }

    /**
     * 底部标签的点击，标签的 tag 是它的序号
     */
    public void onClick(View view) {
        // Each tab view's tag must be a String holding its index. A non-String tag fails the cast,
        // and non-numeric text fails parseInt.
        transferMsg(Integer.parseInt((String) view.getTag()));
    }

    @Override
    public void transferMsg(int index) {
        // Tapping the tab already shown does nothing, so the same fragment is not detached and
        // re-attached.
        if (index == current) {
            return;
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 标签页各自保留视图，切换时只拆下、装上视图（onDestroyView / onCreateView、onResume）
        if (current >= 0) {
            transaction.detach(fragments[current]);
        }
        // A fragment detached earlier is still held by the fragment manager and only needs attach.
        // A newly created one was never added, so it is added to the content container.
        if (fragments[index].isDetached()) {
            transaction.attach(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The cost is that this change may be missing when that state is restored.
        transaction.commitAllowingStateLoss();
        current = index;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Only the child whose tag string equals the index is selected. For example, index 3
            // selects the tab tagged "3" and clears all the others.
            tab.setSelected(String.valueOf(index).equals(tab.getTag()));
        }
    }
}
