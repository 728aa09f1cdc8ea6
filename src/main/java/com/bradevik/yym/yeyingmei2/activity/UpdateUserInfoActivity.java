/*
 * Lets a signed-in user fill in a nickname, phone, pay password, email and SMS code, then sends
 * them to the server. onCreate binds the views, loads the stored key from the "userInfo"
 * preferences, builds a country list from a string array and wires up the country picker. Tapping
 * the code button starts a 60-second TimeCount that locks the button, then posts a send-SMS
 * request. Tapping save runs checkaccount, which checks the fields and calls updateInfo once all
 * of them pass. A completed update sets "update" in the same preferences, returns the key with
 * result code 30001 and closes the screen.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoActivity extends Activity implements View.OnClickListener {

    private ImageView back_box;
    private EditText edit_name,
            edit_phone,
            edit_pay_psw,
            edit_email,
            edit_msg_code;
    /**
     * Countdown that locks the SMS button for 60 seconds. It is created once in initView and
     * restarted on each code request.
     */
    private TimeCount time;
    private Button checking;
    private LinearLayout pl_choseCountry;
    private TextView tv_countryName;
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    /**
     * Filled by initCountryList with one model per entry in the country string array.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<CountrySortModel>();
    /**
     * These fields are static, so every instance of this activity shares the last form values.
     * checkaccount overwrites them on each save, and the code button also overwrites phone.
     */
    private static String name;
    private static String phone;
    private static String paypassword;
    private static String email;
    private static String code;
    String beforText = null;
    /**
     * Session key read from preferences in initData. It is an empty string when none is stored,
     * and it is sent as-is with both requests.
     */
    private String key;
    /**
     * Dialing code with the '+' removed, e.g. a field showing "+86" gives "86". It is read again
     * from editText_countryNum at the start of every onClick.
     */
    private String countryNum;
    private TextView textView2;
    private TextView editText_countryNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_userinfo);
        StatusBarCompat.compat(this,getResources().getColor(R.color.topbar_bg));
        // initView must run before setListener, which attaches to pl_choseCountry found here.
        initView();
        initData();
        initCountryList();
        setListener();
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        key = sp.getString("key", "");
    }

    private void initView() {
        textView2 = (TextView) findViewById(R.id.textView2);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pay_psw = (EditText) findViewById(R.id.edit_pay_psw);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_msg_code = (EditText) findViewById(R.id.edit_msg_code);
        findViewById(R.id.btn_save_userinfo).setOnClickListener(this);

        checking = (Button) findViewById(R.id.btn_get_check_code);
        checking.setOnClickListener(this);
        time = new TimeCount(60000, 1000);

        pl_choseCountry = (LinearLayout) findViewById(R.id.pl_choseCountry);
        editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
        // Takes the layout's default text as the starting value. onClick replaces it on every
        // click.
        countryNum = editText_countryNum.getText().toString().replace("+", "").trim();

    }

    /**
     * Each entry is split into a name and a number. The name's spelling key becomes both the sort
     * key and the source of the sort letter.
     */
    private void initCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        CountrySortModel mCountry;
        for (String country : countryList) {
            // Each entry must contain a '*' between the name and the number, or cty_array[1]
            // throws.
            String[] cty_array = country.split("\\*");
            String name = cty_array[0], number = cty_array[1];
            String sortKey = characterParserUtil.getSelling(name);
            mCountry = new CountrySortModel(name, number, sortKey);
            String sortLetter = countryChangeUtil.getSortLetterBySortKey(sortKey);
            // When the spelling key yields no letter, the raw name is tried instead.
            if (sortLetter == null) {
                sortLetter = countryChangeUtil.getSortLetterBySortKey(name);
            }
            mCountry.sortLetters = sortLetter;
            mAllCountryList.add(mCountry);
        }
    }

    private void setListener() {
        pl_choseCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UpdateUserInfoActivity.this, CountryActivity.class);
                // Request code 13 is matched in onActivityResult to read the picked country.
                startActivityForResult(intent, 13);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read from the field when sending, so a country picked after initView is sent.
        countryNum = editText_countryNum.getText().toString().replace("+", "").trim();
        switch (v.getId()) {
            case R.id.back_box:
                this.finish();
                break;
            case R.id.btn_get_check_code:
                // The timer starts before the request is sent, so the button stays locked whatever
                // the reply. onFinish unlocks it after 60 seconds.
                time.start();
                phone = edit_phone.getText().toString().trim();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("country_code", countryNum);
                params.put("smsTplno", "zt_ziliao");
                params.put("key", key);
                params.put("ajax", "1");
                HTTPUtils.postVolley(this, "http://shop.example//index.php/Public/send_msg.html", params, new VolleyListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            String info = obj.getString("info");
                            // Both branches show the server's info text, so success and failure
                            // differ only in the message.
                            if (status.equals("1")) {
                                ToastUtils.showToast(UpdateUserInfoActivity.this, info.toString());
                            } else {
                                ToastUtils.showToast(UpdateUserInfoActivity.this, info.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
                break;
            case R.id.btn_save_userinfo:
                checkaccount();
                break;
        }

    }

    /**
     * Removes every /, :, *, ?, <, >, |, double quote, newline and tab, e.g. "a/b:c" becomes
     * "abc". The backslash before the colon only escapes it inside the character class, so
     * backslashes in the input are kept.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉特殊字符
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    /**
     * Email is checked first and is the only field that gets focus. The other fields stop at the
     * first empty one, in the order nickname, phone, pay password, code, with one toast. The
     * nickname is tested after filtering, so "***" counts as empty.
     */
    private void checkaccount() {

        name = edit_name.getText().toString().trim();
        String username = stringFilter(name);
        phone = edit_phone.getText().toString().trim();
        paypassword = edit_pay_psw.getText().toString().trim();
        email = edit_email.getText().toString().trim();
        code = edit_msg_code.getText().toString().trim();

        // Any text containing an '@' passes, e.g. "@" on its own.
        if (email.equalsIgnoreCase("") || !email.contains("@")) {
            ToastUtils.showToast(this, "请输入正确的邮箱地址");
            edit_email.setFocusable(true);
            edit_email.setFocusableInTouchMode(true);
            edit_email.requestFocus();
            return;
        }
        if (username.equalsIgnoreCase("")) {
            ToastUtils.showToast(this, "请输入您的昵称");

        } else if (phone.equalsIgnoreCase("")) {
            ToastUtils.showToast(this, "请输入您的手机号");
        } else if (paypassword.equalsIgnoreCase("")) {
            ToastUtils.showToast(this, "请设置您的支付密码");

        } else if (code.equalsIgnoreCase("")) {
            ToastUtils.showToast(this, "请输入验证码");
        } else {
            // Sends the filtered nickname, while the static name keeps the unfiltered text.
            updateInfo(countryNum, username, phone, paypassword, email, code);
        }
    }

    /**
     * Posts the form fields together with the stored key and the same template name used by the
     * SMS request.
     */
    private void updateInfo(String countryNum, String name, String phone, String paypassword, String email, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        params.put("smsTplno", "zt_ziliao");
        params.put("country_code", countryNum);
        params.put("nickname", name);
        params.put("phone", phone);
        params.put("password_pay", paypassword);
        params.put("email", email);
        params.put("mobile_code", code);
        params.put("ajax", "1");

        HTTPUtils.postVolley(this, "http://shop.example//mobile.php/index/my_center.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-null datas is shown as a toast before error is checked, so one
                    // response can show both messages.
                    if (!obj.isNull("datas")) {
                        String datas = obj.getString("datas");
                        ToastUtils.showToast(UpdateUserInfoActivity.this, datas.toString());
                    }

                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        // Only a non-null error stops here. Any other response, including one
                        // whose JSON fails to parse, reaches the completion steps below.
                        if (error != null) {
                            ToastUtils.showToast(UpdateUserInfoActivity.this, error.toString());
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.putExtra("key", key);
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // commit writes the flag synchronously, so it is stored before finish runs.
                sp.edit().putBoolean("update", true).commit();
                // Result code 30001 carries the key back. UserInfoActivity reloads on its request
                // code whatever this code is.
                setResult(30001, intent);
                UpdateUserInfoActivity.this.finish();

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }


    /**
     * Drives the SMS button: onTick disables it and shows the whole seconds left, and onFinish
     * enables it again with a retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture单位是毫秒，例如1000代表1秒
        }  

        @Override
        public void onFinish() {
            checking.setText("重新验证");
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            checking.setClickable(false);
            // Integer division truncates, e.g. 45300 ms left shows "45秒".
            checking.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 13:
                // Only RESULT_OK is handled. In that case the returned Intent and its extras must
                // be non-null, or getExtras or getString throws.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    // Changes only the displayed text. countryNum picks up the new value at the
                    // next onClick.
                    editText_countryNum.setText(countryNumber);
                    tv_countryName.setText(countryName);
                }
                break;


        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
