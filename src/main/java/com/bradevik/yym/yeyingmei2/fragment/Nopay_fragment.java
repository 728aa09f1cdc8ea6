/*
 * Lists the orders of type 待付款 (awaiting payment) fetched from the server, and lets each row
 * cancel its order, go on to pay, or open its details. onCreateView builds or reuses the root
 * view, then initData posts the stored key and the type and fills the orderslist field, which
 * OrdersListAdapter reads for its rows. Each load switches the screen between the list and an
 * empty-state layout. Pulling the list down runs GetDataTask, which schedules another initData on
 * the main thread and ends the pull animation two seconds later. A successful cancel from a row's
 * dialog also calls initData, reloading the whole list.
 */
package com.bradevik.yym.yeyingmei2.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.OrderActivity;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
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

public class Nopay_fragment extends Fragment {
    private PullToRefreshListView pullToRefreshListView;
    private ListView orders_listView;
    private ImageView img_null;
    private TextView tv_null;
    private OrdersListAdapter mListAdapter;
    private MyOrdersBean myOrders;
    /**
     * Each response replaces this list rather than filling it. The adapter reads the field on
     * every call, so notifyDataSetChanged picks up the new list.
     */
    private List<MyOrdersBean.DatasBean.OrdersList> orderslist;
    /**
     * Sent as the "type" parameter of every list request.
     */
    private String type = "待付款";
    /**
     * Read again on each load and reused by the cancel request in the row dialogs.
     */
    private String key;
    /**
     * Kept across onCreateView calls so the inflated views and adapter survive view recreation.
     */
    private View root;
    private RelativeLayout layoutNull;
    private ProgressBar pb;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and wires the views. Later calls reuse them but still reload the
        // data below.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_order_all, null);
            initView();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned again.
            ViewGroup viewGroup = (ViewGroup) root.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(root);
            }
        }
        // Shown before each load. The load callbacks hide it on a network error or after a parsed
        // response has been handled.
        pb.setVisibility(View.VISIBLE);
        initData();
        initListen();
        return root;
    }

    private void initListen() {
        // Each onCreateView sets this listener again, replacing the previous one.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
    }


    private void initData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = sharedPreferences.getString("key", "");
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("type", type);
        HTTPUtils.postVolley(getActivity(), "https://shop.example//mobile.php/index/orderList.html", params, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity, so the
                // callback stops then.
                if (getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response with a non-null "msg" is handled as a message and returns before
                    // parsing. If the body is not a JSON object, the exception is logged and
                    // parsing below still runs.
                    if (!obj.isNull("msg")) {
                        String msg = obj.getString("msg");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                myOrders = JSONUtils.parseJSON(response, MyOrdersBean.class);
                orderslist = myOrders.getDatas().getList();
                // With no orders, the list is hidden, the empty-state image, text and layout are
                // shown, and a toast says there are no pending orders.
                if (orderslist.size() == 0) {
                    img_null.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                    tv_null.setVisibility(View.VISIBLE);
                    layoutNull.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "没有待付款订单", Toast.LENGTH_SHORT).show();
                    orders_listView.setVisibility(View.GONE);
                } else {
                    // 空结果时隐藏了下拉刷新列表，之后加载到的订单要重新显示它
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    orders_listView.setVisibility(View.VISIBLE);
                    // The adapter already reads the new orderslist, so notifyDataSetChanged is
                    // what makes the rows redraw.
                    orders_listView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                    // Ends a pull-to-refresh animation if one is running. The empty branch leaves
                    // that to GetDataTask.onPostExecute.
                    pullToRefreshListView.onRefreshComplete();
                    layoutNull.setVisibility(View.INVISIBLE);
                }
                pb.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initView() {
        pb = (ProgressBar) root.findViewById(R.id.pb_fragment);
        layoutNull = (RelativeLayout) root.findViewById(R.id.layout_null);
        pullToRefreshListView = (PullToRefreshListView) root.findViewById(R.id.ptrf_orders);
        // The pull-to-refresh widget wraps an inner ListView, and the adapter and visibility
        // changes go to that inner view.
        orders_listView = pullToRefreshListView.getRefreshableView();
        // Only pulling down from the top triggers onRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        img_null = (ImageView) root.findViewById(R.id.img_null);
        tv_null = (TextView) root.findViewById(R.id.tv_null);
        // Starts empty so getCount returns 0 until the first response arrives.
        orderslist = new ArrayList<>();
        mListAdapter = new OrdersListAdapter();
        orders_listView.setAdapter(mListAdapter);

    }

    /**
     * Builds one row per entry of orderslist. getView reads orderslist by position directly, so
     * getItem and getItemId are not used for binding.
     */
    class OrdersListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            // A null convertView means a new row must be inflated and its child views looked up
            // once. A recycled row brings its holder back through the view tag.
            if (convertView == null) {
                holder = new ListViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.order_item, null);
                holder.rela = ((RelativeLayout) view.findViewById(R.id.relativeLayout2));
                holder.tv_order_number = ((TextView) view.findViewById(R.id.textview_order_number));
                holder.tv_state = ((TextView) view.findViewById(R.id.textview_state));
                holder.tv_time = ((TextView) view.findViewById(R.id.text_time));
                holder.tv_address = ((TextView) view.findViewById(R.id.text_address));
                holder.tv_orders_price = ((TextView) view.findViewById(R.id.textview_orders_price));
                holder.tv_other_price = ((TextView) view.findViewById(R.id.text_other_price));
                holder.btn_cancel_order = ((Button) view.findViewById(R.id.btn_Cancel_order));
                holder.btn_to_pay = ((Button) view.findViewById(R.id.btn_to_pay));
                holder.btn_confirm_goods = ((Button) view.findViewById(R.id.btn_confirm_goods));
                holder.img_right = (ImageView) view.findViewById(R.id.img_right);
                holder.btn_delete_order = (Button) view.findViewById(R.id.btn_delete_order);

                holder.btn_wuliu = (Button) view.findViewById(R.id.btn_wuliu);
                holder.btn_refund = (Button) view.findViewById(R.id.btn_refund);


                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ListViewHolder) view.getTag();
            }
            // Captured as final so the click listeners below act on this row's order even after
            // the row is recycled.
            final MyOrdersBean.DatasBean.OrdersList list = orderslist.get(position);
            // Button visibility is set only for orders with this status. A row with any other
            // status keeps the visibility from its layout or from the row it was recycled from.
            if (list.getOrder_status().equals("待付款")) {
                holder.btn_wuliu.setVisibility(View.GONE);
                holder.btn_confirm_goods.setVisibility(View.GONE);
                holder.btn_refund.setVisibility(View.GONE);
                holder.btn_delete_order.setVisibility(View.GONE);
                holder.btn_cancel_order.setVisibility(View.VISIBLE);
                holder.btn_to_pay.setVisibility(View.VISIBLE);
            }
            holder.tv_order_number.setText(list.getOrder_sn());
            holder.tv_state.setText(list.getOrder_status());
            holder.tv_time.setText(TimeUtils.timesOne(list.getAdd_time()));
            // The parts are joined with no separator. For example, province "A", city "B", area
            // "C" and address "D" show as "ABCD".
            holder.tv_address.setText(list.getProvince() + list.getCity() + list.getArea() + list.getAddress());
            holder.tv_orders_price.setText(NumberUtils.formatPrice(list.getPayable_money()));
            holder.tv_other_price.setText(NumberUtils.formatPrice(list.getShipping_fee()));

            // Listeners are set again on every bind so that a recycled row never acts on the order
            // it showed before.
            holder.btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog is built on each click. "确认" confirms and tv_wait
                    // only dismisses.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.info_dialog);
                    dialog.setCanceledOnTouchOutside(false);
                    TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                    TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                    TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);

                    tv_content.setText("确定要取消订单吗？");
                    tv_go_now.setText("确认");
                    tv_go_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel request sends the same key as the list request plus this
                            // row's order id.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("key", key);
                            params.put("id", list.getOrder_id());
                            HTTPUtils.postVolley(getActivity(), "https://shop.example//mobile.php/index/ordercancel.html", params, new VolleyListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }

                                @Override
                                public void onResponse(String response) {
                                    if (getActivity() == null) return;
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // Only a response with a non-null "datas" counts as
                                        // handled. Its text is shown as a toast, the list reloads
                                        // and the dialog closes. On any other response or on a
                                        // network error, the dialog stays open.
                                        if (!obj.isNull("datas")) {
                                            String datas = obj.getString("datas");
                                            ToastUtils.showToast(getActivity(), datas.toString());
                                            initData();
                                            dialog.dismiss();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                    tv_wait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();

                }
            });


            // Paying opens OrdersSureActivity with the order id. The list is not reloaded here.
            holder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrdersSureActivity.class);
                    intent.putExtra("id", list.getOrder_id());
                    startActivity(intent);
                    // The new activity enters with no animation while the current one slides out
                    // to the right.
                    getActivity().overridePendingTransition(0, R.anim.slide_out_right);
                }
            });
            // Tapping the row's main area opens OrderActivity for this order with the same
            // transition.
            holder.rela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Holds one row's child views so getView does not search the layout again for a recycled row.
     */
    class ListViewHolder {
        RelativeLayout rela;
        TextView tv_order_number, tv_state, tv_time, tv_address, tv_orders_price, tv_other_price;
        Button btn_cancel_order, btn_to_pay, btn_confirm_goods, btn_delete_order, btn_wuliu, btn_refund;
        TextView tv_lingqian, text_lingqian;
        ImageView img_right;

    }

    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment,
     * normally the main thread, where initData must touch the views.
     */
    private Handler handler = new Handler();

    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Reloads the orders on the main thread after two seconds.
            try {
                // The reload is posted with a delay instead of being run here, because initData
                // changes views and must not run on the background thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        initData();
                    }
                }, 2000);
                // Sleeping the same two seconds keeps the task alive until about the time the
                // reload is posted, so onPostExecute ends the pull animation at that point. The
                // reload's network response may still arrive later.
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
}
