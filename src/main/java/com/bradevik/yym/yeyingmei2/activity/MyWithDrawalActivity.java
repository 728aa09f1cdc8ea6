/*
 * Hosts four withdrawal fragments in a swipeable ViewPager under a row of four text tabs with a
 * sliding underline. onCreate sizes the underline to a quarter of the screen width, then looks up
 * the tabs, then builds the fragment list and adapter. That order matters because initView swaps
 * in a new empty mDatas, which initFragment then fills. Swipes move the underline in
 * onPageScrolled and recolour the tabs in onPageSelected. Tab taps recolour the tabs and call
 * setCurrentItem, which drives those same page callbacks.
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
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalFirstFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalFourthFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalSecondFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalThirdFragment;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

import java.util.ArrayList;

public class MyWithDrawalActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ArrayList<Fragment> mDatas = new ArrayList<Fragment>(); // 数据源
    private ImageView img_line; //tab的标识
    /**
     * A quarter of the screen width in pixels: both the underline's width and the distance its
     * left margin moves per page.
     */
    private int mScreen1_4; //屏幕的1/4
    private android.support.v4.view.ViewPager mViewPager; //viewpage对象
    /**
     * Static cache of the screen width, filled by the first getScreenWidth call and reused by
     * every later call in the same process, including after the activity is recreated.
     */
    private static int width = 0; // 屏幕的宽度
    private FragmentPagerAdapter mAdapter; //适配器
    private TextView text_seller_description = null;
    private TextView text_common_problem = null;
    private TextView text_personal_wait_shipped = null;
    private TextView text_purchase_process = null;
    private LinearLayout ll_seller_description = null;
    private LinearLayout ll_common_problem = null;
    private LinearLayout ll_personal_wait_shipped = null;
    private LinearLayout ll_purchase_process = null;
    private int select_color;//选中的颜色
    private int unselect_color;//未选中的颜色

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_with_drawal1);
        //改变android5.0状态栏背景色
        StatusBarCompat.compat(MyWithDrawalActivity.this, getResources().getColor(R.color.topbar_bg));
        initLine();
        initView();
        initFragment();
    }

    /**
     * 初始屏幕
     */
    private void initLine() {
        img_line = (ImageView) findViewById(R.id.img_line); // tab的图标
        // Example: a 1080 px wide screen gives 270 px, which becomes the underline's width.
        mScreen1_4 = getScreenWidth(MyWithDrawalActivity.this) / 4; // 获取1/4的屏幕宽度
        //获取*.xml 里定义的ImageView 对象(即我们在tab的图标)
        ViewGroup.LayoutParams lp = img_line.getLayoutParams();
        //将tab的图标设置为1/4的屏幕宽度
        lp.width = mScreen1_4;
        //设置ImageView 对象的宽度
        img_line.setLayoutParams(lp);

    }

    /**
     * 初始化views
     */
    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        select_color = MyWithDrawalActivity.this.getResources().getColor(R.color.topbar_bg);
        unselect_color = MyWithDrawalActivity.this.getResources().getColor(R.color.black);

        //初始化view
        text_seller_description = (TextView) findViewById(R.id.text_seller_description);
        text_common_problem = (TextView) findViewById(R.id.text_common_problem);
        text_personal_wait_shipped = (TextView) findViewById(R.id.text_personal_wait_shipped);
        text_purchase_process = (TextView) findViewById(R.id.text_purchase_process);
        ll_seller_description = (LinearLayout) findViewById(R.id.linear_seller_description);
        ll_common_problem = (LinearLayout) findViewById(R.id.linear_common_problem);
        ll_personal_wait_shipped = (LinearLayout) findViewById(R.id.linear_personal_wait_shipped);
        ll_purchase_process = (LinearLayout) findViewById(R.id.linear_purchase_process);

        //设置监听器
        ll_seller_description.setOnClickListener(new MyOnClickListenser(0));
        ll_common_problem.setOnClickListener(new MyOnClickListenser(1));
        ll_personal_wait_shipped.setOnClickListener(new MyOnClickListenser(2));
        ll_purchase_process.setOnClickListener(new MyOnClickListenser(3));

        mViewPager = (ViewPager) findViewById(R.id.mViewpager);    //获取*.xml 里定义的viewpage 对象
        // Replaces the list made by the field initializer. This must run before initFragment adds
        // the fragments, or they would be dropped.
        mDatas = new ArrayList<Fragment>();
    }

    /**
     * 初始化四个Fragment
     */
    private void initFragment() {
        CashWithdrawalFirstFragment withdrawal1 = new CashWithdrawalFirstFragment();
        CashWithdrawalSecondFragment withdrawal2 = new CashWithdrawalSecondFragment();
        CashWithdrawalThirdFragment withdrawal3 = new CashWithdrawalThirdFragment();
        CashWithdrawalFourthFragment withdrawal4 = new CashWithdrawalFourthFragment();

        mDatas.add(withdrawal1);
        mDatas.add(withdrawal2);
        mDatas.add(withdrawal3);
        mDatas.add(withdrawal4);

        //实例化FragmentPagerAdapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mDatas == null ? 0 : mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance created in initFragment; FragmentPagerAdapter only asks for
                // a position when it holds no fragment for it yet.
                return mDatas.get(position);
            }
        };
        //绑定adapter
        mViewPager.setAdapter(mAdapter);
        // Registers this activity for the scroll and selection callbacks that move the underline
        // and recolour the tabs.
        mViewPager.setOnPageChangeListener(this);

        //设置ViewPager的初始界面为第一个界面
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Page width plus page margin, which is the distance one full swipe covers; it is recomputed
     * on every scroll callback.
     */
    private Integer viewPagerW = 0;

    /**
     * 设置移动距离
     */
    @Override
    public void onPageScrolled(int currentPostion, float offsetPercent,
                               int offsetPx) {
        viewPagerW = mViewPager.getWidth() + mViewPager.getPageMargin();
        //动画位置
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_line
                .getLayoutParams();
        // The margin is the page's slot plus the scrolled fraction of one page, scaled to a tab
        // width. The cast above requires img_line to sit inside a LinearLayout. Example: with
        // mScreen1_4 at 270, position 1 and offsetPx 540 on a 1080 px pager with no margin,
        // leftMargin = 270 + 540 / 1080 * 270 = 405.
        lp.leftMargin = (int) ((mScreen1_4 * currentPostion) + ((double) offsetPx / viewPagerW.intValue() * mScreen1_4));
        img_line.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int currentPostion) {
        //1. 重置字体颜色
        resetTextColor();

        // Reads the pager's current item, which matches currentPostion here; positions 0 to 3 map
        // to the four tabs from left to right.
        switch (mViewPager.getCurrentItem()) {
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
            default:
                break;
        }
    }

    /**
     * @功能 : 重置field字段的颜色
     */
    private void resetTextColor() {
        text_seller_description.setTextColor(unselect_color);
        text_common_problem.setTextColor(unselect_color);
        text_personal_wait_shipped.setTextColor(unselect_color);
        text_purchase_process.setTextColor(unselect_color);
    }


    /**
     * @功能 : 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        // The display width is looked up only while the cache still holds 0; later calls return
        // the stored value.
        if (width == 0) {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            width = display.getWidth();
        }
        return width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Only the back image is registered with this listener, so it is the only id
                // handled.
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * @功能 : 自定义点击事件设置内部类
     */
    public class MyOnClickListenser implements View.OnClickListener {
        /**
         * Page index this tab opens, fixed when the listener is built (0 to 3 in initView).
         */
        private int index = 0;

        // 默认传入一个position 值
        public MyOnClickListenser(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // 1. 重置field字段
            resetTextColor();
            // If the tapped tab is already the current page, setCurrentItem fires no
            // onPageSelected, so the colouring done here is what marks it. Otherwise
            // onPageSelected resets the tabs and colours the same tab again.
            switch (v.getId()) {
                case R.id.linear_seller_description:
                    text_seller_description.setTextColor(select_color);
                    break;
                case R.id.linear_common_problem:
                    text_common_problem.setTextColor(select_color);
                    break;
                case R.id.linear_personal_wait_shipped:
                    text_personal_wait_shipped.setTextColor(select_color);
                    break;
                case R.id.linear_purchase_process:
                    text_purchase_process.setTextColor(select_color);
                    break;
                default:
                    break;
            }
            // 2. 当前项设置为选中
            mViewPager.setCurrentItem(index);
        }
    }
}
