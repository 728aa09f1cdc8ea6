/*
 * Shows the shop home screen: each time its view is created and on each pull-to-refresh it
 * requests the home JSON, parses it into HomeInfo and fills the banner, the featured good's price,
 * favourite count and image, the "more" image and the first "other" image. The parsed datas object
 * is shared state: taps only show an error toast until it is set, and afterwards open
 * DetailActivity or SwitchActivity or pass a number to the host activity through IBtnCallListener.
 * A reply carrying an "error" field opens ErrorActivity instead. The view is inflated once and
 * kept, so later onCreateView calls detach and reuse it.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.activity.ErrorActivity;
import com.bradevik.yym.yeyingmei2.activity.SwitchActivity;
import com.bradevik.yym.yeyingmei2.bean.Banner;
import com.bradevik.yym.yeyingmei2.bean.HomeInfo;
import com.bradevik.yym.yeyingmei2.dialog.CustomProgressDialog;
import com.bradevik.yym.yeyingmei2.face.IBtnCallListener;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.BannerView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity, captured in onAttach, receives numbers through transferMsg: 2 from "more" and
 * list taps, 4 from the personal center.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, IBtnCallListener {
    /**
     * Replaced by the parsed list on each successful reply; starts empty.
     */
    private List<Banner> bannerlist = new ArrayList<>();
    private BannerView bannerview;

    private CustomProgressDialog progressDialog;
    /**
     * Starts empty so the isEmpty checks in the reply handler and onClick hold before the first
     * load.
     */
    private List<HomeInfo.DatasBean.OtherBean> others = new ArrayList<>();
    private ImageView im_green;
    private ImageView im_green_options;
    private ImageView im_green_other_1;
    private TextView price_home;
    private TextView tv_favor;
    private ImageView im_favor;
    private PullToRefreshScrollView mPtrScrollView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    IBtnCallListener btnCallListener;
    /**
     * Kept across onCreateView calls, so the widgets and listeners bound once in findView stay
     * valid.
     */
    private View view;
    private HomeInfo homeInfo = new HomeInfo();
    /**
     * Null until the first reply parses; onClick checks it before any navigation.
     */
    private HomeInfo.DatasBean datas;
    /**
     * Raw list of single-entry maps filled by initGridData and read by GoodsGridAdapter.
     */
    private List list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 防止重复加载View */
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);

            // The reply handler uses bannerview and mPtrScrollView, so findView must have run
            // before any reply is handled.
            initData();
            findView();
        } else {
            // Android throws IllegalStateException when a view that still has a parent is added to
            // another container, so the kept view is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            // Widgets are already bound, so only the data is fetched again.
            initData();
        }
        return view;
    }

    //获取数据，解析数据
    private void initData() {
        // Each call shows the progress dialog and sends a new request; every reply, an "error"
        // response and a JSON parse failure included, dismisses it and ends the refresh.
        startProgressDialog();
        HTTPUtils.getObjectVolley(getActivity(), "http://wx.shop.example//mobile@20160110.php", new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                mPtrScrollView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);

                    // isNull is true for a missing key and for a JSON null, so only a present,
                    // non-null "error" opens ErrorActivity, with its text as the extra.
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        startActivity(new Intent(getActivity(), ErrorActivity.class).putExtra("error", error));
                    } else {
                        // homeInfo, datas and both lists are replaced together, so click handlers
                        // always see data from the same reply.
                        homeInfo = JSONUtils.parseJSON(response, HomeInfo.class);
                        datas = homeInfo.getDatas();
                        bannerlist = datas.getBanner();
                        others = datas.getOther();
                        bannerview.setAdList(getActivity(), bannerlist, "0");
                        initlike();
                        initMore();
                        // An empty "other" list leaves the image as it is.
                        if (!others.isEmpty()) {
                            imageLoader.displayImage("http://wx.shop.example/" + others.get(0).getImages(), im_green_other_1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), "网络错误");
                } finally {
                    stopProgressDialog();
                    mPtrScrollView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 进度条开始
     */
    private void startProgressDialog() {
        // stopProgressDialog nulls the field, so a load after a finished one builds a fresh
        // dialog; the else branch is reached only when a second load starts before the first
        // reply, and both then share one dialog.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    /**
     * 进度条结束
     */
    private void stopProgressDialog() {
        // With two overlapping loads, the first reply dismisses the dialog and the second finds
        // null and does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void findView() {
        bannerview = (BannerView) view.findViewById(R.id.bannerview);

        view.findViewById(R.id.img_change).setOnClickListener(this);//切换模板
        view.findViewById(R.id.personal_center).setOnClickListener(this);
        // This listener is replaced in initMore after a successful load; until then a tap reaches
        // onClick, which only shows the toast.
        view.findViewById(R.id.im_green_options).setOnClickListener(this);
        im_green = (ImageView) view.findViewById(R.id.im_green); //第一个商品图片
        im_green.setOnClickListener(this);
        view.findViewById(R.id.relative_more_right).setOnClickListener(this);//右边更多商品

        im_green_options = (ImageView) view.findViewById(R.id.im_green_options);//左边第一个更多的连接图片
        im_green_other_1 = (ImageView) view.findViewById(R.id.im_green_other_1); //第二个图片
        im_green_other_1.setOnClickListener(this);

        view.findViewById(R.id.relative_more_left).setOnClickListener(this);//左边更多
        view.findViewById(R.id.personal_center).setOnClickListener(this);

        price_home = (TextView) view.findViewById(R.id.im_good_price);
        tv_favor = (TextView) view.findViewById(R.id.tv_favor);
        im_favor = (ImageView) view.findViewById(R.id.im_favor);
        im_favor.setOnClickListener(this);


        // Pulling starts a new request; the refresh indicator is stopped in that request's reply
        // handler.
        mPtrScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_home);
        mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新首页数据
                initData();

            }
        });
    }

    /**
     * Opens the detail screen for one good, sliding in from the right.
     */
    private void gotoGood(String id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goods_id", id);
        System.out.println("goods_id==" + id);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    private void initMore() {

        // type and id are read now and captured by the listener; each reload installs a new
        // listener with the current values.
        final String type = datas.getMore().getType();
        final int id = datas.getMore().getId();
        imageLoader.displayImage("http://wx.shop.example/" + datas.getMore().getImages(), im_green_options);

        im_green_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initOnclick(type, String.valueOf(id));
            }
        });
    }

    /**
     * Example: ("good", "17") opens DetailActivity with goods_id "17"; ("goodlist", anything)
     * sends 2 to the host; any other type does nothing.
     */
    private void initOnclick(String type, String id) {
        if (type.equals("goodlist")) {
            btnCallListener.transferMsg(2);
        } else if (type.equals("good")) {
            gotoGood(id);
        }
    }

    private void initOther() {
        for (int i = 0; i < others.size(); i++) {
            others = datas.getOther();
            System.out.println("others==============" + datas.getOther().toString());
            String type = others.get(i).getType();
            String images = others.get(i).getImages();
            int id = others.get(i).getId();

        }
    }


    private void initlike() {
        // Fills the featured good's favourite count, price and image from goodInfo.
        String price = datas.getGoodInfo().getPrice();
        String collection = datas.getGoodInfo().getCollection();
        tv_favor.setText(collection);
        price_home.setText(price);
        imageLoader.displayImage("http://wx.shop.example/" + datas.getGoodInfo().getImageads(), im_green);

    }

    @Override
    public void onClick(View view) {
        // datas stays null until a reply parses, so every tap before that only shows the toast.
        if (datas == null) {
            ToastUtils.showToast(getActivity(), "网络错误");
        } else {
            switch (view.getId()) {
                case R.id.personal_center://个人中心
                    btnCallListener.transferMsg(4);
                    break;
                case R.id.img_change:
                    startActivity(new Intent(getActivity(), SwitchActivity.class));
                    getActivity().overridePendingTransition(0, 0);
                    break;
                case R.id.im_green:
                    Intent intent_im_green = new Intent(getActivity(), DetailActivity.class);
                    // Uses goods_id from goodInfo directly instead of gotoGood, with the same
                    // transition.
                    intent_im_green.putExtra("goods_id", datas.getGoodInfo().getGoods_id());
                    startActivity(intent_im_green);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case R.id.relative_more_left://左边更多->切换商品列表
                    btnCallListener.transferMsg(2);

                    break;
                case R.id.im_green_other_1://底部图片跳转
                    // For a "good" entry the detail screen opens, and the line after still sends 2
                    // to the host in every case, including an empty list.
                    if (!others.isEmpty()) {
                        initOnclick(others.get(0).getType(), String.valueOf(others.get(0).getId()));
                    }
                    btnCallListener.transferMsg(2);
                    break;
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        // The host must implement IBtnCallListener, otherwise this cast throws ClassCastException.
        btnCallListener = (IBtnCallListener) context;
        super.onAttach(context);
    }

    /**
     * Messages sent to this fragment are ignored.
     */
    @Override
    public void transferMsg(int i) {

    }

    /**
     * Builds ten maps with "tv_title" set to "套组0" through "套组9".
     */
    private void initGridData() {
        /**
         * 添加list的初始化数据
         */
        list = new ArrayList();
        //把数据添加到map中。再把map添加到list中。

        for (int i = 0; i < 10; i++) {

            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("tv_title", "套组" + i);
            list.add(map1);
        }
    }

    class GoodsGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows while list is null.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A fresh row is inflated and its child views cached in a ViewHolder tag; a recycled
            // row reuses the cached holder.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.home_gridview, null);
                holder = new ViewHolder();
                holder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_origional_price = (TextView) view.findViewById(R.id.tv_origional_price);
                holder.tv_in_sales = (TextView) view.findViewById(R.id.tv_in_sales);

                // Applied once at inflation, so recycled rows keep the strike-through.
                holder.tv_origional_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //原价加删除线
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Shows the map's toString, so row 3 reads "{tv_title=套组3}".
            holder.tv_title.setText(list.get(i).toString());

            return view;
        }

    }

    class ViewHolder {
        ImageView img_icon;//图标
        TextView tv_title;//标题
        TextView tv_price;//价钱
        TextView tv_origional_price;//原价
        TextView tv_in_sales;//已售

    }


    /**
     * Starts a request, then waits on a background thread before ending the refresh indicator.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                initData();
                // Waits two seconds; an interruption cuts the wait short and is ignored, and the
                // task returns null.
                Thread.sleep(2000);

            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after the wait, so the indicator can be stopped here.
            mPtrScrollView.onRefreshComplete();
        }

    }
}
