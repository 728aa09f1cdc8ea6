/*
 * Shows one page of the user's orders in the "shipped, awaiting confirmation" state in a
 * pull-to-refresh list, and lets the user confirm receipt, open shipment tracking or open an
 * order's details. onCreateView builds the views once and keeps them in root, then initData posts
 * the stored user key, page and type to the order-list endpoint. OrderListListener parses the
 * reply into orderslist, which OrdersListAdapter reads directly, and switches between the list and
 * the empty layout. A pull starts GetDataTask, which schedules the same reload on the handler.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.OrderActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.bean.MyOrdersBean;
import com.bradevik.yym.yeyingmei2.bean.OrderInfoBean;
import com.bradevik.yym.yeyingmei2.bean.WuLiuInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.NumberUtils;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单-已发货，待确认
 */
public class Nosure_fragment extends Fragment {
    /**
     * Inflated once and kept across view recreation, so views found in initView stay valid when
     * the fragment is shown again.
     */
    private View root;
    /**
     * Sent as the "page" parameter; nothing in this class changes it, so each request asks for
     * page 1.
     */
    private int index = 1;// 页码数

    private RelativeLayout layoutNull;// 订单无数据时显示空白
    private MyOrdersBean myOrders;// 订单实体类
    private ListView orders_listView;
    private PullToRefreshListView pullToRefreshListView; // 订单列表

    /**
     * The adapter reads this field on every call, so replacing it in OrderListListener and then
     * calling notifyDataSetChanged is enough to show new data.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<>();

    /**
     * A Handler built with no Looper argument posts to the looper of the thread that builds the
     * fragment; GetDataTask uses it to run initData outside its background thread.
     */
    private Handler handler = new Handler();
    private OrdersListAdapter mListAdapter;
    private List<OrderInfoBean.DatasBean.OrderListBean> orderList;
    private ProgressBar mProgressBar;
    /**
     * Filled by initData and reused by the confirm and logistics click handlers, so initData has
     * to run before any row is clicked.
     */
    private String key;
    /**
     * Sent as the server-side filter, and also compared with each order's status in getView to
     * pick which buttons show.
     */
    private String type = "已发货，待确认";

