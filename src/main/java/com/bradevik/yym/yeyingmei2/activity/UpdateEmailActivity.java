/*
 * Lets the signed-in user bind an email. A spinner offers fixed domain suffixes, the text field
 * takes the name part, and a checkbox gates submission through the isagree string. Submitting
 * posts the key, suffix, name and agreement flag to the edit-email endpoint. A datas field in the
 * reply is toasted and closes the screen, and an error field is toasted. The terms link opens
 * YYMWebViewByUrlActivity on the services page with mark appended.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.Email;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UpdateEmailActivity extends Activity implements View.OnClickListener {

	private CheckBox btn_check;
	private Spinner spinner_email;
	private EditText binding_email;
	private SpinnerAdapter spinnerAdapter;
	private List<Email> emails = new ArrayList<>();
	/**
	 * Sent as the string "true" or "false". It starts as "true", so submitting works until the box
	 * is unchecked.
	 */
	private String isagree = "true";
	private String key;
	/**
	 * Last suffix reported by the spinner; null until onItemSelected has fired.
	 */
	private String email_tag;
	private String email_name;
	private Button update_email_sub;
	/**
	 * Fixed value appended as the mark query parameter of the terms page URL.
	 */
	private String mark = "infos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_email);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		initView();

		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Read after initView; it is only needed when the form is submitted.
		key = sp.getString("key","");
	}

	private void initView() {
		// The order of these adds is the spinner order, and onItemSelected indexes this list by
		// position.
		emails.add(new Email("@qq.com"));
		emails.add(new Email("@sina.com"));
		emails.add(new Email("@gmail.com"));
		emails.add(new Email("@hotmail.com"));
		emails.add(new Email("@163.com"));
		emails.add(new Email("@126.com"));
		emails.add(new Email("@msn.com"));
		emails.add(new Email("@yahoo.com"));
		emails.add(new Email("@aim.com"));
		emails.add(new Email("@aol.com"));
		emails.add(new Email("@mail.com"));
		emails.add(new Email("@walla.com"));
		emails.add(new Email("@inbox.com"));
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.textView2).setOnClickListener(this);

		update_email_sub = (Button) findViewById(R.id.update_email_sub);
		update_email_sub.setOnClickListener(this);

		btn_check = (CheckBox) findViewById(R.id.btn_check);
		btn_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				// The box already has this state, so CompoundButton makes no change and does not
				// call the listener again.
				btn_check.setChecked(isChecked);
				if (isChecked) {
					isagree = "true";
					update_email_sub.setEnabled(true);
				} else {
					update_email_sub.setEnabled(false);
					isagree = "false";
				}
			}
		});
		spinner_email = (Spinner) findViewById(R.id.spinner_email);
		binding_email = (EditText) findViewById(R.id.binding_email);
		spinner_email.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position comes from SpinnerAdapter, whose getItemId equals the index into
				// emails.
				email_tag = emails.get(position).getEmail().toString().trim();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerAdapter = new SpinnerAdapter();
		spinner_email.setAdapter(spinnerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.textView2:
			Intent it = new Intent(this, YYMWebViewByUrlActivity.class);
			it.putExtra("Tag", "服务条款和隐私政策");
			System.out.println(" Constants.URL_SERVICES+mark==" + "http://wx.shop.example//yymobile@20160110.php/Page/services.html" + "?ajax=1&mark=" + mark);
			it.putExtra("url", "http://wx.shop.example//yymobile@20160110.php/Page/services.html" + "?ajax=1&mark=" + mark);
			startActivity(it);
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.update_email_sub:
			// Only the exact string "false" blocks submission.
			if (isagree.equals("false")) {
				ToastUtils.showToast(this, "请同意我们的服务");
			} else {
				email_name = binding_email.getText().toString().trim();

				HashMap<String, String> params = new HashMap<>();
				params.put("key", key);
				// The suffix is sent as a separate parameter from the typed name, under the key
				// spelled "enail_tag".
				params.put("enail_tag", email_tag);
				params.put("isagree", isagree);
				// The trimmed name is sent even when empty; no local check is made.
				params.put("email_name", email_name);
				params.put("ajax", "1");
				HTTPUtils.postVolley(this, "http://wx.shop.example//yymobile@20160110.php/index/safe_editemail.html", params, new VolleyListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}

					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject obj = new JSONObject(arg0);
							// The two checks are independent, so a reply carrying both fields
							// shows two toasts and still closes the screen.
							if (!obj.isNull("datas")) {
								String datas = obj.getString("datas");
								ToastUtils.showToast(UpdateEmailActivity.this, datas.toString());

								finish();
							}
							if (!obj.isNull("error")) {
								String error = obj.getString("error");
								ToastUtils.showToast(UpdateEmailActivity.this, error.toString());
							}
						} catch (Exception e) {
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		TextView item;
	}

	/**
	 * Serves the fixed emails list. getItem returns the Email object and getItemId returns the
	 * position.
	 */
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emails.size();
		}

		@Override
		public Object getItem(int position) {
			return emails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A new row stores its TextView in a ViewHolder tag, and a recycled row reads it back
			// before its text is replaced.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_spinner_view, null);
				holder = new ViewHolder();
				holder.item = (TextView) view.findViewById(R.id.spinner_item);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.item.setText(emails.get(position).getEmail());
			return view;
		}
	}
}
