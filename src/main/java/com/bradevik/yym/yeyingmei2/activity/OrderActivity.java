/*
 * Shows one shop order's details. It reads a saved login key and the order id passed in the
 * launching intent, posts both to the order-info endpoint, and fills the header fields, price and
 * payment rows and a list of sub-orders from the parsed reply. Which action buttons show is chosen
 * from the order status text and a refund flag. Each button click posts the key plus an id to an
 * action endpoint, then either toggles buttons in place or calls initData again so the whole
 * screen reloads from the server. The reply callback in initData writes to the view fields and the
 * adapter, so it must not run before initview has bound them.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.OrderInfoBean;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.bean.WuLiuInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick receives the back arrow and every action button and
 * tells them apart by view id.
 */
public class OrderActivity extends Activity implements View.OnClickListener {

    private RelativeLayout RelativeLayout5;
    private TextView tv_orders_state, tv_num, tv_name, tv_phone, tv_address;
    private TextView tv_payment, tv_type, tv_time, tv_pay_time;
    private TextView tv_total_price, tv_freight_price, tv_lingqian, pay_time, tv_lingqian_price;
    private Button delete_order, btn_apply_refund, btn_payment_has, btn_cancel_refund, btn_cancel_order, btn_to_pay, btn_payment_confirm, btn_wuliu, btn_apply_refund_wait;
    private ListViewForScrollView goodinfo_listview;
    private OrdersSureAdapter mAdapter;
    /**
     * key comes from preferences and id from the intent. order_id stays null until the first
     * order-info reply sets it, and the delete and logistics requests send order_id rather than
     * id.
     */
    String key, id, order_id;
    /**
     * Starts empty, so the adapter reports zero rows until the first reply. Each reload replaces
     * the list instead of appending to it.
     */
    private List<OrderInfoBean.DatasBean.OrderListBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        StatusBarCompat.compat(this, getResources().getColor
                (R.color.topbar_bg));
        // An unsaved key reads as an empty string and is still sent. A missing "id" extra gives
        // null, which is put into every request map as is.
        SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = user.getString("key", "");
        id = getIntent().getStringExtra("id");

