/*
 * Shows an order screen with five order-status tabs backed by a ViewPager of fragments, plus an
 * indicator line one fifth of the screen wide that slides under the tab titles. onCreate must
 * build the line and the views before the adapter and listener, because those use img_line,
 * mScreen1_5, the ViewPager and the five title TextViews. Swiping moves the line pixel by pixel
 * and recolours the titles when a page settles. Tapping a tab or the back view goes through
 * onClick, which clears every title colour and then lets switchView pick the page and highlight
 * one title.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.fragment.Completed_fragment;
import com.bradevik.yym.yeyingmei2.fragment.Nopay_fragment;
import com.bradevik.yym.yeyingmei2.fragment.Nosure_fragment;
import com.bradevik.yym.yeyingmei2.fragment.OrderAll_fragment;
import com.bradevik.yym.yeyingmei2.fragment.Sendgoods_fragment;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

import java.util.ArrayList;

/**
 * 描述：订单页面
 */
public class OrderConfirmation extends FragmentActivity {

    private ImageView img_line;
    /**
     * A fifth of the screen width in pixels, used both as the line's width and as the step the
     * line moves per page.
     */
    private int mScreen1_5 ;    // 线的宽度
    private TextView text_seller_description;
    private TextView text_common_problem;
    private TextView text_personal_wait_shipped;
    private TextView text_purchase_process;
    private TextView text_same_shop;

    private ViewPager viewPager_Order;
    /**
     * Pixel distance of one full page swipe, refreshed on every scroll callback.
     */
    private int viewPagerW = 0;
    private int select_color;
    private int unSelect_color;
    private ArrayList<Fragment> list_fragment;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Screen width cached after the first lookup and shared by all instances; zero means not yet
     * measured.
     */
    private static int width =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);

        StatusBarCompat.compat(this,getResources().getColor(R.color.topbar_bg));
        // Order matters: initFragment needs viewPager_Order from initView, and initListen needs
        // the line, its width and the title views.
        initLine();
        initView();
        initFragment();
        initListen();
    }

    private void initLine() {
        img_line = (ImageView) findViewById(R.id.img_line);
        // Integer division drops the remainder: 1080 gives 216, and 1082 also gives 216.
        mScreen1_5 = getScreenWidth(this) / 5;
        ViewGroup.LayoutParams params  = img_line.getLayoutParams();
        params.width = mScreen1_5;
        img_line.setLayoutParams(params);
    }

    private void initView() {
        viewPager_Order = (ViewPager) findViewById(R.id.viewPager_Order);
        select_color = getResources().getColor(R.color.topbar_bg);
        unSelect_color = getResources().getColor(R.color.black);
        text_seller_description  = (TextView) findViewById(R.id.text_seller_description);
        text_common_problem     = (TextView) findViewById(R.id.text_common_problem);
        text_personal_wait_shipped      = (TextView) findViewById(R.id.text_personal_wait_shipped);
        text_purchase_process  = (TextView) findViewById(R.id.text_purchase_process);
        text_same_shop  = (TextView) findViewById(R.id.text_same_shop);
    }

    private void initFragment() {
        list_fragment = new ArrayList<Fragment>();
        OrderAll_fragment orderAll__fragment =new OrderAll_fragment();
        Nopay_fragment nopay__fragment = new Nopay_fragment();
        Sendgoods_fragment sendgoods__fragment = new Sendgoods_fragment();
        Nosure_fragment nosure__fragment = new Nosure_fragment();
        Completed_fragment completed__fragment = new Completed_fragment();

        // Adding order fixes the page index, and indexes 0 to 4 must match the cases in
        // onPageSelected and switchView.
        list_fragment.add(orderAll__fragment);
        list_fragment.add(nopay__fragment);
        list_fragment.add(sendgoods__fragment);
        list_fragment.add(nosure__fragment);
        list_fragment.add(completed__fragment);

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list_fragment.get(position);
            }

            @Override
            public int getCount() {
                // Reports zero pages if the list has not been built yet.
                return list_fragment == null ? 0 : list_fragment.size();
            }
        };
        viewPager_Order.setAdapter(fragmentPagerAdapter);
    }

    private void initListen() {
        viewPager_Order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Adds the page margin because one page step moves the content by the page width
                // plus that margin.
                viewPagerW = viewPager_Order.getWidth() + viewPager_Order.getPageMargin();

                // This cast holds only while img_line's parent is a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_line.getLayoutParams();
                // Left margin is the current page's slot plus the swiped fraction of a slot; e.g.
                // position 1, 540 px swiped, viewPagerW 1080, slot 216 gives 216 + 0.5 × 216 =
                // 324.
                params.leftMargin = (int) (position * mScreen1_5 + (((double) positionOffsetPixels) / viewPagerW) * mScreen1_5);
                img_line.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                unSelectColor();
                // Reads the ViewPager's current item rather than the position argument; after a
                // selection both name the same page.
                switch (viewPager_Order.getCurrentItem()) {
                    case 0:
                        text_seller_description.setTextColor(select_color);
                        break;
                    case 1:
                        text_common_problem.setTextColor(select_color);
                        break;
                    case 2:
                        text_personal_wait_shipped.setTextColor(select_color);
                        break;
                    case 3:
                        text_purchase_process.setTextColor(select_color);
                        break;
                    case 4:
                        text_same_shop.setTextColor(select_color);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void unSelectColor() {
        text_seller_description.setTextColor(unSelect_color);
        text_common_problem.setTextColor(unSelect_color);
        text_personal_wait_shipped.setTextColor(unSelect_color);
        text_purchase_process.setTextColor(unSelect_color);
        text_same_shop.setTextColor(unSelect_color);
    }

    /**
     * Clears all five title colours first, so tapping back leaves every title unhighlighted before
     * the screen closes.
     */
    public void onClick(View view){
        unSelectColor();
        switchView(view.getId());
    }

    private void switchView(int viewId) {
        switch (viewId){
            // Back view: closes the screen with a slide-out-right exit animation and no enter
            // animation for the screen underneath.
            case R.id.img_back_order:     //  返回上层
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.linear_seller_description:    //  所有订单
                // Colour is set here as well as in onPageSelected, because tapping the tab already
                // shown changes no page, so no callback re-highlights the title that onClick just
                // cleared.
                viewPager_Order.setCurrentItem(0);
                text_seller_description.setTextColor(select_color);
                break;
            // Tab ids and title views do not share names; each case pairs a tab id with the title
            // at the same page index.
            case R.id.personal_no_payment:  //  待付款
                viewPager_Order.setCurrentItem(1);
                text_common_problem.setTextColor(select_color);
                break;
            case R.id.personal_send_goods:  //  待发货
                viewPager_Order.setCurrentItem(2);
                text_personal_wait_shipped.setTextColor(select_color);
                break;
            case R.id.personal_sure:    //  待收货
                viewPager_Order.setCurrentItem(3);
                text_purchase_process.setTextColor(select_color);
                break;
            case R.id.personal_completed:   // 已完成
                viewPager_Order.setCurrentItem(4);
                text_same_shop.setTextColor(select_color);
                break;
        }
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context){
        // Zero acts as the not-measured marker, so the system display is queried only once per
        // process.
        if (width==0){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Pixel width of the default display.
            width = display.getWidth();
        }
        return width;
    }
}
