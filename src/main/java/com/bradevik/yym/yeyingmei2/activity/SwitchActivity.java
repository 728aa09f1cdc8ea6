/*
 * Shows home categories as vertically paged fragments with a dot indicator. initView reads the
 * login key and starts a thread that posts it to the indexs endpoint. A usable reply stores datas
 * and sends a message to handler, which initDatas creates on the UI thread right after the request
 * starts. handleMessage adds one dot per category, installs the listeners, and builds one
 * SwitchFragment per category before setting the VerticalPagerAdapter. While paging, the red dot's
 * top margin tracks the scroll, using the spacing measured between the first two dots.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.adapter.VerticalPagerAdapter;
import com.bradevik.yym.yeyingmei2.bean.HomesInfo;
import com.bradevik.yym.yeyingmei2.fragment.SwitchFragment;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.view.VerticalViewPager;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchActivity extends FragmentActivity {

    private VerticalViewPager verticalViewPager_switch;
    private String key;
    private HashMap<String,String> params;
    /**
     * The network response uses this handler to hand control back to the UI thread.
     */
    private Handler handler;
    /**切换的数据列表*/
    List<HomesInfo.DatasBean> datas;
    /**点的容器*/
    private LinearLayout mLinearLayout;
    /**红色的小园点*/
    private View mRedPoint;
    /**
     * Pixel gap between the tops of neighbouring dots. It stays 0 until at least two dots are laid
     * out, and while it is 0 the red dot does not move.
     */
    private int distance;

    /**小点的个数*/
    private List<ImageView> mDataList;

    /**
     * Number of categories in the last successful reply; 0 before any reply.
     */
    public int leng = 0;
    private VerticalPagerAdapter adapter;
    List<Fragment> listFragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        initView();

        initDatas();
    }

    /**
     * 创建适配器装配数据
     */
    private void initDatas() {
        // Created in onCreate with no Looper argument, so handleMessage runs on the UI thread and
        // may touch views. The message's what value is not checked.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                listFragments = new ArrayList<Fragment>();
                //添加点
               addPoint(datas.size());
                // Listeners are installed only after addPoint has filled mDataList, because
                // onPageScrolled divides by its size.
                initEvent();
                //把一级类目传入适配器中
                for (int i = 0; i < datas.size(); i++) {
                    HomesInfo.DatasBean datasBean = datas.get(i);
                    List<HomesInfo.DatasBean.ListBean> listBean = datasBean.getList();
                    SwitchFragment oneFragment = new SwitchFragment();
                    Bundle bundle = new Bundle();
                    // Each fragment receives only its own category's list. The cast throws if the
                    // parsed list is not Serializable.
                    bundle.putSerializable("listBean", (Serializable) listBean);
                    oneFragment.setArguments(bundle);
                    listFragments.add(oneFragment);
                }
                adapter = new VerticalPagerAdapter(getSupportFragmentManager(), listFragments);
                verticalViewPager_switch.setAdapter(adapter);
            }
        };

    }


    /**
     *初始化数据
     */
    private void initView() {
        verticalViewPager_switch = (VerticalViewPager) findViewById(R.id.verticalViewPager_switch);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_points);
        mRedPoint = findViewById(R.id.v_redpoint);

        //获取登陆后返回的key
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        key = sp.getString("key", "");
        params = new HashMap<String, String>();
        params.put("key", key);
        // The request is started from a separate thread; the reply is handed to handler rather
        // than touching views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HTTPUtils.postVolley(getApplicationContext(), "https://wx.shop.example//yymobile@20160110.php/index/indexs.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(String s) {

                        Log.i("s=========", s);
                        //解析数据
                        HomesInfo info = JSONUtils.fromJson(s, HomesInfo.class);
                        // 出错的回复（如登录过期）没有 datas
                        if (info == null || info.getDatas() == null) {
                            return;
                        }
                        datas = info.getDatas();
                        // leng mirrors the category count; handleMessage reads datas itself.
                        leng = datas.size();
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }).start();
    }

    /**
     * 添加圆点
     *
     * @param size
     */
    private void addPoint(int size) {
        // These ImageViews are never attached to a layout. Only the list's size is used, as the
        // modulus in onPageScrolled.
        mDataList=new ArrayList<ImageView>();
        //添加点
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(getApplicationContext());
            img.setImageResource(R.mipmap.yym_banner_point_inactive);
            mDataList.add(img);
            //设置圆点大小
            View v = new View(getApplicationContext());
            v.setBackgroundResource(R.mipmap.yym_banner_point_inactive);
            // Each dot is 20 x 20 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            //除了第一个圆点，其他的都有跟上一个圆点的间距
            if (i != 0) {
                // With a 20-pixel height and a 20-pixel gap, each dot's top sits 40 pixels below
                // the previous one, which is the distance measured later.
                params.topMargin = 20;
            }
            v.setLayoutParams(params);
            //把圆点添加进线性布局
            mLinearLayout.addView(v);
        }
    }
    private void initEvent() {
        // This runs on every layout pass, so distance is recomputed whenever the dots move.
        mRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            /**
             * Callback method to be invoked when the global layout state or the visibility of views
             * within the view tree changes
             */
            @Override
            public void onGlobalLayout() {
                // the distance needs at least two dots
                if (mLinearLayout.getChildCount() > 1) {
                    // Example: first dot top 0, second dot top 40, so distance is 40.
                    distance = mLinearLayout.getChildAt(1).getTop() - mLinearLayout.getChildAt(0).getTop();
                }
            }
        });
        //设置页面滑动监听器
        verticalViewPager_switch.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                //取模计算要滑动距离的位置
                int i = position % mDataList.size();

                //postion是当前位置，positionOffset是百分比
                float topMargin = distance * (i + positionOffset);

                //红色圆点
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRedPoint.getLayoutParams();
                params.topMargin = Math.round(topMargin);
                mRedPoint.setLayoutParams(params);


            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only img_change is handled; it closes the screen with no transition animation.
     */
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.img_change:
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }
}