    public Nosure_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initData, because the response listener writes to mProgressBar,
        // layoutNull and the list that initView looks up.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_order_all, container, false);
            initView();
            initData();

            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // 判断缓存中是否有当前这个view 有的话删除 同时也从缓存中删除
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            initData();
        }
        // Runs on both paths, so each new view attachment sets the pull listener again on the same
        // PullToRefreshListView.
        initListen();
        return root;
    }

    private void initListen() {

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // An AsyncTask instance can only execute once, so each pull creates a
                        // fresh task.
                        new GetDataTask().execute();
                    }

                });
    }

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {


        @Override
        protected String[] doInBackground(Void... params) {
            try {

                // initData is posted to the handler after 2000 ms while this thread sleeps the
                // same 2000 ms, so the refresh indicator closes in onPostExecute at about the
                // moment the request is sent, not when its reply arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the reload if the fragment was detached during the delay, because
                        // initData needs getActivity() for preferences and the request.
                        if (getActivity() == null) return;
                        initData();
                    }
                }, 2000);
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Call onRefreshComplete when the list has been refreshed.
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 获取订单数据
     */
    private void initData() {
        // The stored "key" is read again on every load, so a key saved after the first load is
        // picked up on the next refresh.
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        // 传入的参数
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("page", String.valueOf(index));
        map.put("type", type);
        // The reply is handled on the main thread by OrderListListener, which updates the views
        // directly.
        HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/orderList.html", map, new OrderListListener());
    }

    private class OrderListListener implements VolleyListener {
        @Override
        public void onResponse(String s) {
            // A reply that has a "msg" field is dropped without touching the views; without that
            // field getString throws JSONException, which is caught, and parsing goes on.
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msg = jsonObject.getString("msg");
                if (msg != null) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            myOrders = JSONUtils.parseJSON(s, MyOrdersBean.class);
            // Replaces the whole list rather than appending, which matches always requesting page
            // 1.
            orderslist = myOrders.getDatas().getList();
            // With zero orders the list view is hidden and the empty layout shown; the adapter is
            // not notified in this branch.
            if (orderslist.size() == 0) {
                layoutNull.setVisibility(View.VISIBLE);
                orders_listView.setVisibility(View.GONE);
            } else {
                orders_listView.setVisibility(View.VISIBLE);
                layoutNull.setVisibility(View.GONE);
                mListAdapter.notifyDataSetChanged();
            }
            // The spinner is hidden after both the empty and non-empty branches.
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null) return;
            mProgressBar.setVisibility(View.INVISIBLE);
            // The error's toString text is shown to the user as is.
            ToastUtils.showToast(getActivity(), volleyError.toString());
        }
    }

    private void initView() {
        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_fragment);
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.ptrf_orders);
        // The pull-to-refresh wrapper holds a plain ListView; the adapter and visibility changes
        // go to that inner view.
        orders_listView = pullToRefreshListView.getRefreshableView();
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
        orderList = new ArrayList<>();
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class ListViewHolder {
        RelativeLayout rela;
        TextView tv_order_number, tv_time, tv_address, tv_state, tv_orders_price,
                tv_other_price;
        Button btn_cancel_order, btn_to_pay, btn_confirm_goods;
        ImageView img_right;
        Button btn_delete_order, btn_wuliu, btn_refund;
    }

    /**
     * 订单列表适配器
     */
    class OrdersListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the current orderslist each time, so the count follows the list that
            // OrderListListener last assigned.
            return orderslist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ListViewHolder();
                // Inflated with a null parent, so layout parameters on the row's root element are
                // not applied by the inflater.
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.order_item, null);
                holder.rela = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
                holder.tv_order_number = (TextView) view.findViewById(R.id.textview_order_number);
                holder.tv_state = (TextView) view.findViewById(R.id.textview_state);
                holder.tv_time = (TextView) view.findViewById(R.id.text_time);
                holder.tv_address = (TextView) view.findViewById(R.id.text_address);
                holder.tv_orders_price = (TextView) view.findViewById(R.id.textview_orders_price);
                holder.tv_other_price = (TextView) view.findViewById(R.id.text_other_price);
                holder.btn_cancel_order = (Button) view.findViewById(R.id.btn_Cancel_order);
                holder.btn_to_pay = (Button) view.findViewById(R.id.btn_to_pay);
                holder.btn_confirm_goods = (Button) view.findViewById(R.id.btn_confirm_goods);
                holder.img_right = (ImageView) view.findViewById(R.id.img_right);
                holder.btn_delete_order = (Button) view.findViewById(R.id.btn_delete_order);
                holder.btn_wuliu = (Button) view.findViewById(R.id.btn_wuliu);
                holder.btn_refund = (Button) view.findViewById(R.id.btn_refund);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListViewHolder) view.getTag();
            }

            // Captured as final so the click listeners below act on this row's order, even after
            // the row view is recycled for another position.
            final MyOrdersBean.DatasBean.OrdersList list = orderslist.get(position);

            // Buttons are only set when the status text equals this exact string; rows with any
            // other status keep the visibility their inflated or recycled view already had.
            if (list.getOrder_status().equals("已发货，待确认")) {
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_wuliu.setVisibility(View.VISIBLE);
                holder.btn_confirm_goods.setVisibility(View.VISIBLE);
            }

            holder.tv_order_number.setText(list.getOrder_sn());
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
            // Province, city, area and street are joined with no separator.
            holder.tv_address.setText(list.getProvince()+list.getCity()+list.getArea()+list.getAddress());
            // Payable money and shipping fee are both passed through NumberUtils.formatPrice
            // before display.
            holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
            holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));

            //确认收货
            holder.btn_confirm_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the stored key and this order's id; on success the whole list is
                    // reloaded, and a failed request shows nothing.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("key", key);
                    hashMap.put("id", list.getOrder_id());
                    System.out.println("params==id=" + list.getOrder_id());
                    HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/confirm.html", hashMap, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }

                        @Override
                        public void onResponse(String s) {
                            if (getActivity() == null) return;
                            // Reloading page 1 with the same type filter refreshes the list, so an
                            // order whose status has changed server-side is no longer included if
                            // the server filters by type.
                            initData();
                        }
                    });

                }
            });
            //物流信息
            holder.btn_wuliu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("key", key);
                    hashMap.put("id", list.getOrder_id());
                    // Asks the server for this order's shipment data with the same key and id
                    // parameters as the confirm request.
                    HTTPUtils.postVolley(getActivity(), "https://wx.shop.example//yymobile@20160110.php/index/wuliu.html", hashMap, new VolleyListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ToastUtils.showToast(getActivity(), volleyError.toString());
                        }

                        @Override
                        public void onResponse(String s) {
                            if (getActivity() == null) return;
                            // The carrier name and tracking number from the parsed reply are put
                            // into the URL query as "type" and "postid" for the web-view activity.
                            WuLiuInfo wuLiuInfo = JSONUtils.parseJSON(s, WuLiuInfo.class);
                            //初始化Intent对象,跳转物流助手页面
                            Intent it = new Intent(getActivity(), YYMWebViewByUrlActivity.class);
                            it.putExtra("Tag", getResources().getString(R.string.personal_logistics_assistant));
                            it.putExtra("url", "http://m.kuaidi100.com/index_all.html?type="+wuLiuInfo.getDatas().getInvoice_name()+"&postid="+wuLiuInfo.getDatas().getInvoice_no());
                            System.out.println("url=================http://m.kuaidi100.com/index_all.html?type=" + wuLiuInfo.getDatas() + "&postid=" + wuLiuInfo.getDatas());
                            startActivity(it);
                            // Must follow startActivity to apply the slide animation to that
                            // transition.
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                }
            });

            // 点击条目跳转详情
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets only the order id under "id" and presumably loads the
                    // rest itself.
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    getActivity().overridePendingTransition(
                            0, R.anim.slide_out_right);
                }
            });
            return view;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 每次都要从缓存中删除
        ViewGroup p = (ViewGroup) root.getParent();
        p.removeView(root);
    }
}
