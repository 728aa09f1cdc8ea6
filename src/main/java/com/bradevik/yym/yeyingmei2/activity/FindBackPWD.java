/*
 * Checks an SMS verification code for a typed phone number and, when the server accepts it, hands
 * over to UpdateOriginalPWDActivity. The mobile from the launching intent is only displayed,
 * masked. Requests use the phone field and countryNum, the dialling code without its plus sign,
 * which the country picker can replace through onActivityResult. Asking for a code locks the
 * button for 60 seconds via TimeCount and posts the "zt_pwdlogin" template. Submitting posts the
 * same template with phone, code and the stored key.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.choosecountry.CountryActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPWD extends Activity implements View.OnClickListener {
	private TextView tv_myphone,tv_country_code;
	private String mobile;
	private EditText ed_binding_phone, ed_phone_code;
	private String phone, code,key,countryNum;
	/**
	 * Created once in initview with 60000 ms in total and 1000 ms steps, so the button stays
	 * locked for about a minute after each request.
	 */
	private TimeCount time;
	private Button get_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_back_pay_pwd);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		SharedPreferences spf = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = spf.getString("key", "");
		mobile = getIntent().getStringExtra("mobile");
		initview();
	}

	private void initview() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.next_sub).setOnClickListener(this);
		tv_country_code = (TextView) findViewById(R.id.tv_country_code);
		tv_country_code.setOnClickListener(this);
		// Taken from the label's initial text, e.g. "+86" becomes "86". This is the value sent
		// until a country is picked.
		countryNum = tv_country_code.getText().toString().replace("+"  , "").trim();
		tv_myphone = (TextView) findViewById(R.id.tv_myphone);
		tv_myphone.setText(mobile);
		// Masks characters 4 to 7 of a mobile longer than 7 characters, e.g. "12345678901" is
		// shown as "123****8901". Shorter values are shown as they are.
		if (tv_myphone.length() > 7) {
			String maskNumber = tv_myphone.getText().toString().trim().substring(0, 3)+"****"+tv_myphone.getText().toString()
					.substring(7, tv_myphone.getText().toString().length());
			tv_myphone.setText(maskNumber);
		}
		ed_binding_phone = (EditText) findViewById(R.id.ed_binding_phone);
		get_code = (Button) findViewById(R.id.get_code);
		get_code.setOnClickListener(this);
		ed_phone_code = (EditText) findViewById(R.id.ed_phone_code);
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.tv_country_code:
            Intent intent =new Intent();
            intent.setClass(this,CountryActivity.class);
            // Request code 14 must match the case in onActivityResult, which reads the picked code
            // back.
            startActivityForResult(intent,14);
            break;
		case R.id.get_code://获取验证码
			if(ed_binding_phone.getText().toString().trim().equals("")){
				ToastUtils.showToast(this, "手机号不能为空！");
			}else{
				// The countdown starts before the request is posted, so the button locks whatever
				// the reply turns out to be.
				time.start();
				HashMap<String, String> params1 = new HashMap<>();
				params1.put("country_code",countryNum);
				params1.put("phone",ed_binding_phone.getText().toString().trim());
				params1.put("smsTplno", "zt_pwdlogin");
				params1.put("ajax", "1");
				HTTPUtils.postVolley(this, "https://wx.shop.example//index.php/Public/send_msg.html", params1, new VolleyListener() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// getString throws when "info" is missing. The exception is caught and
							// printed, and no toast appears.
							String info = json.getString("info");
							if (info != null) {
								ToastUtils.showToast(FindBackPWD.this,info.toString());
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
		case R.id.next_sub: // 跳转到修改原密码界面
			phone = ed_binding_phone.getText().toString().trim();
			code = ed_phone_code.getText().toString().trim();
			if (phone == null || phone.trim().equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (code == null || code.trim().equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("smsTplno","zt_pwdlogin");
				params.put("country_code",countryNum);
				params.put("phone",phone);
				params.put("mobile_code",code);
				params.put("key", key);
				params.put("ajax", "1");
				HTTPUtils.postVolley(FindBackPWD.this,"https://wx.shop.example//yymobile@20160110.php/index/safe_findcode.html", params, new VolleyListener() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									// isNull is true for a missing key or a JSON null, and "datas"
									// and "error" are checked independently. A reply carrying both
									// would navigate away and also show the error.
									if(!json.isNull("datas")){
										// Finishing right after starting the next screen removes
										// this one from the back stack once the check succeeds.
										startActivity(new Intent(FindBackPWD.this, UpdateOriginalPWDActivity.class));
										overridePendingTransition(
												R.anim.slide_in_right, R.anim.slide_out_left);
										finish();
									}
									if(!json.isNull("error")) {
										String error = json.getString("error");
										ToastUtils.showToast(FindBackPWD.this,error.toString());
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
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			get_code.setText("重新验证");
			get_code.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			get_code.setClickable(false);
			get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 14:
				if(resultCode == RESULT_OK)
				{
					// Only RESULT_OK updates the label and recomputes countryNum, stripping the
					// plus as initview does. A cancelled picker keeps the previous code.
					String countryNumber = data.getExtras().getString("countryNumber");
					tv_country_code.setText(countryNumber);
					countryNum = tv_country_code.getText().toString().replace("+", "").trim();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