        // The request only starts here. Its reply arrives through the listener, and it reads
        // widgets that initview assigns on the next line.
        initData();
        initview();

    }

    /**
     * Used both for the first load and as the refresh step after cancel, confirm and delete, so
     * every visibility and text rule below must give a complete state when it runs on an already
     * filled screen.
     */
    private void initData() {
        HashMap<String, String> paramsorders = new HashMap<String, String>();
        paramsorders.put("key", key);
        paramsorders.put("id", id);
        // The error callback is empty, so a failed load shows no message and leaves the layout
        // defaults or the previous order on screen.
        HTTPUtils.postVolley(this, "https://wx.shop.example//app@20160110.php/index/orderinfo.html", paramsorders, new VolleyListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(String response) {
                System.out.println("response==" + response);
                OrderInfoBean orderInfoBean = JSONUtils.parseJSON(response, OrderInfoBean.class);
                final OrderInfoBean.DatasBean.MainOrderBean mainOrderBean = orderInfoBean.getDatas().getMain_order();
                // The adapter reads this field directly, so reassigning it and then calling
                // notifyDataSetChanged at the end of the callback is enough to redraw the rows.
                orderList = orderInfoBean.getDatas().getList();
                order_id = mainOrderBean.getOrder_id();

                // The status text is shown verbatim and then matched exactly against fixed
                // strings. Any status that fits no branch leaves every button as it was before.
                tv_orders_state.setText(mainOrderBean.getOrder_status());

                // Unpaid orders offer only cancel and pay. btn_payment_confirm is not set here or
                // in the two paid branches, so it keeps whatever visibility it had before.
                if (mainOrderBean.getOrder_status().equals("待付款")) {
                    delete_order.setVisibility(View.GONE);
                    btn_apply_refund.setVisibility(View.GONE);
                    btn_payment_has.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.GONE);
                    delete_order.setVisibility(View.GONE);
                    btn_apply_refund_wait.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_to_pay.setVisibility(View.VISIBLE);
                    btn_wuliu.setVisibility(View.GONE);
                } else if (mainOrderBean.getOrder_status().equals("已付款，待发货") && mainOrderBean.getRefund().equals("1")) {
                    delete_order.setVisibility(View.GONE);
                    btn_apply_refund.setVisibility(View.GONE);
                    btn_payment_has.setVisibility(View.GONE);
                    delete_order.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.VISIBLE);
                    btn_apply_refund_wait.setVisibility(View.VISIBLE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_to_pay.setVisibility(View.GONE);
                    btn_wuliu.setVisibility(View.GONE);
                }else if(mainOrderBean.getOrder_status().equals("已付款，待发货") && mainOrderBean.getRefund().equals("0")){
                    delete_order.setVisibility(View.GONE);
                    btn_apply_refund.setVisibility(View.VISIBLE);
                    btn_payment_has.setVisibility(View.GONE);
                    delete_order.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.GONE);
                    btn_apply_refund_wait.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_to_pay.setVisibility(View.GONE);
                    btn_wuliu.setVisibility(View.GONE);
                } else if (mainOrderBean.getOrder_status().equals("已取消")) {
                    btn_apply_refund.setVisibility(View.GONE);
                    btn_payment_has.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.GONE);
                    btn_apply_refund_wait.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_to_pay.setVisibility(View.GONE);
                    btn_payment_confirm.setVisibility(View.GONE);
                    delete_order.setVisibility(View.VISIBLE);
                    btn_wuliu.setVisibility(View.GONE);
                } else if (mainOrderBean.getOrder_status().equals("已发货，待确认")) {
                    btn_apply_refund.setVisibility(View.GONE);
                    btn_payment_has.setVisibility(View.GONE);
                    delete_order.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.GONE);
                    btn_apply_refund_wait.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_to_pay.setVisibility(View.GONE);
                    btn_payment_confirm.setVisibility(View.VISIBLE);
                    btn_wuliu.setVisibility(View.VISIBLE);
                } else if (mainOrderBean.getOrder_status().equals("已完成")) {
                    btn_apply_refund.setVisibility(View.GONE);
                    btn_payment_has.setVisibility(View.GONE);
                    btn_cancel_refund.setVisibility(View.GONE);
                    btn_apply_refund_wait.setVisibility(View.GONE);
                    btn_cancel_order.setVisibility(View.GONE);
                    btn_to_pay.setVisibility(View.GONE);
                    delete_order.setVisibility(View.VISIBLE);
                    btn_payment_confirm.setVisibility(View.GONE);
                    btn_wuliu.setVisibility(View.GONE);
                }

                tv_num.setText(mainOrderBean.getOrder_sn());
                tv_name.setText(mainOrderBean.getUsername());
                tv_phone.setText(mainOrderBean.getMobile());
                // The four address parts are joined with no separator. For example, "A" + "B" +
                // "C" + "12 Road" shows as "ABC12 Road".
                tv_address.setText(mainOrderBean.getProvince() + mainOrderBean.getCity() + mainOrderBean.getArea() + mainOrderBean.getAddress());

                tv_total_price.setText(mainOrderBean.getGoods_amount());
                tv_freight_price.setText(mainOrderBean.getShipping_fee());
                // This is a string comparison, so only the exact text "0.00" hides the balance
                // rows. A balance of "12.50" shows as "￥-12.50". Once hidden, these rows are never
                // made visible again on a later reload.
                if (mainOrderBean.getBalance().equals("0.00")) {
                    tv_lingqian_price.setVisibility(View.GONE);
                    tv_lingqian.setVisibility(View.GONE);
                } else {
                    tv_lingqian_price.setText("￥-" + mainOrderBean.getBalance());
                }
                tv_payment.setText(mainOrderBean.getPayable_money());

                // An unknown pay_name leaves tv_type with its previous or layout text.
                if (mainOrderBean.getPay_name().equals("yttpay")) {
                    tv_type.setText("余额支付");
                } else if (mainOrderBean.getPay_name().equals("alipay")) {
                    tv_type.setText("支付宝支付");
                } else if (mainOrderBean.getPay_name().equals("wxpay")) {
                    tv_type.setText("微信支付");
                }
                tv_time.setText(TimeUtils.timesOne(mainOrderBean.getAdd_time()));
                // An empty pay time hides both the label and the value. As with the balance rows,
                // nothing here restores them when a later reload has a pay time.
                if (mainOrderBean.getPay_time().equals("")) {
                    tv_pay_time.setVisibility(View.GONE);
                    pay_time.setVisibility(View.GONE);
                } else {
                    tv_pay_time.setText(TimeUtils.timesOne(mainOrderBean.getPay_time()));
                }
                mAdapter.notifyDataSetChanged();

            }

        });
    }


    /**
     * Binds every widget that the reply callback and onClick use. btn_apply_refund_wait is found
     * but gets no listener, so it only displays state.
     */
    private void initview() {
        findViewById(R.id.img_back).setOnClickListener(this);
        RelativeLayout5 = (RelativeLayout) findViewById(R.id.RelativeLayout5);
        tv_orders_state = (TextView) findViewById(R.id.tv_orders_state);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_freight_price = (TextView) findViewById(R.id.tv_freight_price);

        tv_lingqian = (TextView) findViewById(R.id.tv_lingqian);
        tv_lingqian_price = (TextView) findViewById(R.id.tv_lingqian_price);

        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        pay_time = (TextView) findViewById(R.id.pay_time);

        //删除
        delete_order = (Button) findViewById(R.id.delete_order);
        delete_order.setOnClickListener(this);
        //申请退款
        findViewById(R.id.btn_apply_refund).setOnClickListener(this);
        // The listener above is attached through a separate lookup of the same id. This field
        // reference is what the visibility code uses.
        btn_apply_refund = (Button) findViewById(R.id.btn_apply_refund);
        //查看物流
        btn_wuliu = (Button) findViewById(R.id.btn_wuliu);
        btn_wuliu.setOnClickListener(this);
        //我已退款
        findViewById(R.id.btn_payment_has).setOnClickListener(this);
        btn_payment_has = (Button) findViewById(R.id.btn_payment_has);
        //申请退款，收回退款
        findViewById(R.id.btn_cancel_refund).setOnClickListener(this);
        btn_cancel_refund = (Button) findViewById(R.id.btn_cancel_refund);
        //交易关闭 未付款取消
        findViewById(R.id.btn_cancel_order).setOnClickListener(this);
        btn_cancel_order = (Button) findViewById(R.id.btn_cancel_order);
        //去付款
        findViewById(R.id.btn_to_pay).setOnClickListener(this);
        btn_to_pay = (Button) findViewById(R.id.btn_to_pay);
        //确认收货，发货后确认收货吧
        findViewById(R.id.btn_payment_confirm).setOnClickListener(this);
        btn_payment_confirm = (Button) findViewById(R.id.btn_payment_confirm);

        btn_apply_refund_wait = (Button) findViewById(R.id.btn_apply_refund_wait);

        goodinfo_listview = (ListViewForScrollView) findViewById(R.id.goodinfo_listview);
        mAdapter = new OrdersSureAdapter();
        goodinfo_listview.setAdapter(mAdapter);

    }

    /**
     * Draws one row per sub-order from the activity's orderList field, not from its own copy.
     * getView is the only method here that reads row data.
     */
    class OrdersSureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            // Reuses convertView when the list offers one. The ViewHolder is stored as the view's
            // tag so a recycled row skips the findViewById lookups.
            View inflate = null;
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied against the list.
                inflate = getLayoutInflater().inflate(R.layout.item_orders_sure_list, null);
                holder = new ViewHolder();
                holder.child_order = (TextView) inflate.findViewById(R.id.child_order);
                holder.img_goods = (ImageView) inflate.findViewById(R.id.img_goods);
                holder.tv_goods_name = (TextView) inflate.findViewById(R.id.tv_goods_name);
                holder.tv_goods_price = (TextView) inflate.findViewById(R.id.tv_goods_price);
                holder.tv_goods_num = (TextView) inflate.findViewById(R.id.tv_goods_num);
                holder.tv_status = (TextView) inflate.findViewById(R.id.tv_status);
                holder.tv_express_company = (TextView) inflate.findViewById(R.id.tv_express_company);
                holder.tv_express_number = (TextView) inflate.findViewById(R.id.tv_express_number);
                inflate.setTag(holder);
            } else {
                inflate = convertView;
                holder = (ViewHolder) inflate.getTag();
            }
            // The position comes from getCount, which is orderList.size(), so get(i) stays in
            // range as long as the list is not replaced without a notify.
            OrderInfoBean.DatasBean.OrderListBean orderListBean = orderList.get(i);
            holder.tv_goods_name.setText(orderListBean.getGoods_name());
            holder.tv_goods_price.setText(orderListBean.getPrice());
            holder.tv_goods_num.setText("x" + orderListBean.getGoods_number());
            holder.tv_status.setText(orderListBean.getOrder_status());
            holder.child_order.setText(orderListBean.getOrder_sn());
            holder.tv_express_company.setText(orderListBean.getInvoice_name());
            // An empty tracking number shows "无" instead of a blank field.
            if (orderListBean.getInvoice_no().equals("")) {
                holder.tv_express_number.setText("无");
            } else {
                holder.tv_express_number.setText(orderListBean.getInvoice_no());
            }
            if (orderListBean.getOrder_status().equals("已发货，待确认")) {

            }
            UILUtils.displayImage(OrderActivity.this, "http://wx.shop.example/" + orderListBean.getImages(), holder.img_goods);
            return inflate;
        }
    }

    class ViewHolder {
        TextView child_order;
        ImageView img_goods;
        TextView tv_goods_name, tv_goods_price, tv_goods_num, tv_status, tv_express_company, tv_express_number;
    }

    /**
     * Each network action builds a fresh parameter map with the login key and one order id. Some
     * actions then change button visibility right in their reply, and others call initData to
     * rebuild the screen from the server.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                // Plays the slide-out animation for the closing screen, with no enter animation
                // for the screen underneath.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_apply_refund:
                //申请退款
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("key", key);
                params1.put("id", id);
                // Sends the intent's id, not order_id.
                HTTPUtils.postVolley(OrderActivity.this, "https://wx.shop.example//app@20160110.php/index/tkrefund.html", params1, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("response==申请退款" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Success is taken to mean a non-null "datas" field. Its text is
                            // toasted, and the buttons switch to the same set as the
                            // refund-pending branch in initData, with no reload.
                            if (!obj.isNull("datas")) {
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(OrderActivity.this, datas.toString());
                                btn_apply_refund.setVisibility(View.GONE);
                                btn_payment_has.setVisibility(View.GONE);
                                btn_cancel_refund.setVisibility(View.VISIBLE);
                                btn_apply_refund_wait.setVisibility(View.VISIBLE);
                                btn_cancel_order.setVisibility(View.GONE);
                                btn_to_pay.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                        }
                    }
                });
                break;
            case R.id.btn_cancel_refund:

                //取消退款
                HashMap<String, String> params2 = new HashMap<>();
                params2.put("key", key);
                params2.put("id", id);
                // Reverses the apply step: on a non-null "datas" reply, it restores the set used
                // for paid orders with refund "0". Only JSONException is caught here.
                HTTPUtils.postVolley(OrderActivity.this, "https://wx.shop.example//app@20160110.php/index/tkquxiao.html", params2, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("response==取消退款" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.isNull("datas")) {
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(OrderActivity.this, datas.toString());
                                btn_apply_refund.setVisibility(View.VISIBLE);
                                btn_payment_has.setVisibility(View.GONE);
                                btn_cancel_refund.setVisibility(View.GONE);
                                btn_apply_refund_wait.setVisibility(View.GONE);
                                btn_cancel_order.setVisibility(View.GONE);
                                btn_to_pay.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case R.id.btn_cancel_order:

                //取消订单
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("key", key);
                params3.put("id", id);
                // The reply content is never inspected. Any successful response triggers a full
                // reload, and the buttons then follow whatever status the server reports.
                HTTPUtils.postVolley(OrderActivity.this, "https://wx.shop.example//app@20160110.php/index/ordercancel.html", params3, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {

                        initData();
                    }
                });

                break;

            case R.id.btn_to_pay:
                // The payment screen gets only the order id and loads the order itself. This
                // screen stays on the back stack.
                Intent intent = new Intent(this, OrdersSureActivity.class);
                //去付款   返回订单id，通过订单id 返回订单
                intent.putExtra("id",id);
                startActivity(intent);
                overridePendingTransition(0, R.anim.slide_out_right);
                break;

            case R.id.btn_payment_confirm:

                //确认收货
                HashMap<String, String> params4 = new HashMap<>();
                params4.put("key", key);
                params4.put("id", id);
                // Logs the id being confirmed. This is the intent's id, not order_id.
                System.out.println("params==" + params4.get("id"));
                HTTPUtils.postVolley(this, "https://wx.shop.example//app@20160110.php/index/confirm.html", params4, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // These local changes are temporary, because initData runs right after and
                        // resets the buttons from the server's new status.
                        btn_payment_confirm.setVisibility(View.GONE);
                        delete_order.setVisibility(View.VISIBLE);
                        //刷新界面
                        initData();
                        overridePendingTransition(0, R.anim.slide_out_right);
                    }
                });


                break;
            case R.id.delete_order:
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("key", key);
                // Uses order_id from the last order-info reply. Before that reply arrives it is
                // null, and null goes into the map.
                params.put("id", order_id);
                System.out.println("==params==" + params.get("id"));
                HTTPUtils.postVolley(this, "https://wx.shop.example//app@20160110.php/index/shanchu.html", params, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showToast(OrderActivity.this, "网络错误");
                    }

                    @Override
                    public void onResponse(String s) {
                        // After a delete, the screen reloads the same order rather than closing,
                        // so what shows next depends on what the server returns for it.
                        initData();
                    }
                });
                break;
            case R.id.btn_wuliu:
                HashMap<String, String> params_wuliu = new HashMap<String, String>();

                params_wuliu.put("key", key);
                // Like delete, this sends order_id from the last reply rather than the intent's
                // id.
                params_wuliu.put("id", order_id);

                HTTPUtils.postVolley(this, "https://wx.shop.example//app@20160110.php/index/wuliu.html", params_wuliu, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showToast(OrderActivity.this, volleyError.toString());
                    }

                    @Override
                    public void onResponse(String s) {
                        // The parsed logistics data supplies the carrier name and tracking number
                        // that are placed into the tracking page query.
                        WuLiuInfo wuLiuInfo = JSONUtils.parseJSON(s, WuLiuInfo.class);
                        Intent it = new Intent(OrderActivity.this, YYMWebViewByUrlActivity.class);
                        it.putExtra("Tag", getResources().getString(R.string.personal_logistics_assistant));
                        // The values are concatenated without URL encoding. For example, carrier
                        // "shunfeng" and number "123" give
                        // "...index_all.html?type=shunfeng&postid=123". The web screen receives
                        // the address and a title string.
                        it.putExtra("url", "http://m.kuaidi100.com/index_all.html?type="+wuLiuInfo.getDatas().getInvoice_name()+"&postid="+wuLiuInfo.getDatas().getInvoice_no());
                        System.out.println("url=================http://m.kuaidi100.com/index_all.html?type="+wuLiuInfo.getDatas()+"&postid="+wuLiuInfo.getDatas());
                        startActivity(it);
                        // Opens the web page with a slide-in from the right, while this screen
                        // slides out to the left.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });

                break;
            default:
                break;

        }
    }
}
