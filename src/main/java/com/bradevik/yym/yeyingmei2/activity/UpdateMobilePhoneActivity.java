/*
 * Lets the user change the bound phone number in two steps: ask for an SMS code for the entered
 * number, then submit the number and code to switch the binding. The current number comes from the
 * launching intent's "phoneCode" extra and is only displayed. countryNum starts from the layout's
 * country label and is replaced whenever CountryActivity returns a choice for request 13. Both
 * requests read countryNum when the button is clicked, so a country picked later does not affect a
 * code already requested. Requesting a code starts TimeCount, which locks the get-code button for
 * about a minute. Server replies are shown as toasts, and a reply with "datas" closes the screen.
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
import android.widget.LinearLayout;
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

/**
 * 安全设置：修改手机号码activity
 */
public class UpdateMobilePhoneActivity extends Activity implements View.OnClickListener {
	private EditText binging_code;
	private TextView now_phoneCode;
	private TextView tv_countryName;
	private Button update_button_getcode_id;
	/**
	 * Created once in initview and started again on every code request that passes the empty
	 * check.
	 */
	private TimeCount time;
	private EditText binding_cellphone;
	private String binding_phone;
	private String mobile_code;
	private LinearLayout pl_choseCountry;
	private TextView edt_chosed_country_num;
	/**
	 * The dialing code without its plus sign, e.g. a label of "+86" gives "86"; it is sent as
	 * country_code in both requests.
	 */
	private String countryNum;
	/**
	 * Session key from the "userInfo" preferences; only the change request sends it, not the code
	 * request.
	 */
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mobile_phone);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = sp.getString("key", "");
		initview();
		initData();
	}

	private void initview() {
		findViewById(R.id.img_back).setOnClickListener(this);
		binding_cellphone = (EditText) findViewById(R.id.binding_cellphone);
		binging_code = (EditText) findViewById(R.id.binging_code);
		now_phoneCode = (TextView) findViewById(R.id.now_phoneCode);
		tv_countryName = (TextView) findViewById(R.id.tv_chosed_country);
		edt_chosed_country_num = (TextView) findViewById(R.id.edt_chosed_country_num);
		// Reads the label already shown in the layout, so a default country code exists before the
		// user opens the country picker.
		countryNum = edt_chosed_country_num.getText().toString().replace("+", "").trim();
		findViewById(R.id.update_phone_sub).setOnClickListener(this);
		pl_choseCountry = (LinearLayout) findViewById(R.id.pl_choseCountry);
		pl_choseCountry.setOnClickListener(this);
		update_button_getcode_id = (Button) findViewById(R.id.update_button_getcode_id);
		update_button_getcode_id.setOnClickListener(this);
		// 60000 ms total with 1000 ms ticks: onTick runs about once a second for a minute, and
		// onFinish then re-enables the button.
		time = new TimeCount(60000, 1000);
	}

	private void initData() {
		String phoneCode = getIntent().getStringExtra("phoneCode");
		now_phoneCode.setText(phoneCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.update_button_getcode_id:
			String phonetxt = binding_cellphone.getText().toString().trim();
			// An empty number stops here, before the countdown starts, so the button stays usable.
			if (phonetxt.equals("")) {
				ToastUtils.showToast(UpdateMobilePhoneActivity.this, "手机号不能为空！");
				return;
			}
			// The countdown starts before the request is sent and runs whatever the reply is;
			// because onErrorResponse does nothing, a failed request still leaves the button
			// locked until onFinish.
			time.start();
			HashMap<String, String> params1 = new HashMap<>();
			params1.put("country_code", countryNum);
			params1.put("phone", binding_cellphone.getText().toString().trim());
			// The change request below sends the same "zt_phone" template value, so it matches the
			// code sent here.
			params1.put("smsTplno", "zt_phone");
			params1.put("ajax", "1");
			String url = "https://shop.example//index.php/Public/send_msg.html";

			HTTPUtils.postVolley(UpdateMobilePhoneActivity.this, url, params1, new VolleyListener() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// A reply without "info", or one that is not JSON, throws JSONException;
						// the exception is only printed and no toast appears.
						String info = json.getString("info");
						if (info != null) {
							ToastUtils.showToast(UpdateMobilePhoneActivity.this, info.toString());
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
		case R.id.update_phone_sub:
			binding_phone = binding_cellphone.getText().toString().trim();
			mobile_code = binging_code.getText().toString().trim();
			// Only the first missing field is reported: an empty phone hides a missing code until
			// the phone is filled in.
			if (binding_phone == null || binding_phone.trim().equals("")) {
				Toast.makeText(UpdateMobilePhoneActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (mobile_code == null || mobile_code.trim().equals("")) {
				Toast.makeText(UpdateMobilePhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			} else {

				// The change request carries the phone, the SMS code, the current countryNum and
				// the session key.
				String url1 = "https://shop.example//yymobile@20160110.php/index/safe_editphone.html";
				HashMap<String, String> params2 = new HashMap<>();
				params2.put("smsTplno", "zt_phone");
				params2.put("phone", binding_phone);
				params2.put("country_code", countryNum);
				params2.put("mobile_code", mobile_code);
				params2.put("key", key);
				params2.put("ajax", "1");

				HTTPUtils.postVolley(UpdateMobilePhoneActivity.this, url1, params2, new VolleyListener() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json3 = new JSONObject(response);
							// On "datas" the screen shows the message and finishes.
							if (!json3.isNull("datas")) {
								String datas = json3.getString("datas");
								ToastUtils.showToast(UpdateMobilePhoneActivity.this, datas.toString());
								UpdateMobilePhoneActivity.this.finish();

							}
							// "error" is checked on its own, not as an else, so a reply holding
							// both keys shows both toasts.
							if (!json3.isNull("error")) {
								String error = json3.getString("error");
								ToastUtils.showToast(UpdateMobilePhoneActivity.this, error.toString());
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

			break;
		case R.id.pl_choseCountry:
			Intent intent = new Intent();
			intent.setClass(UpdateMobilePhoneActivity.this, CountryActivity.class);
			// 13 must match the case in onActivityResult, or the chosen country is never applied.
			startActivityForResult(intent, 13);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 13:
			// Cancelling the picker leaves the labels and countryNum as they were.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String countryName = bundle.getString("countryName");
				String countryNumber = bundle.getString("countryNumber");
				edt_chosed_country_num.setText(countryNumber);
				tv_countryName.setText(countryName);
				// If the picker returns no number, the label is cleared but countryNum keeps its
				// previous value.
				if (countryNumber != null) {
					countryNum = countryNumber.replace("+", "").trim();
				}
			}
			break;

		default:
			break;
		}

		// super is called for every request code, including 13.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * An inner class, so the ticks can reach the activity's get-code button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 倒计时中按钮不可点，并显示剩余秒数
		public void onTick(long millisUntilFinished) {
			update_button_getcode_id.setClickable(false);
			update_button_getcode_id.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			// Changes the label from the seconds count to a resend prompt and makes the button
			// clickable again.
			update_button_getcode_id.setText("重新验证");
			update_button_getcode_id.setClickable(true);
		}
	}
}
