/*
 * Shows the signed-in user's orders in the paid, awaiting-shipment state as a pull-to-refresh list
 * with a refund action on each row. onCreateView builds or reuses one root view and calls
 * initData. initData posts the stored user key, the page and the status filter to the server, then
 * swaps the parsed orders into orderslist, the field OrdersListAdapter reads on each bind. Pulling
 * down runs GetDataTask, which schedules initData on the main thread after two seconds and then
 * ends the refresh indicator. A confirmed refund posts the order id and, when the server reports
 * success, calls initData again so the list is reloaded from the server.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.bradevik.yym.yeyingmei2.bean.MyOrdersBean;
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
 * 已付款，待发货的订单列表
 */
public class Sendgoods_fragment extends Fragment {
    /**
     * Inflated once and kept across view re-creation, so the list, adapter and listeners built in
     * initView survive when the fragment's view is destroyed and rebuilt.
     */
    private View root;

    private MyOrdersBean myOrders;
    private ListView orders_listView;
    private PullToRefreshListView pullToRefreshListView;
    private ProgressBar mProgressBar;
    private View layoutNull;

    private OrdersListAdapter mListAdapter;
    /**
     * User token read from the "userInfo" preferences on every initData call, or an empty string
     * when none is stored. The refund request reuses it.
     */
    private String key;
    /**
     * Sent as the page parameter. Nothing in this class changes it, so each request asks for page
     * 1.
     */
    private int index = 1;
    /**
     * Status filter sent with each request. getView compares each order's status with the same
     * text to decide which buttons show.
     */
    private String type = "已付款，待发货";
    /**
     * Each successful response replaces this list rather than appending to it. The adapter reads
     * this field directly, so a new list becomes visible once notifyDataSetChanged runs. It starts
     * empty, so getCount returns 0 before the first reply.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<MyOrdersBean.DatasBean.OrdersList>();
    /**
     * Bound to the looper of the thread that creates the fragment, normally the main thread, so
     * runnables posted from GetDataTask's worker thread run where views may be touched.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout and wires up the list. Later calls reuse root, so
        // initView runs only once while initData reloads every time the view is requested.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_order_all, container, false);
            initView();
            initData();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            // A reused root may still be attached to the previous container, and Android throws if
            // a view that has a parent is added to another, so it is detached first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                // /不然会报问题
                parent.removeView(root);
            }
            // Shown before the request; the response or error callback hides it again.
            mProgressBar.setVisibility(View.VISIBLE);
            initData();
        }
        return root;
    }

    private void initData() {
        key = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("key", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("page", String.valueOf(index));
        params.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://wx.mall.example//yymobile@20160110.php/index/orderList.html", params, new VolleyListener() {

            @Override
            public void onResponse(String response) {
                System.out.println("response==" + response);
                // A reply that carries a msg field ends handling here, without touching the list
                // or hiding the progress bar. When msg is absent, getString throws JSONException,
                // which is caught, so ordinary order replies fall through to the full parse below.
                try {
                    JSONObject object = new JSONObject(response);
                    String msg = object.getString("msg");
                    if (msg != null) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parses the whole reply into MyOrdersBean. orderslist then points at its datas
                // list, so the adapter sees the new orders without being rebuilt.
                myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                orderslist = myOrders.getDatas().getList();//订单列表
                // An empty result swaps the list for the empty-state layout. Otherwise the list is
                // shown and the adapter is told its data changed.
                if (orderslist.size() == 0) {
                    layoutNull.setVisibility(View.VISIBLE);
                    orders_listView.setVisibility(View.GONE);
                } else {
                    orders_listView.setVisibility(View.VISIBLE);
                    layoutNull.setVisibility(View.GONE);
                    mListAdapter.notifyDataSetChanged();
                }
                mProgressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure only the spinner is hidden; the previous orders and view
                // visibility stay as they were.
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    //初始化控件
    private void initView() {
        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_fragment);
        //创建对象
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.ptrf_orders);
        layoutNull = root.findViewById(R.id.layout_null);

        // The pull-to-refresh widget wraps a plain ListView, and the adapter goes on that inner
        // view.
        orders_listView = pullToRefreshListView.getRefreshableView();

        mListAdapter = new OrdersListAdapter();

        orders_listView.setAdapter(mListAdapter);

        //pullToRefresh
        //设置刷新的模式
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 设置PullRefreshListView上下拉时的监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            // Only pull-from-start mode is set, so this fires for a downward refresh and never for
            // loading more.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                new GetDataTask().execute();
            }
        });
    }

    /**
     * 异步刷新数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Runs on a worker thread. It posts initData to the main-thread handler with a 2000 ms
         * delay, then sleeps the same 2000 ms. As a result, onPostExecute closes the refresh
         * indicator at about the moment the reload request is sent, not when its reply arrives.
         */
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached during the delay, and initData needs
                        // getActivity for both the preferences and the request.
                        if (getActivity() == null) return;
                        // 下拉刷新之后执行的操作
                        initData();
                    }
                }, 2000L);
                Thread.sleep(2000);
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Runs on the main thread, after the background sleep has finished.
         */
        @Override
        protected void onPostExecute(String[] result) {
            // Call onRefreshComplete when the list has been refreshed.
            pullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root so the next onCreateView can hand it to a new container.
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
    }

    //listview的适配器
    class OrdersListAdapter extends BaseAdapter {

        /**
         * The row count follows the current orderslist field, which initData may replace.
         */
        @Override
        public int getCount() {
            return orderslist.size();
        }

        /**
         * Rows never go through getItem or getItemId, which return null and 0 for every position;
         * getView reads orderslist directly.
         */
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
            View view = null;
            ListViewHolder holder = null;
            // A new row inflates order_item and stores its child views in a ListViewHolder set as
            // the tag. A recycled row takes the holder back from the tag instead of searching its
            // views again.
            if (convertView == null) {
                holder = new ListViewHolder();
                // Inflated with a null parent, so the layout parameters on order_item's root
                // element are not applied.
                view = getActivity().getLayoutInflater().inflate(R.layout.order_item, null);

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
            // Declared final so the refund and detail click listeners below can capture this row's
            // order.
            final MyOrdersBean.DatasBean.OrdersList list = orderslist.get(position);

            //设置控件显示内容和状态
            if (list.getOrder_status().equals("已付款，待发货")) {
                holder.btn_wuliu.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.VISIBLE);
            }
            holder.tv_order_number.setText(list.getOrder_sn());
            holder.tv_state.setText(list.getOrder_status());
            // The add time is formatted by TimeUtils.timesOne and both amounts by
            // NumberUtils.formatPrice. The address joins province, city, area and street with no
            // separator.
            holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
            holder.tv_address.setText(list.getProvince() + list.getCity() + list.getArea() + list.getAddress());
            holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
            holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));

            //点击事件
            holder.btn_refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new untitled dialog from info_dialog. Touches outside it
                    // do not close it, so the user has to choose confirm or wait.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.info_dialog);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                    TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                    TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);

                    tv_content.setText("确定要申请退款吗？");
                    tv_go_now.setText("确认");

                    tv_go_now.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The refund request carries only the user key and this row's order
                            // id.
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("key", key);
                            params.put("id", list.getOrder_id());
                            HTTPUtils.postVolley(getActivity(), "https://wx.mall.example//yymobile@20160110.php/index/tkrefund.html", params, new VolleyListener() {

                                @Override
                                public void onResponse(String response) {
                                    // The page may be gone by the time the reply arrives, and both
                                    // the toasts and initData need an activity.
                                    if (getActivity() == null) return;
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(response);
                                        // A non-null datas field means success: its text is shown,
                                        // the list is reloaded and the dialog closes. A non-null
                                        // error field shows that message and closes the dialog. A
                                        // reply with neither field, or one that is not valid JSON,
                                        // leaves the dialog open.
                                        if (!json.isNull("datas")) {
                                            String datas = json.getString("datas");
                                            ToastUtils.showToast(getActivity(), datas.toString());
                                            initData();
                                            dialog.dismiss();
                                        } else if (!json.isNull("error")) {
                                            String error = json.getString("error");
                                            ToastUtils.showToast(getActivity(), error.toString());
                                            dialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            });
                        }
                    });
                    tv_wait.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Wait only closes the dialog; no request is sent.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            // Listeners here and on the refund button are reassigned on every bind, so a recycled
            // row always acts on the order it currently shows.
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    // No enter animation is used; the outgoing screen slides out to the right.
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                }
            });
            return view;
        }
    }

    /**
     * Holds one row's child views so that binding a recycled row skips findViewById.
     */
    class ListViewHolder {
        RelativeLayout rela;
        //订单编号
        TextView tv_order_number;
        //订单状态
        TextView tv_state;
        //订单的时间
        TextView tv_time;
        //订单的地址
        TextView tv_address;
        //支付金额
        TextView tv_orders_price;
        //其他金额
        TextView tv_other_price;

        //取消订单  已取消
        Button btn_cancel_order;
        //继续支付
        Button btn_to_pay;
        //确认收货
        Button btn_confirm_goods;
        ImageView img_right;
        //删除订单
        Button btn_delete_order;
        //查看物流
        Button btn_wuliu;
        //退款
        Button btn_refund;

    }
}
