/*
 * Changes the login password: the old, new and confirmation entries are posted with the session
 * key from the "userInfo" preferences. The reply's "error" is shown and keeps the screen open,
 * while "datas" is shown and closes it. A separate link opens FindBackPWD and passes on the
 * "mobile" extra this screen was launched with, for users who do not know the old password.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *修改密码
 */
public class UpdatePWDActivity extends Activity implements View.OnClickListener {
	private EditText ed_original_pwd;
	private EditText ed_new_pwd;
	private EditText ed_confirm_pwd;
	String original_pwd;
	String new_pwd;
	String confirm_pwd;

	private String key;
	/**
	 * Taken from the launching intent only to hand on to FindBackPWD; it is not sent with the
	 * change request.
	 */
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);

        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		mobile = getIntent().getStringExtra("mobile");

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		key = sp.getString("key", "");
		initview();
	}

	private void initview() {
		ed_original_pwd = (EditText) findViewById(R.id.ed_original_pwd);
		ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
		ed_confirm_pwd = (EditText) findViewById(R.id.ed_confirm_pwd);

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.update_pwd_sub).setOnClickListener(this);
		findViewById(R.id.to_find_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0,R.anim.slide_out_right);
			break;
		case R.id.update_pwd_sub:
			// All three entries are trimmed and sent without local checks, so empty or mismatched
			// values are judged only from the reply.
			original_pwd = ed_original_pwd.getText().toString().trim();
			new_pwd = ed_new_pwd.getText().toString().trim();
			confirm_pwd = ed_confirm_pwd.getText().toString().trim();
			String url = "https://shop.example//yymobile@20160110.php/index/safe_editpwd.html";
			HashMap<String, String> params = new HashMap<>();
			// The old password is sent as passd, the new one as pwdpay and the confirmation as
			// pwdpays.
			params.put("passd", original_pwd);
			params.put("pwdpay", new_pwd);
			params.put("pwdpays", confirm_pwd);
			params.put("key", key);
			params.put("ajax", "1");

			HTTPUtils.postVolley(UpdatePWDActivity.this, url, params, new VolleyListener() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						// Checking "error" first means a reply with both keys never closes the
						// screen.
						if (!json.isNull("error")) {
							String error = json.getString("error");
							ToastUtils.showToast(UpdatePWDActivity.this, error.toString());
						} else if (!json.isNull("datas")) {
							String datas = json.getString("datas");
							ToastUtils.showToast(UpdatePWDActivity.this, datas.toString());
							UpdatePWDActivity.this.finish();
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});

			break;
		case R.id.to_find_pwd:
			Intent intent = new Intent(this,FindBackPWD.class);
			// Passes on whatever "mobile" came in, null included if the launcher sent none.
			intent.putExtra("mobile",mobile);
			startActivity(intent);
			// Slides the new screen in from the right, mirroring the slide-out used by the back
			// button.
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		}
	}
}
