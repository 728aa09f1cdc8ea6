/*
 * Auto-scrolling banner carousel. It has a ViewPager of images with a row of dot indicators. The
 * attribute constructor inflates the layout, builds the image-loading options, finds the child
 * views and starts a timer that moves to the next page every two seconds. setAdList supplies the
 * banners, builds one ImageView and one dot per banner, attaches the adapter and listens for page
 * changes to recolour the dots. currentItem is shared by the timer and the page listener. With
 * type "0", tapping a banner pulls a numeric goods id out of its link and opens DetailActivity.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.bean.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BannerView extends LinearLayout {

    private ViewPager adViewPager;
    private LinearLayout point_group;
    /**
     * Target page for the next auto-advance; both the timer and user swipes update it.
     */
    private int currentItem = 0;
    /**
     * One ImageView per banner, in adList order, rebuilt by addDynamicView.
     */
    private List<ImageView> imageViews;
    private List<Banner> adList = new ArrayList<>();
    private MyAdapter adapter;

    private DisplayImageOptions options;
    /**
     * Receives message 21 once the banner views have been built.
     */
    private Handler mhandler;
    private android.content.Context mContext;
    private ImageLoader mImageLoader;
    /**
     * "0" stretches the images and enables click-through to product details. Any other value
     * centres the images, and taps do nothing.
     */
    private String type;
    private Activity activity;

    // 创建一个handler对象
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The timer runnable sends an empty message here, and handleMessage moves the pager to
        // currentItem.
        @Override
        public void handleMessage(Message msg) {
            // 设置当前的条目的值
            adViewPager.setCurrentItem(currentItem);
        }
    };


    /**
     * Leaves every field unset. setAdList relies on the views and objects that only the attribute
     * constructor creates.
     */
    public BannerView(android.content.Context context) {
        super(context);
    }

    public BannerView(android.content.Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // attachToRoot true puts the banner layout's children inside this view, so findView can
        // locate vp and point_group.
        LayoutInflater.from(context).inflate(R.layout.banner, this, true);
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.top_banner_android) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.top_banner_android) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.top_banner_android) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片颜色配置信息
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Order matters. initHandler must run before any setAdList call sends to mhandler.
        // findView must run before init, because startAd posts to adViewPager. init creates
        // imageViews and the adapter that setAdList uses.
        initHandler();

        findView();

        init();
    }

    private void initHandler() {
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 21:// 图片视图添加完成
                        // Queued by addDynamicView after the views are built; sets the adapter
                        // again when the message is handled.
                        adViewPager.setAdapter(adapter);

                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

    }

    private void init() {

        // 设置ViewPager对应的适配器
        imageViews = new ArrayList<ImageView>();
        adapter=new MyAdapter();
        startAd();

    }
    /**
     * type is compared with equals in addDynamicView and in click handling, so it must not be
     * null.
     */
    public void setAdList(Activity activity,List<Banner> adList,String type){
        this.activity=activity;
        this.adList=adList;
        this.type=type;
        addDynamicView();
        adViewPager.setAdapter(adapter);
        // 设置ViewPager的滑动时间的监听
        adViewPager.addOnPageChangeListener(new MyPageChangeListener());
    }

    public void findView() {
        adViewPager = (ViewPager) findViewById(R.id.vp);
        point_group = (LinearLayout) findViewById(R.id.point_group);
    }

    // 定义一个设置圆点的方法
    private void setCurrentSelector(int currentItem) {
        // Dot i is red when i equals the given index and normal otherwise, so dots must be in
        // banner order.
        for (int i = 0; i < point_group.getChildCount(); i++) {
            //获取对应的子view
            View childView = point_group.getChildAt(i);
            if(i == currentItem){
                childView.setBackgroundResource(R.drawable.red_circle);
            }else{
                childView.setBackgroundResource(R.drawable.dot_normal);
            }

        }
    }

    // 定义一个动态添加试图的方法
    private void addDynamicView() {
        // Clears old pages, images and dots so that repeated setAdList calls replace the content
        // instead of adding to it.
        adViewPager.removeAllViews();
        imageViews.clear();
        point_group.removeAllViews();
        for (int i = 0; i < adList.size(); i++) {// 取得图片的长度
            ImageView imageView = new ImageView(getContext());
            // The banner's image path is appended to a fixed host prefix. options show the
            // built-in banner image while loading, for an empty URI and on failure.
            mImageLoader.displayImage("http://wx.mallsite.example/" + adList.get(i).getImages(), imageView, options);
            if (type.equals("0")) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            imageViews.add(imageView);

            // 加小圆点的对应数目的view到布局中
            View view = new View(this.getContext());
            if (i == 0) {
                view.setBackgroundResource(R.drawable.red_circle);
            } else {
                view.setBackgroundResource(R.drawable.dot_normal);
            }
            // Each dot is 20 by 20 pixels, with 20 pixels between dots. These are raw pixels, not
            // dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    20, 20);

            if (i != 0) {
                layoutParams.leftMargin = 20;
            }
            view.setLayoutParams(layoutParams);
            point_group.addView(view);
        }
        mhandler.sendEmptyMessage(21);

    }

    // 定义一个启动轮播图片的方法
    private void startAd() {
        // The first advance comes after 2000 ms. The runnable then reposts itself every 2000 ms
        // for as long as it keeps running.
        adViewPager.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 设置ViewPager当前项
                if (imageViews.size()==0){
                    currentItem = (currentItem + 1) % 1;
                }else {
                    currentItem = (currentItem + 1) % imageViews.size();
                }
                handler.obtainMessage().sendToTarget();
                adViewPager.postDelayed(this, 2000);
            }
        }, 2000);
    }
    private class MyAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // One page per banner.
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // 这个方法相当于BaseAdapter中的getView()
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView=null;
            // Only positions below 10 get a view; later positions return null.
            if(position< 10) {
                mImageView = imageViews.get(position);
                final ViewPager pager = (ViewPager) container;
                // The ImageView is both the page and the key object, matched by the identity test
                // in isViewFromObject.
                pager.addView(mImageView);
                final Banner banner = adList.get(position);
                //添加点击事件
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(type.equals("0")){
                        String link = banner.getLink();
                        int two = 2; // 倒数第二个“/”的i值
                        int cut = 0; // 最后面靠近“/”一段字符截取的起始位置值
                        // 从后面找到为two的“/”i值
                        String str = "";
                        // Each pass moves the text after the last '/' to the front of str and cuts
                        // it from link. For ".../goods/id/123", str ends as "/id/123".
                        for (int i = 0; i < two; i++) {
                            cut = link.lastIndexOf('/');
                            str = link.substring(cut) + str;
                            link = link.substring(0, cut);
                        }
                        // substring(1) drops the leading '/'. The link counts as a product link
                        // only if "id" appears in those last two segments.
                        if (str.substring(1).indexOf("id") != -1) {

                            Pattern p = Pattern.compile("\\d+");
                            // 只在截出的最后两段里找商品 id，整个链接里还有主机和脚本名中的数字
                            Matcher m = p.matcher(str);
                            List<String> s = new ArrayList<String>();
                            // Collects every run of digits in str, for example "123" from
                            // "/id/123".
                            while (m.find()) {
                                s.add(m.group());
                            }
                            for (String s1 : s) {
                                Intent intent = new Intent(activity, DetailActivity.class);
                                // The goods id is passed as a String extra.
                                intent.putExtra("goods_id", s1);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // 只打开 id 后的第一个数字，其后的数字（如版本号）不是商品
                                break;
                            }
                        }
                    }

                    }
                });
            }
            return mImageView;
        }

        // 销毁一个条目
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {



        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {



        }

        @Override
        public Parcelable saveState() {



            // No pager state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {



        }
    }

    // 定义一个ViewPager的监听事件
    private class MyPageChangeListener implements
            ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        // 页面滑动过程中调用
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 页面滑动后调用
        @Override
        public void onPageSelected(int position) {
            // Keeping currentItem in step with swipes makes the next auto-advance continue from
            // the page the user chose.
            currentItem = position;
            // There is one image per page, so for a valid position the modulo leaves it unchanged
            // and the dot index equals the page index.
            int newPosition =  position % imageViews.size();
            setCurrentSelector(newPosition);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
