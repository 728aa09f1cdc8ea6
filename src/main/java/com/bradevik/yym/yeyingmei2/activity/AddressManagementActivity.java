/*
 * Shows the signed-in user's saved shipping addresses in a list and lets them add, edit, delete or
 * pick a default address. initData posts the stored user key to the address endpoint, replaces
 * addresslist with the parsed result and rebuilds the list adapter, which reads addresslist for
 * every row. Row buttons either open AddressActivity with a Bundle or post a default or delete
 * request whose success handler calls initData again. The list is fetched in onCreate and again in
 * every onResume, so it is reloaded whenever this screen comes back to the front.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.bean.MyAddressBean;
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

/**
 * Screen that lists addresses; back and add clicks come through the onClick override, while row
 * clicks are wired inside the adapter.
 */
public class AddressManagementActivity extends BaseActivity {

    private ListViewForScrollView address_listView;
    /**
     * Starts empty so the adapter's getCount works before the first response, and is replaced
     * wholesale, never edited in place, by each successful load.
     */
    private List<MyAddressBean.DatasBean.ListBean> addresslist = new ArrayList<>();

    private AddressListAdapter mListAdapter;
    /**
     * User key read from the "userInfo" preferences and sent with every request; it is an empty
     * string when no key was saved.
     */
    String key;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_management);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));

        // The key must be loaded before initData, because the request map takes its value at call
        // time.
        SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        initData();
    }

    /**
     * Posts the key and, on success, swaps in the new list and builds a new adapter; a network
     * error reaches the empty onErrorResponse, so the screen keeps whatever it showed before.
     */
    private void initData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        HTTPUtils.postVolley(this, "http://wx.shop.example//yymobile@20160110.php/index/address.html", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.i("response", response);
                MyAddressBean myaddress = JSONUtils.parseJSON(response, MyAddressBean.class);
                // A response with no datas object returns early, leaving the old list and adapter
                // in place.
                if (myaddress.getDatas() == null) {
                    return;
                }
                addresslist = myaddress.getDatas().getList();
                Log.i("response", addresslist.toString());

                // A new adapter is created on every successful load, so the ListView always reads
                // the latest addresslist.
                initListView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }


        });
    }

    /**
     * Binds the ListView only after data arrives, so address_listView is null until the first
     * successful response.
     */
    private void initListView() {
        address_listView = (ListViewForScrollView) findViewById(R.id.listView_address);

        mListAdapter = new AddressListAdapter();
        address_listView.setAdapter(mListAdapter);
        address_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Handles the back arrow and the add-address row; the "type" extra tells AddressActivity which
     * mode to open in, "1" here and "0" for edits from a row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.RelativeLayout_add:
                toActivity(AddressActivity.class, "type", "1");
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }

    /**
     * 设置为默认地址
     */
    private void setAddressDefault(String id) {
        // Marks the given address id as default, then shows the server's datas text, reloads the
        // list and closes this screen.
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("address_id", id);
        HTTPUtils.postVolley(this, "http://wx.shop.example//yymobile@20160110.php/index/address_default.html", map, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String datas = jsonObject.getString("datas");
                    // A response without a datas field makes getString throw, so the catch below
                    // runs and no toast, reload or finish happens.
                    if (datas != null) {
                        ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
                        initData();
                        finish();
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
     * Runs after onCreate on first start and again whenever another screen such as AddressActivity
     * closes, so changes made there show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Caches one row's views so a recycled row skips the findViewById lookups.
     */
    class ListviewHolder {
        TextView username;
        TextView tellphone;
        TextView tv_address_content;
        RadioButton radio;
        TextView edit_address;
        TextView delete_address;
        RelativeLayout relativeLayout1;
    }


    /**
     * Adapter that reads the outer addresslist directly rather than keeping its own copy.
     */
    class AddressListAdapter extends BaseAdapter {

        /**
         * Also hides the ListView when the list is empty and shows it otherwise, so the visibility
         * follows the count each time the list asks for it.
         */
        @Override
        public int getCount() {
            if (addresslist.size() == 0) {
                address_listView.setVisibility(View.GONE);
            } else {
                address_listView.setVisibility(View.VISIBLE);
            }
            return addresslist.size();
        }

        /**
         * Neither an item nor an id is provided; rows are bound by position only.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final ListviewHolder holder;
            // A fresh row is inflated and its holder stored as the view's tag; a recycled row gets
            // its holder back from that tag.
            if (convertView == null) {
                holder = new ListviewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_address_management_list, null);
                holder.relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout1);
                holder.username = (TextView) convertView.findViewById(R.id.username);//收件人
                holder.tellphone = (TextView) convertView.findViewById(R.id.tellphone);//电话号码
                holder.tv_address_content = (TextView) convertView.findViewById(R.id.tv_address_content);//详细地址
                holder.radio = (RadioButton) convertView.findViewById(R.id.radio);//是否默认地址
                holder.edit_address = (TextView) convertView.findViewById(R.id.edit_address);//编辑
                holder.delete_address = (TextView) convertView.findViewById(R.id.delete_address);//删除

                convertView.setTag(holder);
            } else {
                holder = (ListviewHolder) convertView.getTag();
            }
            // Position indexes addresslist as it is now; click handlers below read either this
            // captured listBean or look up the position again when clicked.
            final MyAddressBean.DatasBean.ListBean listBean = addresslist.get(position);
            holder.username.setText(listBean.getNick_address());
            holder.tellphone.setText(listBean.getAddress_phone());
            // City and detail are joined with a semicolon, e.g. city "A" and detail "B" show as
            // "A;B".
            holder.tv_address_content.setText(listBean.getAddress_city() + ";" + listBean.getAddress_detail());
            // Only "1" and "0" change the button; any other value leaves the checked state a
            // recycled row already had.
            if (listBean.getIs_default().equals("1")) {
                holder.radio.setChecked(true);

            } else if (listBean.getIs_default().equals("0")) {
                holder.radio.setChecked(false);

            }
            // Tapping the row body opens the same edit screen as the edit button, passing the
            // address object, its id and type "0".
            holder.relativeLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addressInfo", addresslist.get(position));
                    bundle.putSerializable("id", listBean.getId());
                    bundle.putString("type", "0");
                    toActivity(AddressActivity.class, bundle);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            // Tapping the radio button sends the default request for this row's id; the button's
            // checked state is left as the tap set it until the reload redraws the row.
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAddressDefault(listBean.getId());
                }
            });
            holder.edit_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("addressInfo", listBean.toString());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addressInfo", addresslist.get(position));
                    bundle.putSerializable("id", listBean.getId());
                    bundle.putString("type", "0");
                    toActivity(AddressActivity.class, bundle);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            holder.delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Delete first shows a confirmation dialog that cannot be dismissed by tapping
                    // outside, so only its two buttons close it.
                    final Dialog dialog = new Dialog(AddressManagementActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.info_dialog);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView tv_content = (TextView) dialog.findViewById(R.id.textView_content);
                    TextView tv_go_now = (TextView) dialog.findViewById(R.id.tv_go_now);
                    TextView tv_wait = (TextView) dialog.findViewById(R.id.tv_wait);

                    tv_content.setText("确定要删除吗？");
                    tv_go_now.setText("确认");
                    tv_go_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The address id is read from addresslist when confirm is tapped, so
                            // it comes from the list as it stands at that moment.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("key", key);
                            map.put("address_id", addresslist.get(position).getId());
                            map.put("mode", "delete");
                            // The delete request sends the key, the address id and mode "delete".
                            HTTPUtils.postVolley(AddressManagementActivity.this, "http://wx.shop.example//yymobile@20160110.php/index/address_delete.html", map, new VolleyListener() {
                                @Override
                                public void onResponse(String response) {
                                    JSONObject jsonObject;
                                    System.out.println("AddressManagement删除默认地址==" + response);
                                    //删除地址
                                    try {
                                        jsonObject = new JSONObject(response);
                                        String datas = jsonObject.getString("datas");
                                        // On a parsed datas field the message is shown, the list
                                        // reloaded and the dialog closed; on a parse failure or
                                        // network error the dialog stays open.
                                        if (datas != null) {
                                            ToastUtils.showToast(AddressManagementActivity.this, datas.toString());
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
                    // The cancel button only closes the dialog without sending any request.
                    tv_wait.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //这里执行取消操作
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
            });

            return convertView;
        }
    }
}
