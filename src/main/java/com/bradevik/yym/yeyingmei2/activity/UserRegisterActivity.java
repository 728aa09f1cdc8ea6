/*
 * Registers a user by phone number: it collects a country dialing code, phone, password twice, an
 * SMS verification code and an optional referrer, and posts them with HTTPUtils.postVolley.
 * onCreate reads a stored key from the "userInfo" preferences, wires the views, builds a sorted
 * country list from a string array and sets the country picker. The code button starts a 60-second
 * TimeCount that locks the button while a send-message request goes out. The register button
 * checks the fields and calls infoRegisterCheck, which shows the server's error or success text
 * and closes the screen only on success. Picking a country goes through CountryActivity with
 * request code 12, and onActivityResult writes the chosen name and code into the two text views.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
 * 用户注册界面
 */
public class UserRegisterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * register_accountnameet supplies the value posted as mobile_code, and register_superior
     * supplies the referrer posted as username.
     */
    private EditText register_superior, register_passwordet, register_passwordchecket, register_accountnameet;
    private EditText register_cellphone;
    private Button checking;
    private String register_phone;
    private String register_password, mobile_code, superior;
    private String register_passwordcheck;
    /**
     * Countdown that locks the code button after each send request; it is created in initview, so
     * it exists before any click can start it.
     */
    private TimeCount time;
    /**
     * Posted as the "info" parameter of the registration request; the send-code callback declares
     * a local of the same name that hides it.
     */
    String info = "用户注册";
    String key;
    private TextView editText_countryNum;
    private TextView tv_countryName;
    /**
     * Dial code without the "+", read again from editText_countryNum before each request so a
     * newly picked country is used.
     */
    private String countryNum;
    private GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    /**
     * One CountrySortModel per entry of country_code_list_ch, carrying the name, the code, a sort
     * key and an index letter.
     */
    private List<CountrySortModel> mAllCountryList = new ArrayList<>();
    String beforText = null;
    /**
     * Appended as the "mark" query parameter of the agreement page address.
     */
    private String mark = "regs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        SharedPreferences sp_user_info = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored under "key".
        key = sp_user_info.getString("key", "");
        initview();
        initCountryList();
        setListener();
    }

    /**
     * 视图初始化
     */
    private void initview() {

        //用户协议
        findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(UserRegisterActivity.this, YYMWebViewByUrlActivity.class);
                it.putExtra("Tag", getResources().getString(R.string.agreement));
                // "Tag" becomes the title and "url" the page address in YYMWebViewByUrlActivity,
                // with ajax=1 and mark added as query parameters.
                it.putExtra("url", "http://shop.example//yymobile@20160110.php/Page/services.html" + "?ajax=1&mark=" + mark);
                startActivity(it);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.register_buttonaccount).setOnClickListener(this);
        findViewById(R.id.register_to_login).setOnClickListener(this);
        editText_countryNum = (TextView) findViewById(R.id.edt_chosed_country_num);
        tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
        // Starts from the layout's default dial code text with the plus sign removed, e.g. "+86"
        // becomes "86".
        countryNum = editText_countryNum.getText().toString().replace("+", "").trim();
        register_superior = (EditText) findViewById(R.id.register_superior);
        register_passwordet = (EditText) findViewById(R.id.register_passwordet);
        register_passwordchecket = (EditText) findViewById(R.id.register_passwordchecket);
        register_accountnameet = (EditText) findViewById(R.id.register_accountnameet);
        register_cellphone = (EditText) findViewById(R.id.register_cellphone);
        register_cellphone.setOnClickListener(this);
        //验证码
        checking = (Button) findViewById(R.id.register_button_getcode_id);
        checking.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down whole
        // seconds for about a minute.
        time = new TimeCount(60000, 1000); // 定时器

    }

    /**
     * 获取国家和号码 数据
     */
    private void initCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list_ch);
        int length = countryList.length;
        for (int i = 0; i < length; i++) {
            // 获取第第i个国家信息
            String curCountry = countryList[i];
            // Each entry has the form name*code; an entry without "*" has no s[1] and throws
            // ArrayIndexOutOfBoundsException, stopping onCreate.
            String[] s = curCountry.split("\\*");
            String nameCh = s[0];
            String num = s[1];
            String sortKey = characterParserUtil.getSelling(nameCh);
            CountrySortModel countrySortModel = new CountrySortModel(nameCh, num, sortKey);

            // 获取首字母
            String letter = countryChangeUtil.getSortLetterBySortKey(sortKey);
            // When the sort key gives no index letter, the raw country name is tried instead.
            if (letter == null) {
                letter = countryChangeUtil.getSortLetterBySortKey(nameCh);
            }

            countrySortModel.sortLetters = letter;

            mAllCountryList.add(countrySortModel);
        }
    }

    /**
     * 选择国家
     */
    private void setListener() {
        findViewById(R.id.pl_choseCountry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserRegisterActivity.this, CountryActivity.class);
                // Request code 12 must match the case handled in onActivityResult.
                startActivityForResult(intent, 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                // Plays the slide-out-right exit animation for the screen that is closing.
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
            case R.id.register_button_getcode_id:
                //发送验证码
                if (register_cellphone.getText().toString().trim().equals("")) {
                    ToastUtils.showToast(UserRegisterActivity.this, "手机号不能为空！");
                } else {
                    // The countdown starts before the request, so the button stays locked for the
                    // full minute even if the request fails; a network failure reaches the empty
                    // onErrorResponse and shows nothing.
                    time.start();
                    register_phone = register_cellphone.getText().toString().trim();
                    // Re-read here so a country picked after onCreate supplies the code.
                    countryNum = editText_countryNum.getText().toString().replace("+", "").trim();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country_code", countryNum);
                    params.put("phone", register_phone);
                    // Same smsTplno value that infoRegisterCheck posts with the registration.
                    params.put("smsTplno", "zt_zhuce");
                    params.put("ajax", "1");
                    System.out.println("params===" + params);
                    HTTPUtils.postVolley(UserRegisterActivity.this, "https://shop.example//index.php/Public/send_msg.html", params, new VolleyListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when "info" is missing; the catch
                                // only prints the trace, so no toast appears.
                                String info = obj.getString("info");
                                if (info != null) {
                                    ToastUtils.showToast(UserRegisterActivity.this, info.toString());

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
                break;

            case R.id.register_buttonaccount:
                // All fields are read fresh on each tap, so edits after a failed attempt are
                // picked up.
                register_phone = register_cellphone.getText().toString().trim();//电话号
                register_password = register_passwordet.getText().toString().trim();//密码
                register_passwordcheck = register_passwordchecket.getText().toString().trim();//密码
                mobile_code = register_accountnameet.getText().toString().trim();//验证码
                superior = register_superior.getText().toString().trim();
                countryNum = editText_countryNum.getText().toString().replace("+", "").trim(); //country_code
                // An empty referrer is sent as "0".
                if (superior.trim().equals("") || superior == null) {
                    superior = "0";
                }
                // Checks run in the order phone, password, code, and only the first missing one
                // gets a toast; the two passwords are not compared here, and both are posted as
                // password and password2.
                if (register_phone != null && !register_phone.trim().equals("")) {
                    if (register_password != null && !register_password.trim().equals("")) {
                        if (mobile_code != null && !mobile_code.trim().equals("")) {
                            // Passes the field info ("用户注册"), not the local of the send-code
                            // callback.
                            infoRegisterCheck(countryNum, register_phone, register_password, register_passwordcheck, mobile_code, superior, info);
                        } else {
                            Toast.makeText(UserRegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserRegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UserRegisterActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.register_to_login:
                Intent intent = new Intent(UserRegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }

    /**
     * 用户注册
     */
    private void infoRegisterCheck(String countryNum, String register_phone, String register_password,
                                   String register_passwordcheck, String mobile_code, String superior, String info) {
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("smsTplno", "zt_zhuce");
        params1.put("country_code", countryNum);
        params1.put("phone", register_phone);
        params1.put("password", register_password);
        params1.put("password2", register_passwordcheck);
        params1.put("mobile_code", mobile_code);
        params1.put("username", superior);
        params1.put("info", info);
        // Marks the request as coming from the Android client.
        params1.put("client", "android");
        HTTPUtils.postVolley(UserRegisterActivity.this, "https://shop.example//yymobile@20160110.php/index/userreg.html", params1, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                Log.i("response===", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-null "error" wins: its text is shown and the screen stays open;
                    // otherwise a non-null "datas" is shown and the screen closes; with neither,
                    // nothing happens.
                    if (!obj.isNull("error")) {
                        String error = obj.getString("error");
                        ToastUtils.showToast(UserRegisterActivity.this, error.toString());
                    } else if (!obj.isNull("datas")) {

                        String datas = obj.getString("datas");
                        ToastUtils.showToast(UserRegisterActivity.this, datas.toString());
                        // Success returns to the screen that opened registration.
                        UserRegisterActivity.this.finish();
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints a stack trace, with no message to
                    // the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //选择国家返回结果
            case 12:
                // The extras are read only on RESULT_OK, so a cancelled pick keeps the previous
                // country.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String countryName = bundle.getString("countryName");
                    String countryNumber = bundle.getString("countryNumber");
                    // The code is shown as returned; the "+" is stripped only when it is read back
                    // before a request.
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
     * onTick disables the code button and shows the seconds left; onFinish re-enables it with a
     * retry label; it writes to the outer checking button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            checking.setText("重新验证");
            checking.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            checking.setClickable(false);

            // Integer division drops the remainder, e.g. 45300 ms left shows "45秒".
            checking.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
