/*
 * Lists the user's completed orders, with pull-to-refresh, order deletion behind a confirm dialog,
 * and a tap-through to order details. The inflated layout is kept in root and reattached when the
 * view is recreated, and each onCreateView runs initData. initData posts key, page and type,
 * replaces orderslist (which OrdersListAdapter reads directly) and switches between the list and
 * the empty placeholder. A pull starts GetDataTask, which schedules initData on the handler after
 * two seconds and ends the refresh indicator once its two-second sleep finishes.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

import static android.content.Context.MODE_PRIVATE;

public class Completed_fragment extends Fragment {
    private OrdersListAdapter mListAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView orders_listView;
    private ProgressBar mProgressBar;
    /**
     * Holds the most recently parsed order-list response.
     */
    private MyOrdersBean myOrders;
    /**
     * Page number, never changed here, so only page 1 is fetched.
     */
    private int index = 1;
    /**
     * Sent as the type filter; getView chooses its button layout by comparing order status to this
     * same text.
     */
    private String type = "已完成";
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist = new ArrayList<>();
    private View root;
    private RelativeLayout layoutNull;
    /**
     * Bound to the looper of the thread that constructs the fragment; GetDataTask posts to it so
     * initData does not run on the worker thread.
     */
    private Handler handler = new Handler();
    private String key;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must come before initData because the response callback uses the views and the
        // adapter it sets up; the progress bar stays visible until a response arrives.
        if(root == null){
            root = inflater.inflate(R.layout.fragment_order_all,container,false);
            initView();
            initData();
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            ViewGroup p = (ViewGroup) root.getParent();
            if (p != null) {
                p.removeView(root);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            initData();
        }
        // Runs on every onCreateView, replacing the refresh listener with an equivalent one.
        initListen();
        return root;
    }

    private void initListen() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull starts a new task, and that task clears the refresh indicator when it
                // finishes.
                new GetDataTask().execute();
            }
        });
    }

    //初始化数据
    private void initData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", MODE_PRIVATE);
        key = preferences.getString("key", "");
        //获取订单列表
        HashMap<String,String> params = new HashMap<>();
        params.put("key",key);
        params.put("page",String.valueOf(index));
        params.put("type",type);
        HTTPUtils.postVolley(getActivity(), "https://wx.mallapp.example//yymobile@20160110.php/index/orderList.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The fragment may have been detached before the reply arrived; without this check
                // the view and toast calls would use a null activity.
                if (getActivity() == null) return;
                mProgressBar.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(getActivity(),"网络错误");
            }

            @Override
            public void onResponse(String s) {
                // Parsing below is reached only when the reply has no msg field. In that case
                // getString throws JSONException, which is caught, and malformed JSON falls
                // through the same way. A reply that has msg returns here and leaves the progress
                // bar and list unchanged.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    if(msg!=null){
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myOrders = JSONUtils.parseJSON(s, MyOrdersBean.class);
                // The adapter keeps no copy, so replacing orderslist and notifying is enough to
                // redraw.
                orderslist = myOrders.getDatas().getList();
                // With zero orders, the placeholder shows and the list hides; otherwise the list
                // shows, the adapter is notified, the pull indicator is reset and the placeholder
                // is hidden.
                if(orderslist.size() == 0){
                    layoutNull.setVisibility(View.VISIBLE);
                    orders_listView.setVisibility(View.GONE);

                }else{
                    orders_listView.setVisibility(View.VISIBLE);
                    mListAdapter.notifyDataSetChanged();
                    pullToRefreshListView.onRefreshComplete();
                    layoutNull.setVisibility(View.INVISIBLE);
                }
                // Hidden in both branches once a list has been parsed.
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    private void initView() {
        mProgressBar = (ProgressBar) root.findViewById(R.id.pb_fragment);
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.ptrf_orders);
        orders_listView = pullToRefreshListView.getRefreshableView();
        // PULL_FROM_START allows only pull-down refresh. The adapter goes on the inner ListView
        // from getRefreshableView, which is also the view the later visibility changes act on.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);
    }

    /**
     * Binds each order to a recycled row; getItem and getItemId are not used by this screen's
     * logic.
     */
    class OrdersListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderslist.size();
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
        @SuppressLint("ViewHolder")
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListViewHolder holder;
            // Inflates and caches child views only for a new row; a recycled row's holder comes
            // from its tag.
            if(view == null){
                holder = new ListViewHolder();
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
            }
            else {
                holder = (ListViewHolder) view.getTag();
            }
            // Declared final so the click listeners below act on the order this row displays.
            final MyOrdersBean.DatasBean .OrdersList list = orderslist.get(i);
            // When the status text equals 已完成, every action button except delete is hidden.
            if(list.getOrder_status().equals("已完成")){
                holder.btn_wuliu.setVisibility(View.GONE);
                holder.btn_to_pay.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.VISIBLE);
            }
            holder.tv_order_number.setText(list.getOrder_sn());
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
            // The displayed address joins province, city, area and street with no separator
            // between them.
            holder.tv_address.setText(list.getProvince()+list.getCity()+list.getArea()+list.getAddress());
            holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
            holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));
            // A fresh listener on each bind ties the delete button to this row's order.
            holder.btn_delete_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                //删除订单
                 final Dialog dialog = new Dialog(getActivity());
                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                 dialog.setContentView(R.layout.info_dialog);
                 dialog.setCanceledOnTouchOutside(false);
                    TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                    TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                    TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
                    tv_content.setText("确定要删除订单吗？");
                    tv_go_now.setText("确认");
                    tv_go_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //请求删除订单接口
                            HashMap<String,String> params = new HashMap<>();
                            // Posts the session key and this row's order_id; the dialog is
                            // dismissed right away, without waiting for the reply.
                            params.put("key",key);
                            params.put("id",list.getOrder_id());
                            HTTPUtils.postVolley(getActivity(), "https://wx.mallapp.example//yymobile@20160110.php/index/shanchu.html", params, new VolleyListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    ToastUtils.showToast(getActivity(),"网络错误");
                                }

                                @Override
                                public void onResponse(String s) {
                                    // Any reply, whatever its content, shows the success toast and
                                    // reloads the list so the deleted order disappears.
                                    if (getActivity() == null) return;
                                    ToastUtils.showToast(getActivity(),"删除成功");
                                                initData();
                                }
                            });
                        dialog.dismiss();
                        }
                    });
                    tv_wait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        dialog.dismiss();
                        }
                    });


                    dialog.show();
                }
            });
            // Tapping the row opens OrderActivity with the order_id as the "id" extra; this screen
            // slides out to the right and has no enter animation.
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取订单详情
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                }
            });

            return view;
        }
    }

    /**
     * Holds a row's child views so getView looks them up once per inflated row.
     */
    class ListViewHolder {
        TextView tv_order_number, tv_state, tv_time, tv_address, tv_orders_price,tv_other_price;
        Button btn_cancel_order, btn_to_pay, btn_confirm_goods, btn_delete_order, btn_wuliu, btn_refund;
        ImageView  img_right;
        RelativeLayout rela;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained root so the next onCreateView can attach it to a new container.
        ViewGroup p = (ViewGroup) root.getParent();
        p.removeView(root);
    }

    /**
     * doInBackground runs on a worker thread and schedules a reload on the handler two seconds
     * later. It then sleeps the same two seconds, so onPostExecute, which runs on the main thread,
     * clears the indicator at about the time the reload request is sent.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // initData touches views and getActivity, so it is posted to the handler instead
                // of being called here. The null check skips it if the fragment was detached
                // during the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        initData();
                    }
                }, 2000);
                // Keeps the task running for the same delay so that the refresh animation does not
                // end before the reload is due; an interrupted sleep is swallowed and the task
                // finishes early.
                Thread.sleep(2000);
            } catch (Exception e) {

            }
            // No result is produced, and onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread after the sleep, ending the pull indicator whether or not
            // the reload has returned.
            pullToRefreshListView.onRefreshComplete();
        }


    }
}
