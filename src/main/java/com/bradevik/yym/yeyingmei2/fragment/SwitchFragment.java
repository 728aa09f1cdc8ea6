/*
 * Shows a swiping banner of images with a row of dots and a red marker that slides along them as
 * pages move. The banner entries come from the "listBean" fragment argument, but a request
 * carrying the stored user key must succeed first. Only when its reply parses with datas does
 * getList build one page per entry and the adapter get installed. getList also calls addPoint,
 * which fills the dot row and mDataList. onPageScrolled uses mDataList's size to wrap positions
 * and the layout listener's measured distance to place the marker. Tapping a page opens a goods
 * detail screen when its link holds "id=", and a web view otherwise.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.bean.HomesInfo;
import com.bradevik.yym.yeyingmei2.utils.ImageCacheHelper;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.view.JazzyViewPager;
import com.bradevik.yym.yeyingmei2.view.OutlineContainer;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchFragment extends Fragment {

    private JazzyViewPager jazzyViewPager;
    private View mRedPoint;
    private LinearLayout mLinearLayout;
    /**
     * Pixel gap between neighbouring dots, measured after layout. The red marker's left margin is
     * this value times the scroll position.
     */
    private int distance;
    /**
     * Holds one ImageView per banner entry. These views are never attached to a layout; only the
     * list's size is read, to wrap the pager position.
     */
    private List<ImageView> mDataList;
    private Handler handler;
    private HashMap<String, String> params;
    private String key;
    List<HomesInfo.DatasBean> datas = new ArrayList<>();
    /**
     * Banner entries passed in the arguments bundle under "listBean". Each page's image path and
     * link come from here.
     */
    List<HomesInfo.DatasBean.ListBean> listBean;
    private ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_switch, container, false);
        jazzyViewPager = (JazzyViewPager) view.findViewById(R.id.iv_switch);
        jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

        mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_points);
        mRedPoint = view.findViewById(R.id.v_redpoint);
        initData();
        // The page listener is attached before any pages exist. mDataList, which it reads, is
        // filled in the same reply handler that installs the adapter, before setAdapter is called.
        initEvent();
        return view;
    }


    private void initData() {
        key = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("key", "");
        params = new HashMap<>();
        params.put("key", key);
        System.out.println("key_SwitchActivity====" + key);
        //接受数据
        listBean = (List<HomesInfo.DatasBean.ListBean>) getArguments().getSerializable("listBean");
        HTTPUtils.postVolley(getActivity(), "https://wx.mall.example//yymobile@20160110.php/index/indexs.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                HomesInfo info = JSONUtils.fromJson(response, HomesInfo.class);
                // 页面已离开，或出错的回复没有 datas
                if (getActivity() == null || info == null || info.getDatas() == null) {
                    return;
                }
                // Only the reply's datas is kept. The pages themselves are built from listBean,
                // and datas is used just for a size printout.
                datas = info.getDatas();
                // Building the pages also adds the dots, so the dot row appears when the adapter
                // is installed.
                MyAdapter adapter = new MyAdapter(getList());
                jazzyViewPager.setAdapter(adapter);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Adds size dot views of 20 by 20 pixels to mLinearLayout. Every dot but the first gets a
     * 20-pixel left margin, so the dots start 40 pixels apart. A matching ImageView goes into
     * mDataList for counting.
     */
    private void addPoint(int size) {
        mDataList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageView img = new ImageView(getActivity());
            img.setImageResource(R.mipmap.yym_banner_point_inactive);
            mDataList.add(img);
            View v = new View(getActivity());//创建圆点
            v.setBackgroundResource(R.mipmap.yym_banner_point_inactive);
            //LinearLayout布局参数
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(20, 20);//指定圆点大小

            //第i个点，i从0开始
            if (i != 0) {
                params.leftMargin = 20;
            }
            //View设置参数
            v.setLayoutParams(params);
            //View加入到LinearLayout里
            mLinearLayout.addView(v);
        }
    }

    private void initEvent() {
        //实现移动效果的View通过layout、setLayoutparamas等方法
        //额哦之后立马调用该View的getLeft()方法，获取的值为0
        mRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs after each layout pass, when getLeft returns real positions. With
                    // 20-pixel dots and a 20-pixel margin, child 1 sits 40 pixels right of child
                    // 0, so distance is 40. With fewer than two dots, the same 40 is used as a
                    // fallback.
                    @Override
                    public void onGlobalLayout() {
                        // 在结束之后执行
                        if (mLinearLayout.getChildAt(1) == null) {
                            distance = 40;
                        } else {
                            // 计算两个圆点的距离
                            distance = mLinearLayout.getChildAt(1).getLeft()
                                    - mLinearLayout.getChildAt(0).getLeft();
                        }
                    }
                }
        );
        jazzyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //手指移动
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Wraps the position by the dot count; with one page per dot this leaves it
                // unchanged. For example, with distance 40, position 1 and offset 0.5, the margin
                // is 40 × 1.5 = 60 pixels, halfway between the second and third dots. The cast
                // below requires mRedPoint to sit in a RelativeLayout.
                position = position % mDataList.size();
                //两点间总距离乘以左边的整数部分+positionOffset就是左边的偏移量
                float leftMargin = distance * (position + positionOffset);
                //移动View
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRedPoint
                        .getLayoutParams();
                params.leftMargin = Math.round(leftMargin);
                mRedPoint.setLayoutParams(params);
            }

            //页面选中
            @Override
            public void onPageSelected(int position) {
            }

            //页面滚动
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds one check_one page per listBean entry, starts an image download into it and attaches
     * the link click handler, then adds the matching dots.
     */
    private List<View> getList() {
        List<View> mList = new ArrayList<>();
        System.out.println("==datas==" + datas.size());
        for (int page = 0; page < listBean.size(); page++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.check_one, null);
            final ImageView iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
            String img = listBean.get(page).getImages();
            ImageCacheHelper imageCacheHelper = new ImageCacheHelper();
            // Image paths from the entries are relative and get a fixed host prefix. The callback
            // sets the downloaded bitmap on this page's ImageView.
            imageCacheHelper.imageDownload("http://wx.mall.example/" + img, iv_switch, new ImageCacheHelper.OnImageDownloadListener() {
                @Override
                public void onImageDownload(Bitmap bitmap) {
                    iv_switch.setImageBitmap(bitmap);
                }
            });
            // Captured per page, so each click handler uses its own entry's link.
            final String str = listBean.get(page).getHref();
            iv_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty link makes the page do nothing on tap.
                    if (str != null && !str.equals("")) {
                        if (str.indexOf("id=") != -1) {
                            // Everything after the first "id=" becomes the goods id. For example,
                            // "detail?id=42" gives "42", and "a?id=7&x=1" gives "7&x=1" because
                            // nothing stops at "&".
                            String goodsId = str.substring(str.indexOf("id=") + 3, str.length());
                            System.out.println("id====" + goodsId);
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("goods_id", goodsId);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            // Links without "id=" open in the in-app web view under the "产品" tag.
                            Intent intent = new Intent(getActivity(), YYMWebViewByUrlActivity.class);
                            intent.putExtra("Tag", "产品");
                            intent.putExtra("url", str);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }
                }
            });
            mList.add(view);
        }
        addPoint(listBean.size());
        return mList;
    }

    /**
     * Pages are built in advance and held in mList. The adapter only attaches and detaches them,
     * so each view is reused rather than recreated.
     */
    public class MyAdapter extends PagerAdapter {
        private List<View> mList;

        /**
         * 保存要显示的View列表
         */
        public MyAdapter(List<View> mList) {
            this.mList = mList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When the pager passes an OutlineContainer, the page matches if it is that
            // container's first child. Otherwise the page must be the same object instantiateItem
            // returned.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page at index 0 of the container and passes it with its position to
            // jazzyViewPager, then returns the same view as the page key.
            container.addView(mList.get(position), 0);
            jazzyViewPager.setObjectForPosition(mList.get(position), position);
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page by position rather than by the passed object; both refer to the
            // same prebuilt view.
            container.removeView(mList.get(position));
        }
    }


}
