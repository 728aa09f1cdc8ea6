/*
 * Lets a signed-in user keep a list of payout accounts and request a withdrawal from their
 * balance. The login key stored in preferences is sent with every request. initData loads the
 * account list and the balance, and each successful add, delete or default change calls it again,
 * so the list, the balance and the chosen account id stay current. The radio group picks which
 * form is shown and sets flag, which decides the account type btn_submit adds. tv_add submits the
 * amount against id, the account the adapter last drew as default. Network errors are ignored and
 * unreadable replies are only printed.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.ApplyForMoneyInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.ListViewForScrollView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForMoneyActivity extends Activity implements View.OnClickListener {

    private ImageView back;
    private TextView TextView09;
    private EditText edittext12;
    private EditText edittxt01;
    private EditText edittxt02;
    private EditText edittxt03;
    private EditText edittxt04;
    private EditText edittxt05;
    private EditText edittxt1;
    private EditText edittxt2;
    private EditText edittxt3;
    private EditText edittxt4;
    private RadioGroup radiogroup1;
    private RelativeLayout RelativeLayout3;
    private RelativeLayout RelativeLayout4;
    private RelativeLayout RelativeLayout5;
    private RelativeLayout RelativeLayout6;
    /**
     * Account type chosen in the radio group, one of "bank", "weixin" or "alipay"; starts as
     * "bank", and only addAccount reads it to choose which form to send.
     */
    private String flag= "bank";
    /**
     * Login key read from the userInfo preferences in onCreate and put into every request this
     * screen makes.
     */
    private String key;
    private ListViewForScrollView lv_apply_money;
    /**
     * Accounts shown by the adapter; initData replaces the whole reference with the server's list
     * instead of filling it, which works because the adapter reads this field on every call.
     */
    private List<ApplyForMoneyInfo.DatasBean.ListBean> list = new ArrayList<>();
    private ApplyForMoneyAdapter lv_adapter;
    /**
     * Id of the default account, written by getView when it draws a row whose is_default is "1";
     * go2Apply sends it as bank_id, and it stays null until such a row has been drawn.
     */
    private String id;
    /**
     * Balance text from the last initData reply, shown in TextView09 and compared with the
     * requested amount in go2Apply.
     */
    private String user_money;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_money);
        StatusBarCompat.compat(this,getResources().getColor(R.color.topbar_bg));
        SharedPreferences sp =
                getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = sp.getString("key", "");
        // The key must be loaded before this call posts it; the reply writes to TextView09 and
        // lv_adapter, so initview must have set those up by the time a reply is handled.
        initData();
        initview();
        addListener();
    }

    /**
     * Posts only the key and reads the reply as the account list plus the balance; go2Apply posts
     * to the same address with bank_id, money and ajax added to make the withdrawal.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/withadd.html", params,
                new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        ApplyForMoneyInfo applyForMoneyInfo = JSONUtils.fromJson(response, ApplyForMoneyInfo.class);
                        // Swapping the reference is enough: getCount and getView read list
                        // directly, and notifyDataSetChanged below makes the ListView ask them
                        // again.
                        list = applyForMoneyInfo.getDatas().getList();
                        user_money = applyForMoneyInfo.getDatas().getUser_money().getUser_money();
                        TextView09.setText(user_money);
                        lv_adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.img_back);
        radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
        RelativeLayout3 = (RelativeLayout) findViewById(R.id.RelativeLayout3);
        RelativeLayout4 = (RelativeLayout) findViewById(R.id.RelativeLayout4);
        RelativeLayout5 = (RelativeLayout) findViewById(R.id.RelativeLayout5);
        RelativeLayout6 = (RelativeLayout) findViewById(R.id.RelativeLayout6);
        edittxt01 = (EditText) findViewById(R.id.edittxt01);
        edittxt02 = (EditText) findViewById(R.id.edittxt02);
        edittxt03 = (EditText) findViewById(R.id.edittxt03);
        edittxt04 = (EditText) findViewById(R.id.edittxt04);
        edittxt05 = (EditText) findViewById(R.id.edittxt05);
        edittxt1 = (EditText) findViewById(R.id.edittxt1);
        edittxt2 = (EditText) findViewById(R.id.edittxt2);
        edittxt3 = (EditText) findViewById(R.id.edittxt3);
        edittxt4 = (EditText) findViewById(R.id.edittxt4);
        TextView09 = (TextView) findViewById(R.id.TextView09);
        edittext12 = (EditText) findViewById(R.id.edittext12);
        // Puts the cursor after any text the layout places in the amount field.
        edittext12.setSelection(edittext12.getText().length());
        //触发设置点击监听
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        lv_apply_money=
                (ListViewForScrollView) findViewById(R.id.listView_apply_money);
        lv_adapter = new ApplyForMoneyAdapter();
        lv_apply_money.setAdapter(lv_adapter);
        // 点击条目时弹窗确认删除该提现账户
        lv_apply_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final Dialog dialog = new Dialog(ApplyForMoneyActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
                dialog.setContentView(R.layout.info_dialog);
                dialog.setCanceledOnTouchOutside(false);
                TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);
                tv_content.setText("确定要删除吗？");
                tv_go_now.setText("确认");
                tv_go_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        HashMap<String,String > params = new HashMap<String, String>();
                        params.put("key",key);
                        // list is read when the user confirms, so position indexes whatever list
                        // holds at that moment.
                        params.put("id",list.get(position).getId());
                        params.put("ajax","1");
                        HTTPUtils.postVolley(ApplyForMoneyActivity.this, "https://wx.shop.example//yymobile@20160110.php/index/del_account.html", params, new VolleyListener() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("AddressManagement删除默认地址=="+ response);
                                try {
                                    // A reply that is not JSON or has no datas field ends in the
                                    // catch below and leaves the dialog open; otherwise the
                                    // message is toasted, the list reloaded and the dialog closed.
                                    JSONObject object = new JSONObject(response);
                                    String datas = object.getString("datas");
                                    if (datas != null) {
                                        ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                                        initData();
                                        dialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                });

                // Cancel only closes the dialog and sends no request.
                tv_wait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
    }

    public void addListener() {
        // Shows exactly one of the three forms and records the matching flag; for example,
        // choosing radio_button2 shows RelativeLayout4, hides 3 and 5 and sets flag to "weixin".
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
                if (checkedId == R.id.radio_button1) {
                    RelativeLayout3.setVisibility(View.VISIBLE);
                    RelativeLayout4.setVisibility(View.GONE);
                    RelativeLayout5.setVisibility(View.GONE);
                    flag = "bank";
                } else if (checkedId == R.id.radio_button2) {
                    RelativeLayout3.setVisibility(View.GONE);
                    RelativeLayout4.setVisibility(View.VISIBLE);
                    RelativeLayout5.setVisibility(View.GONE);
                    flag = "weixin";
                } else if (checkedId == R.id.radio_button3) {
                    RelativeLayout3.setVisibility(View.GONE);
                    RelativeLayout4.setVisibility(View.GONE);
                    RelativeLayout5.setVisibility(View.VISIBLE);
                    flag = "alipay";
                }
            }
        });
        // Closes the screen, sliding it out to the right.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                ApplyForMoneyActivity.this.overridePendingTransition(0, R.anim.slide_out_right);
            }
        });
    }


    @Override
    public void onClick(View arg0) {
        // btn_submit saves a new account of the selected type, while tv_add submits the withdrawal
        // amount.
        switch (arg0.getId()) {
            //触发设置点击
            case R.id.btn_submit:
                addAccount(flag);
                break;
            case R.id.tv_add:
                go2Apply();
                break;
        }
    }
    /**
     * Checks the amount before posting: it must be digits with an optional decimal part, lie
     * between 100 and 2000 inclusive, and not exceed the loaded balance. For example, "50" fails
     * the minimum and "2500" the maximum. "150" with a balance of "120.5" fails the balance check,
     * while "150" with "300" is sent.
     */
    private void go2Apply() {
        money = edittext12.getText().toString().trim();
        // 空的或不是数字的金额按不足 100 元处理；余额未取到时按余额不足处理
        if (!money.matches("\\d+(\\.\\d*)?") || Double.valueOf(money) < 100) {
            ToastUtils.showToast(this, "至少提现金额100元");
        }else if (Double.valueOf(money) > 2000) {
            ToastUtils.showToast(this, "至大提现金额2000元");
        } else if (user_money == null || Double.valueOf(money) > Double.valueOf(user_money)) {
            ToastUtils.showToast(this, "余额不足！");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("key", key);
            // The account the money goes to is the default one recorded by getView.
            params.put("bank_id", id);
            params.put("money", money);
            params.put("ajax", "1");
            HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/withadd.html", params, new VolleyListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String datas = object.getString("datas");
                        if (datas != null) {
                            ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                            // The screen closes only after a reply carrying datas; a reply that is
                            // not JSON or lacks datas leaves it open.
                            finish();
                            overridePendingTransition(0, R.anim.slide_out_right);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        }
    }

    /**
     * Sends the form matching flag; any value other than the three known ones sends nothing.
     */
    private void addAccount(String flag) {
        if (flag.equals("bank")) {
                addBank();
        } else if (flag.equals("weixin")) {
                addWeiXin();
        } else if (flag.equals("alipay")) {
                addAlipay();

        }
    }

    /**
     * Sends edittxt3 and edittxt4 as alipay_name and alipay_names, with pay_type 支付宝提现, the same
     * text getView matches to format such rows; success reloads the list so the new account
     * appears.
     */
    private void addAlipay() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("alipay_name", edittxt3.getText().toString().trim());
        params.put("alipay_names", edittxt4.getText().toString().trim());
        params.put("pay_type", "支付宝提现");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/add_account.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String datas = object.getString("datas");
                    if (datas != null) {
                        ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Same flow as addAlipay, sending edittxt1 and edittxt2 as weixin_name and weixin_names with
     * pay_type 微信提现.
     */
    private void addWeiXin() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("weixin_name", edittxt1.getText().toString().trim());
        params.put("weixin_names", edittxt2.getText().toString().trim());
        params.put("pay_type", "微信提现");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/add_account.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String datas = object.getString("datas");
                    if (datas != null) {
                        ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Sends the five bank fields, edittxt01 to edittxt05, with pay_type 银联卡提现; getView shows such
     * rows as pay_type, bank_name, a colon, then bank_account.
     */
    private void addBank() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("account_name", edittxt01.getText().toString().trim());
        params.put("bank_account", edittxt02.getText().toString().trim());
        params.put("bank_accounts", edittxt03.getText().toString().trim());
        params.put("bank_name", edittxt04.getText().toString().trim());
        params.put("bank_address", edittxt05.getText().toString().trim());
        params.put("pay_type", "银联卡提现");
        params.put("ajax", "1");
        HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/add_account.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String datas = object.getString("datas");
                    if (datas != null) {
                        ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 设置默认提现账户
     */
    private void setDefault(String id) {
        // After the server accepts the change, initData reloads the list so getView redraws the
        // radio buttons and moves id to this account.
        HashMap<String,String > params = new HashMap<String, String>();
        params.put("key",key);
        params.put("ajax","1");
        params.put("id",id);
        HTTPUtils.postVolley(ApplyForMoneyActivity.this, "https://wx.shop.example//yymobile@20160110.php/index/default_account.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String datas = object.getString("datas");
                    if (datas != null) {
                        ToastUtils.showToast(ApplyForMoneyActivity.this, datas.toString());
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
    /**
     * Draws one row per account in list, with a radio button marking the default; as side effects
     * of drawing it toggles RelativeLayout6 and sets the id field.
     */
    class ApplyForMoneyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Runs whenever the ListView asks for the count, so RelativeLayout6 is visible exactly
            // while list is empty.
            if (list.size() == 0) {
                RelativeLayout6.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout6.setVisibility(View.GONE);
            }
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListviewHolder holder;
            // Inflates the row and caches its two child views only for a new row; a reused row
            // takes its holder back from the tag.
            if (convertView == null) {
                holder = new ListviewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_management_list, null);
                holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
                holder.tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);
                convertView.setTag(holder);
            } else {
                holder = (ListviewHolder) convertView.getTag();
            }
            final ApplyForMoneyInfo.DatasBean.ListBean listBean = list.get(position);
            // The text depends on pay_type; for example, a 微信提现 row reads "微信提现:" followed by
            // weixin_pay.
            if (listBean.getPay_type().equals("微信提现")) {
                holder.tv_address_content.setText(listBean.getPay_type() + ":" + listBean.getWeixin_pay());
            } else if (listBean.getPay_type().equals("银联卡提现")) {
                holder.tv_address_content.setText(listBean.getPay_type() + listBean.getBank_name() + ":" + listBean.getBank_account());
            } else if (listBean.getPay_type().equals("支付宝提现")) {
                holder.tv_address_content.setText(listBean.getPay_type() + ":" + listBean.getAlipay_pay());
            }
            // The checked state is set on every draw because a reused row could otherwise keep an
            // earlier row's check.
            if (listBean.getIs_default().equals("1")) {
                holder.radio.setChecked(true);
                // 提现账户取默认（已选中）的那一个，而非最后绘制的一行
                id = listBean.getId();
            } else if (listBean.getIs_default().equals("0")) {
                holder.radio.setChecked(false);
            }
            // Tapping the radio asks the server to make this row the default rather than only
            // checking it on screen.
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setDefault(listBean.getId());
                }
            });
            return convertView;
        }
    }

    /**
     * Per-row cache of the radio button and text view, stored in the row's tag so getView skips
     * findViewById on reuse.
     */
    class ListviewHolder {
        RadioButton radio;
        TextView tv_address_content;
    }
}
