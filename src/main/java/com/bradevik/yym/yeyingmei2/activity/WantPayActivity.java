/*
 * Recharge screen: it shows the balance passed in as "user_money", a nine-cell grid of preset
 * amounts with a custom cell last, and two payment buttons. Tapping a cell stores
 * selectedPosition, redraws the grid so PayGridAdapter highlights it, and fills the amount field,
 * locked for presets and editable for the custom cell. Either payment button forwards the balance,
 * a pay_name of "0" or "1" and the field text to MethodPaymentActivity, then closes this screen. A
 * broadcast receiver for action "003" is registered in onStart and unregistered in onDestroy.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.WantPayInfo;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

import java.util.ArrayList;

/**
 * 我要充值界面
 */
public class WantPayActivity extends Activity implements View.OnClickListener {
    private TextView tv_account_balance_num1;
    /**
     * Amount field whose text gotopay sends as "price".
     */
    private EditText tv_account_balance_num2;
    private String user_money;
    private GridView mPayGridView;
    private PayGridAdapter mPayGridAdapter;
    /**
     * Backs the grid in display order; every label ends in 元 except the last, "自定义".
     */
    private ArrayList<WantPayInfo> mPayNum = new ArrayList<WantPayInfo>();
    private ArrayList<WantPayInfo> mPayNumCopy = new ArrayList<WantPayInfo>();
    /**
     * Starts at 0, so the first cell is drawn highlighted before any tap while the amount field
     * keeps its layout text.
     */
    private int selectedPosition;
    private String price;
    private String price1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_pay);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        user_money = getIntent().getStringExtra("user_money");
        // initData must run before initgridview, because the adapter reads mPayNum as soon as the
        // grid draws.
        initData();
        initview();
        initgridview();
    }

    private void initview() {
        tv_account_balance_num1 = (TextView) findViewById(R.id.tv_account_balance_num1);
        tv_account_balance_num1.setText(user_money);
        tv_account_balance_num2 = (EditText) findViewById(R.id.tv_account_balance_num2);

        findViewById(R.id.weixin_pay).setOnClickListener(this);
        findViewById(R.id.alipay_pay).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

    }

    private void initData() {
        mPayNum.add(new WantPayInfo(1, "100元"));
        mPayNum.add(new WantPayInfo(2, "200元"));
        mPayNum.add(new WantPayInfo(3, "1000元"));
        mPayNum.add(new WantPayInfo(4, "2000元"));
        mPayNum.add(new WantPayInfo(5, "5000元"));
        mPayNum.add(new WantPayInfo(6, "8000元"));
        mPayNum.add(new WantPayInfo(7, "10000元"));
        mPayNum.add(new WantPayInfo(8, "12000元"));
        mPayNum.add(new WantPayInfo(9, "自定义"));
        mPayNumCopy.addAll(mPayNum);
    }

    private void initgridview() {
        mPayGridView = (GridView) findViewById(R.id.gridview_wantpay);
        mPayGridAdapter = new PayGridAdapter();
        mPayGridView.setAdapter(mPayGridAdapter);
        mPayGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the cell that is already selected does nothing, including cell 0 before
                // any other cell has been picked.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    mPayGridAdapter.notifyDataSetChanged();
                    WantPayInfo payInfo = mPayNum.get(position);
                    price = payInfo.getNum_pay();
                    // Strips the currency suffix, e.g. "1000元" becomes "1000".
                    price = price.replace("元", "");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // 最后一项为自定义金额，允许手动输入
                    if (position == 8) {
                        // Replacing the whole string with "" always yields an empty string, so the
                        // field is cleared for typing.
                        price1 = price.replace(price, "");
                        tv_account_balance_num2.setText(price1);
                        tv_account_balance_num2.setFocusable(true);
                        tv_account_balance_num2.setFocusableInTouchMode(true);
                        tv_account_balance_num2.setEnabled(true);
                        tv_account_balance_num2.setCursorVisible(true);
                        // The keyboard is toggled only when the field actually takes focus.
                        if (tv_account_balance_num2.requestFocus()) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } else {
                        // Preset amounts are written into a disabled field so they cannot be
                        // edited.
                        tv_account_balance_num2.setCursorVisible(false);
                        tv_account_balance_num2.setEnabled(false);
                        tv_account_balance_num2.setText(price);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.weixin_pay:
                // pay_name "0" goes with the weixin_pay button and "1" with alipay_pay.
                gotopay("0");
                break;
            case R.id.alipay_pay:
                gotopay("1");
                break;
        }

    }

    private void gotopay(String pay_name) {
        Intent intent = new Intent(WantPayActivity.this, MethodPaymentActivity.class);
        intent.putExtra("user_money", user_money);
        intent.putExtra("pay_name", pay_name);
        // Sends whatever the field holds, a preset amount or a typed one, which may be empty.
        intent.putExtra("price", tv_account_balance_num2.getText().toString().trim());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Closing after the launch keeps this screen off the back stack.
        finish();
    }

    /**
     * 充值金额
     */
    class PayGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at 9 to match the nine entries in initData; changing the list means changing
            // this count too.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = null;
            ViewHolder holder = null;
            // Inflates a cell and its holder only when there is no recycled view; otherwise the
            // holder is taken from the view's tag.
            if (convertView == null) {
                v = getLayoutInflater().inflate(R.layout.item_want_pay_grid, null);
                holder = new ViewHolder();
                holder.tv_pay_price = (TextView) v.findViewById(R.id.tv_pay_price);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            WantPayInfo payInfo = mPayNum.get(position);
            holder.tv_pay_price.setText(payInfo.getNum_pay());
            // Compared with selectedPosition, so notifyDataSetChanged is enough to move the
            // highlight.
            if (selectedPosition == position) {
                v.setBackgroundResource(R.drawable.drawable_common_pay_grid_s);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.software_textColor_selected));

            } else {
                v.setBackgroundResource(R.drawable.drawable_common_pay_grid);
                holder.tv_pay_price.setTextColor(getResources().getColor(R.color.software_textColor_unselected));
            }
            return v;
        }

        class ViewHolder {
            TextView tv_pay_price;
        }

    }


    //广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only action "003" is registered, and its branch has no body.
            if (action.equals("003")) {
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        registerBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("003");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
