/*
 * Drives a password reset by phone. The user picks a country through CountryActivity, requests an
 * SMS code, then sends the new password twice along with that code. The session key read from the
 * userInfo preferences in onCreate goes with the code request, and the country number taken from
 * the country field goes with both requests. The code button starts a 60-second TimeCount, which
 * keeps the button unclickable and shows the seconds left until it finishes. Server replies are
 * JSON whose message fields appear as toasts, and a reset reply carrying datas also closes the
 * screen.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.choosecountry.CharacterParserUtil;
import com.bradevik.yym.yeyingmei2.choosecountry.CountryActivity;
import com.bradevik.yym.yeyingmei2.choosecountry.CountrySortModel;
import com.bradevik.yym.yeyingmei2.choosecountry.GetCountryNameSort;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 忘记密码Activity
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText edit_phone, edit_pay_new_psd, edit_pay_psw, edit_code_num;
    private Button btn_get_check_code;
    /**
     * key is the stored session key, or an empty string when none was saved; countryNum is the
     * dialling code without its plus sign.
     */
    private String phone, key, countryNum;
    private TimeCount time;
    private LinearLayout pl_choseCountry;
    private TextView tv_countryName;
    private EditText editText_countryNum;

    //获取国家码及国家名称首字母
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    /**
     * Together with countryChangeUtil, this turns each country name into a sort key and an index
     * letter while the list is built.
     */
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    /**
     * Filled once by initCountryList; each entry holds a name, its dialling number, its sort key
     * and its sort letter.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();
    String beforText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        // LoginActivity stores this key on a successful login; if nobody has logged in, the lookup
        // falls back to an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        key = sharedPreferences.getString("key", "");

        // initView must run before setListener, because the listener is attached to
        // pl_choseCountry, which initView finds.
        initView();
        initCountryList();
        setListener();
    }

    private void initView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pay_new_psd = (EditText) findViewById(R.id.edit_pay_new_psd);
        edit_pay_psw = (EditText) findViewById(R.id.edit_pay_psw);
        edit_code_num = (EditText) findViewById(R.id.edit_code_num);
        btn_get_check_code = (Button) findViewById(R.id.btn_get_check_code);
        // The total is 60000 ms with a tick every 1000 ms, so the code button counts down in whole
        // seconds for one minute.
        time = new TimeCount(60000, 1000);
        pl_choseCountry = (LinearLayout) findViewById(R.id.pl_choseCountry);
        editText_countryNum = (EditText) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
        // Removes the plus sign and outer spaces from the field's initial text, so "+86" gives
        // "86"; each request reads the field again.
        countryNum = editText_countryNum.getText().toString().replace("+", "").trim();

    }

    /**
     * 初始化国家码列表
     */
    private void initCountryList() {
        // Each array item is expected in the form name*number. The split uses an escaped asterisk
        // because split takes a regex, so "Name*86" yields name "Name" and number "86". An item
        // without an asterisk throws ArrayIndexOutOfBoundsException at countryStr[1].
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        for (String str : countryList) {
            String[] countryStr = str.split("\\*");
            String countryName = countryStr[0];
            String countryNumber = countryStr[1];
            // The sort key comes from the name's spelling through getSelling, and the sort letter
            // is derived from that key first.
            String countrySortKey = characterParserUtil.getSelling(countryName);
            String sortLetter = null;
            CountrySortModel countrySortModel = new CountrySortModel(countryName,countryNumber,countrySortKey);
            sortLetter = countryChangeUtil.getSortLetterBySortKey(countrySortKey);
            // When no letter can be derived from the sort key, the raw country name is tried
            // instead.
            if (sortLetter == null) sortLetter = countryChangeUtil.getSortLetterBySortKey(countryName);
            countrySortModel.sortLetters = sortLetter;
            mAllCountryList.add(countrySortModel);
        }
    }
    private void setListener() {
        pl_choseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ForgotPasswordActivity.this,CountryActivity.class);
                // onActivityResult matches request code 14 to read the chosen country.
                startActivityForResult(intent,14);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches by view id; ids not listed here are ignored.
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.btn_get_check_code:
                // The countdown starts before the request is sent, so the button stays locked even
                // if the request fails.
                time.start();
                phone = edit_phone.getText().toString().trim();
                // Read from the field when sending, as UserRegisterActivity does, so a country
                // picked after the screen opened is sent; the reset reads it again too.
                countryNum = editText_countryNum.getText().toString().replace("+", "").trim();
                // The code request carries the phone, country code, template name, session key and
                // an ajax flag.
                HashMap<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("country_code",countryNum);
                map.put("smsTplno", "zt_zhaohui");
                map.put("key", key);
                map.put("ajax", "1");
                HTTPUtils.postVolley(this, "https://wx.shop.example//index.php/Public/send_msg.html", map, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println("response===" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A reply without info makes getString throw JSONException; the
                            // exception is only logged, so no toast appears.
                            String info = obj.getString("info");
                            if (null != info) {
                                ToastUtils.showToast(ForgotPasswordActivity.this, info.toString());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.btn_reset_pwd:

                // Values are sent trimmed, with no local check on the two passwords or the code
                // before the request.
                countryNum = editText_countryNum.getText().toString().replace("+", "").trim();
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("smsTplno", "zt_zhaohui");
                map2.put("country_code",countryNum);
                map2.put("phone", edit_phone.getText().toString().trim());
                map2.put("password", edit_pay_new_psd.getText().toString().trim());
                map2.put("password2", edit_pay_psw.getText().toString().trim());
                map2.put("mobile_code", edit_code_num.getText().toString().trim());

                HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/repwd.html", map2, new VolleyListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A non-null datas counts as success: its text is shown and the screen
                            // closes. error is checked separately, so a reply carrying both fields
                            // shows both toasts.
                            if (!obj.isNull("datas")) {
                                String datas = obj.getString("datas");
                                ToastUtils.showToast(ForgotPasswordActivity.this, datas.toString());
                                finish();
                            }
                            if (!obj.isNull("error")) {
                                String error = obj.getString("error");
                                ToastUtils.showToast(ForgotPasswordActivity.this, error.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 14 with RESULT_OK is handled; a cancelled pick leaves both fields as they
        // were.
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK) {
                    // The extras are expected to carry countryName and countryNumber strings set
                    // by CountryActivity.
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    editText_countryNum.setText(countryNumber);
                    tv_countryName.setText(countryName);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class, so it can reach btn_get_check_code; its single instance is held in time.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button shows the retry label and becomes clickable
            // again.
            btn_get_check_code.setText("重新验证");
            btn_get_check_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_get_check_code.setClickable(false);
            // Integer division drops the remainder, so 42500 ms left shows as 42秒.
            btn_get_check_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
