package com.bradevik.yym.yeyingmei2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.bradevik.yym.yeyingmei2.face.IBtnCallListener;
import com.bradevik.yym.yeyingmei2.fragment.GoodsListFragment;
import com.bradevik.yym.yeyingmei2.fragment.HomeFragment;
import com.bradevik.yym.yeyingmei2.fragment.MsgFragment;

/**
 * 主界面：底部五个标签，0 首页，1 资讯，2 商品，3 购物车，4 我的
 */
public class MainActivity extends FragmentActivity implements IBtnCallListener {
    private final Fragment[] fragments = new Fragment[5];
    private ViewGroup tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (ViewGroup) findViewById(R.id.main_tabs);
        transferMsg(0);
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MsgFragment();
            case 2:
                return new GoodsListFragment();
            default:
                return null;
        }
    }

    /**
     * 底部标签的点击，标签的 tag 是它的序号
     */
    public void onClick(View view) {
        transferMsg(Integer.parseInt((String) view.getTag()));
    }

    @Override
    public void transferMsg(int method) {
        if (method == current) {
            return;
        }
        if (fragments[method] == null) {
            fragments[method] = createFragment(method);
            if (fragments[method] == null) {
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[method].isAdded()) {
            transaction.show(fragments[method]);
        } else {
            transaction.add(R.id.main_content, fragments[method]);
        }
        transaction.commitAllowingStateLoss();
        current = method;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(String.valueOf(method).equals(tab.getTag()));
        }
    }
}
