/*
 * Collects a username and password, rejects empty values with a toast and posts them to the login
 * endpoint. A reply with error is shown as a toast. Otherwise, a reply with key stores that key in
 * the userInfo preferences, where other screens read it, shows the datas message if present, and
 * finishes with result code 20001. It also opens the registration and forgotten-password screens
 * with a slide-in animation.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private String key;
	private EditText mEdit_username, mEditPsw;
	private Button mBtnLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));

		findview();
	}

	private void findview() {

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mEdit_username = (EditText) findViewById(R.id.edit_username);
		mEditPsw = (EditText) findViewById(R.id.edit_psw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.btn_login:
			// 执行登录
			String loginuserName = mEdit_username.getText().toString().trim();
			String loginpwd = mEditPsw.getText().toString().trim();
			// Input made only of whitespace counts as empty, because the text was already trimmed.
			if (loginuserName == null || loginuserName.trim().equals("")) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loginpwd == null || loginpwd.trim().equals("")) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}

			// Each check returns early, so the request is sent only when both fields have text.
			infoLoginCheck(loginuserName, loginpwd);
			break;
		case R.id.tv_quick_sign_up:
			startActivity(new Intent(this, UserRegisterActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_find_back_psw:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}

	}

	/**
	 * 会员登录
	 */
	private void infoLoginCheck(String loginuserName, String loginpwd) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", loginuserName);
		map.put("password", loginpwd);
		map.put("client", "android");
		HTTPUtils.postVolley(this, "https://wx.shop.example//yymobile@20160110.php/index/login.html", map, new VolleyListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// error takes precedence, so when it is present key is ignored; a reply with
					// neither field changes nothing on screen.
					if (!obj.isNull("error")) {
						String error = obj.getString("error");
						ToastUtils.showToast(LoginActivity.this, error.toString());
					} else if (!obj.isNull("key")) {
						String key = obj.getString("key");
						SharedPreferences mySharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						// commit writes synchronously, so the key is saved before this screen
						// closes and before the next screen reads it.
						editor.putString("key", key);
						// 提交
						editor.commit();

						if (!obj.isNull("datas")) {
							String datas = obj.getString("datas");
							ToastUtils.showToast(LoginActivity.this, datas.toString());
						}

						Intent intent = new Intent();
						// 20001 goes back to whichever screen started this one for a result; the
						// intent carries no extras.
						setResult(20001, intent);
						LoginActivity.this.finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

}
