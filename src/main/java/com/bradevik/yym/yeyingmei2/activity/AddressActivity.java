/*
 * Collects a shipping address in a form and sends it to the shop server, either as an edit or as a
 * new entry, depending on the "type" intent extra. Province, city and district are picked in turn
 * from a list dialog. A CityUtils loader posts region lists to the Handler, which refills the
 * adapter. The item listener records each pick into the shared City object and moves the current
 * level on. The chosen names live in three label views, and saving reads them back from those
 * labels and rejects placeholder text.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.City;
import com.bradevik.yym.yeyingmei2.bean.MyAddressBean;
import com.bradevik.yym.yeyingmei2.bean.MyRegion;
import com.bradevik.yym.yeyingmei2.utils.CityUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建和编辑收货地址页面
 */
public class AddressActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rows now in the dialog list, replaced by each Handler message; click positions index into
     * it, so it must stay in step with the adapter contents.
     */
    private ArrayList<MyRegion> regions;
    private EditText edit_message_content;
    private EditText et_postcode;
    private EditText et_shipping_address;
    private EditText et_name;
    private EditText et_phone;
    /**
     * Level codes for the list being shown: 0 provinces, 1 cities, 2 districts.
     */
    private static int PROVINCE = 0;
    private static int CITY = 1;
    private static int DISTRICT = 2;
    /**
     * Region picks built up across dialogs: names, codes and the id of the last picked level;
     * created on the first showRegionDialog call and reused afterwards.
     */
    private City city;
    /**
     * Region loader, built only by a level-0 showRegionDialog call; the city and district paths
     * need city to hold a code, and city is first set inside showRegionDialog, so the province
     * dialog has always created util before those paths use it.
     */
    private CityUtils util;
    private TextView rb_province;
    private TextView rb_city;
    private TextView rb_district;
    /**
     * Adapter and dialog of the most recently opened list; each showRegionDialog call replaces
     * both, so Handler results and dismiss calls act on the newest dialog.
     */
    private CityAdapter adapter;
    private Dialog dialog;

    private ListView mlistView;
    private String shipping_name;
    private String phone;
    private String address_content;
    private String postcode;
    private String address;
    private String province_name;
    private String city_name;
    private String district_name;
    /**
     * Login key read in onCreate; the save paths read it again into locals.
     */
    private String key;
    /**
     * Address id from the intent, sent as address_id only with the edit request.
     */
    private String id;
    /**
     * "0" selects the prefill branch in initView and the edit request on save; any other value
     * sends a create request.
     */
    private String type;
    private MyAddressBean.DatasBean.ListBean addressInfo;
    /**
     * Level of the list now shown, starting at 0 (PROVINCE); the item listener branches on it.
     */
    int current;
    int last;

    /**
     * Reads the login key and mode, takes the optional address bean, then builds the form; the
     * launching intent must carry extras, because getExtras() is dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));

        SharedPreferences mySharePreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        key = mySharePreferences.getString("key", "");
        type = getIntent().getStringExtra("type");

        // The bean is only set when the extra exists; initView reads it whenever type is "0", so
        // callers in that mode pass it.
        if (null != getIntent().getExtras().getSerializable("addressInfo")) {
            addressInfo = (MyAddressBean.DatasBean.ListBean) getIntent().getExtras().getSerializable("addressInfo");
            Log.i("addressInfo", addressInfo.toString());
        }
        initView();
    }

    /**
     * Binds the views and click handlers, then fills the form only when type is "0": from the bean
     * if it has an id, otherwise with empty fields and placeholder labels; for other types the
     * layout's own text stays.
     */
    private void initView() {
        rb_province = (TextView) findViewById(R.id.rb_province);
        rb_city = (TextView) findViewById(R.id.rb_city);
        rb_district = (TextView) findViewById(R.id.rb_district);
        rb_province.setOnClickListener(this);
        rb_city.setOnClickListener(this);
        rb_district.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        //初始化控件
        et_shipping_address = (EditText) findViewById(R.id.et_shipping_address);
        et_name = (EditText) findViewById(R.id.et_name);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        edit_message_content = (EditText) findViewById(R.id.edit_message_content);
        et_phone = (EditText) findViewById(R.id.et_phone);

        //添加数据
        if (type.equals("0")) {
            // Region labels are not filled from the bean here; they keep the layout text until a
            // dialog restores them from city.
            if (addressInfo.getId() != null) {
                et_shipping_address.setText(addressInfo.getNick_address());
                et_name.setText(addressInfo.getAddress_name());
                et_phone.setText(addressInfo.getAddress_phone());
                et_postcode.setText(addressInfo.getAddress_post());
                edit_message_content.setText(addressInfo.getAddress_detail());
            } else {
                // These placeholder label texts are among the strings the save check treats as not
                // chosen.
                et_shipping_address.setText("");
                et_name.setText("");
                et_phone.setText("");
                et_postcode.setText("");
                edit_message_content.setText("");
                rb_province.setText("省份");
                rb_city.setText("地级市");
                rb_district.setText("市、县级市、县");
            }

        }
    }

    /**
     * 显示省市县/区列表对话框
     * @param title 对话框标题
     * @param level 0 时重新创建 CityUtils 并加载省份
     */

    public void showRegionDialog(String title, final int level) {
        // 已选的省市保留，供选市、区时使用
        if (city == null) {
            // On the first call city may come from a "city" Parcelable extra; after that the same
            // object is reused, so earlier picks survive between dialogs.
            city = (City) getIntent().getParcelableExtra("city");
        }
        // Empty strings rather than null keep the equals comparisons in the item listener working
        // on the first pick.
        if (city == null) {
            city = new City();
            city.setProvince("");
            city.setCity("");
            city.setDistrict("");
        } else {
            // Only non-empty names overwrite labels, so a level not yet picked keeps its
            // placeholder.
            if (city.getProvince() != null && !city.getProvince().equals("")) {
                rb_province.setText(city.getProvince());
            }
            if (city.getCity() != null && !city.getCity().equals("")) {
                rb_city.setText(city.getCity());
            }
            if (city.getDistrict() != null && !city.getDistrict().equals("")) {
                rb_district.setText(city.getDistrict());
            }
        }
        // Level 0 builds a fresh loader bound to hand and requests provinces; levels 1 and 2 reuse
        // the loader, and their callers have already requested the list.
        if (level == 0) {
            util = new CityUtils(this, hand);
            util.initProvince();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        mlistView = (ListView) view.findViewById(R.id.dialoglist);
        // A new empty list and adapter for this dialog; rows appear only when the Handler receives
        // the loader's result.
        regions = new ArrayList<MyRegion>();
        adapter = new CityAdapter(this);
        mlistView.setAdapter(adapter);
        mlistView.setOnItemClickListener(onItemClickListener);
        builder.setView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 省/市/区 列表点击
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        // Moves one level per tap. For example, with current at PROVINCE, tapping a province
        // different from the stored one clears the city and district names and codes, saves the
        // province under "Province", closes the dialog, resets the lower labels, sets current to
        // CITY and asks for that province's cities. Tapping the same province skips the reset and
        // the dismiss, so the open dialog's list is swapped for the cities in place.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (current == PROVINCE) {
                String newProvince = regions.get(position).getName();
                if (!newProvince.equals(city.getProvince())) {
                    city.setProvince(newProvince);
                    city.setCity("");
                    city.setDistrict("");
                    rb_province.setText(regions.get(position).getName());
                    // regionId follows the most recently picked level's id, here the province's.
                    city.setRegionId(regions.get(position).getId());
                    city.setProvinceCode(regions.get(position).getId());
                    city.setCityCode("");
                    city.setDistrictCode("");

                    // The dialog closes on a new province, yet the city request below still runs
                    // and fills this now hidden adapter; the city button later opens a fresh one.
                    dialog.dismiss();

                    // 存储省份
                    SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("Province", regions.get(position).getName());
                    editor.commit();

                    // The short placeholders "市" and "区" are also listed in the save check, so a
                    // reset lower level blocks saving until it is picked again.
                    rb_city.setText("市");
                    rb_district.setText("区");

                }
                current = CITY;
                util.initCities(city.getProvinceCode());
            } else if (current == CITY) {
                // Same pattern as the province branch: a new city clears only the district, and
                // the city name is saved under "City".
                String newCity = regions.get(position).getName();
                if (!newCity.equals(city.getCity())) {
                    city.setCity(newCity);
                    city.setDistrict("");
                    rb_city.setText(regions.get(position).getName());
                    city.setRegionId(regions.get(position).getId());

                    city.setCityCode(regions.get(position).getId());
                    city.setDistrictCode("");
                    dialog.dismiss();

                    // 存储城市
                    SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("City", regions.get(position).getName());
                    editor.commit();
                    rb_district.setText("区");
                }
                // Both a city list and a district list are requested; each Handler message
                // replaces the whole list, so the list shows whichever arrives last.
                util.initCities(city.getProvinceCode());
                util.initDistricts(city.getCityCode());
                current = DISTRICT;
            } else if (current == DISTRICT) {
                current = DISTRICT;
                // District is the final level, so current stays at DISTRICT and each further tap
                // just replaces the district.
                city.setDistrictCode(regions.get(position).getId());
                city.setRegionId(regions.get(position).getId());
                city.setDistrict(regions.get(position).getName());
                rb_district.setText(regions.get(position).getName());
                dialog.dismiss();

                // 存储区/县
                SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("District", regions.get(position).getName());
                editor.commit();
            }
            last = current;

        }
    };
    /**
     * 获取/util传递过来的Handler数据
     */
    @SuppressLint("HandlerLeak")
    Handler hand = new Handler() {
        // Receives region lists from the loader; what codes 1, 2 and 3 are handled alike, swapping
        // regions and the adapter rows together so click positions match, and any other code is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
                case 2:
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
                case 3:
                    regions = (ArrayList<MyRegion>) msg.obj;
                    adapter.clear();
                    adapter.addAll(regions);
                    adapter.update();
                    break;
            }
        }
    };

    /**
     * 列表数据适配器
     */
    public class CityAdapter extends ArrayAdapter<MyRegion> {
        private volatile boolean isIdle = true;
        LayoutInflater inflater = LayoutInflater.from(AddressActivity.this);

        /**
         * Resource id 0 is passed because getView inflates its own row layout.
         */
        public CityAdapter(Context con) {
            super(con, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, showing only the region name.
            View view = inflater.inflate(R.layout.item_city_select, null);
            TextView tv_city = (TextView) view.findViewById(R.id.tv_city);
            tv_city.setText(getItem(position).getName());
            return view;
        }

        /**
         * Redraws the list after the Handler refills the rows.
         */
        public void update() {
            notifyDataSetChanged();
        }

        /**
         * Sets isIdle false while the list moves, and true with a redraw once it settles at
         * SCROLL_STATE_IDLE.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                isIdle = false;
            } else {
                isIdle = true;
                notifyDataSetChanged();
            }

        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    /**
     * The save button validates the form and posts it; the three label buttons open the region
     * dialogs. The switch handles save, then control reaches the if chain below, which matches
     * only the label ids.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                // Fields are checked in form order: shipping address, name, phone, postcode,
                // detail; the first one that is blank after trimming gets its own toast in the
                // matching else below and stops the save.
                if (!et_shipping_address.getText().toString().trim().equals("") && et_shipping_address.getText().toString().trim() != null) {
                    if (!et_name.getText().toString().trim().equals("") && et_name.getText().toString().trim() != null) {
                        if (!et_phone.getText().toString().trim().equals("") && et_phone.getText().toString().trim() != null) {
                            if (!et_postcode.getText().toString().trim().equals("") && et_postcode.getText().toString().trim() != null) {
                                if (!edit_message_content.getText().toString().trim().equals("") && edit_message_content.getText().toString().trim() != null) {

                                    // Both branches gather the same values and run the same region
                                    // checks; only the endpoint and the address_id parameter
                                    // differ.
                                    if (type.equals("0")) {
                                        //编辑数据

                                        id = getIntent().getStringExtra("id");
                                        address = et_shipping_address.getText().toString().trim();
                                        shipping_name = et_name.getText().toString().trim();
                                        phone = et_phone.getText().toString().trim();
                                        postcode = et_postcode.getText().toString().trim();
                                        address_content = edit_message_content.getText().toString().trim();

                                        // Region names come from the label text, not from city, so
                                        // whatever the labels show is what gets sent.
                                        province_name = rb_province.getText().toString();
                                        city_name = rb_city.getText().toString();
                                        district_name = rb_district.getText().toString();

                                        // A label still showing a placeholder text counts as
                                        // unchosen; province is checked before city and city
                                        // before district, so only the first missing level is
                                        // reported.
                                        if (province_name.equals("省份") || province_name == null) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择省份！");
                                        }
                                        else if(city_name.equals("地市级") || city_name.equals("市")) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择城市！");
                                        }
                                        else if(district_name.equals("市、县级市、县") || district_name.equals("区")) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择区！");
                                        }

                                        else {
                                            // The key is read again here into a local that shadows
                                            // the key field.
                                            SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                                            String key = mySharedPreferences.getString("key", "");
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("nick_address", address);
                                            params.put("address_name", shipping_name);
                                            params.put("address_phone", phone);
                                            params.put("provinces", province_name);
                                            params.put("city", city_name);
                                            params.put("county", district_name);
                                            params.put("address_post", postcode);
                                            params.put("address_detail", address_content);
                                            params.put("address_id", id);
                                            params.put("key", key);
                                            params.put("ajax", "1");
                                            // Posts the form fields with address_id to the edit
                                            // endpoint; a network error reaches the empty
                                            // onErrorResponse and shows no message.
                                            HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/address_edit.html", params, new VolleyListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    System.out.println("response==" + response);
                                                    try {
                                                        JSONObject obj = new JSONObject(response);
                                                        // A non-null datas value is shown as the success
                                                        // message and closes the page; a non-null error
                                                        // value is shown as a toast. Both keys are checked
                                                        // on their own, so a response holding both shows two
                                                        // toasts, and malformed JSON is only printed.
                                                        if (!obj.isNull("datas")) {
                                                            String datas = obj.getString("datas");
                                                            ToastUtils.showToast(AddressActivity.this,datas.toString());
                                                            AddressActivity.this.finish();
                                                        }

                                                        if (!obj.isNull("error")) {
                                                            String error = obj.getString("error");
                                                            ToastUtils.showToast(AddressActivity.this,error.toString());
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        //新建数据

                                        address = et_shipping_address.getText().toString().trim();
                                        shipping_name = et_name.getText().toString().trim();
                                        phone = et_phone.getText().toString().trim();
                                        postcode = et_postcode.getText().toString().trim();
                                        address_content = edit_message_content.getText().toString().trim();

                                        // The create path repeats the edit path's reads and
                                        // checks, so a change to either should be made in both.
                                        province_name = rb_province.getText().toString();
                                        city_name = rb_city.getText().toString();
                                        district_name = rb_district.getText().toString();

                                        if (province_name.equals("省份") || province_name == null) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择省份！");
                                        }
                                        else if(city_name.equals("地市级") || city_name.equals("市")) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择城市！");
                                        }
                                        else if(district_name.equals("市、县级市、县") || district_name.equals("区")) {
                                            ToastUtils.showToast(AddressActivity.this,"请选择区！");
                                        }
                                        else {
                                            SharedPreferences mySharePreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                                            String key = mySharePreferences.getString("key", "");

                                            // Same parameters as the edit request, without
                                            // address_id.
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("nick_address", address);
                                            params.put("address_name", shipping_name);
                                            params.put("address_phone", phone);
                                            params.put("provinces", province_name);
                                            params.put("city", city_name);
                                            params.put("county", district_name);
                                            params.put("address_post", postcode);
                                            params.put("address_detail", address_content);
                                            params.put("key", key);
                                            params.put("ajax", "1");

                                            HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/address.html", params, new VolleyListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    System.out.println("response==" + response);
                                                    try {
                                                        JSONObject obj = new JSONObject(response);
                                                        // optString with a null fallback gives null when the
                                                        // key is absent, standing in for the isNull checks
                                                        // of the edit path.
                                                        String datas = obj.optString("datas", null);

                                                        if (datas != null) {
                                                            ToastUtils.showToast(AddressActivity.this,datas.toString());
                                                            AddressActivity.this.finish();
                                                        }

                                                        String error = obj.optString("error", null);
                                                        if (error != null) {
                                                            ToastUtils.showToast(AddressActivity.this,error.toString());
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }

                                    }

                                } else {
                                    ToastUtils.showToast(this,"请填写详细地址！");
                                }
                            } else {
                                ToastUtils.showToast(this,"请填写邮政编码！");
                            }
                        } else {
                            ToastUtils.showToast(this,"请填写手机号码！");
                        }
                    } else {
                        ToastUtils.showToast(this,"请填写收货人姓名！");
                    }
                } else {
                    ToastUtils.showToast(this,"请填写收货单位！");
                }
                break;
            default:
                break;
        }

        // Province label: showRegionDialog at level 0 already creates the loader and requests
        // provinces; then current is set to PROVINCE and provinces are requested once more.
        if (R.id.rb_province == v.getId()) {
            showRegionDialog("点击选取省份", 0);
            current = PROVINCE;
            util.initProvince();
            last = current;
        } else if (R.id.rb_city == v.getId()) {
            // The city list needs a province code; without one the user is told to start again
            // from the province, and no dialog opens.
            if (city == null || city.getProvinceCode() == null || city.getProvinceCode().equals("")) {
                current = PROVINCE;
                Toast.makeText(AddressActivity.this, "请重新开始选择省份", Toast.LENGTH_SHORT).show();
            } else {
                // The city request is made before the new dialog exists; its result reaches
                // whichever adapter the field holds when the Handler runs.
                util.initCities(city.getProvinceCode());
                showRegionDialog("点击选取市", 1);
                current = CITY;
                last = current;
            }
        } else if (R.id.rb_district == v.getId()) {
            // The district list needs a city code; without one the user is asked to restart from
            // the province, and current goes back to CITY.
            if (city == null || city.getCityCode() == null || city.getCityCode().equals("")) {
                current = CITY;
                Toast.makeText(AddressActivity.this, "请重新开始选择省份", Toast.LENGTH_SHORT).show();
                // city is null before any dialog has opened, so the loader call is skipped in that
                // case.
                if (city != null) {
                    util.initCities(city.getProvince());
                }

            } else {
                util.initDistricts(city.getCityCode());
                showRegionDialog("点击选取县、区", 2);
                current = DISTRICT;
                last = current;
            }
        }
    }

}
