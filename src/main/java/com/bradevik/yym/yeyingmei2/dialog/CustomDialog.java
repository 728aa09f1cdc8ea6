/*
 * Shows a six-digit payment-password dialog for one order and, on submit, chains two network
 * posts. The first checks the password with the user key; the second pays the order by its id. The
 * submit button stays disabled until the grid holds six characters, and the full password is
 * stored only when the grid reports that it reached its maximum length. A successful payment shows
 * the server message, closes the dialog and sends a broadcast; a payment error opens a second
 * dialog offering a way to WantPayActivity.
 */
package com.bradevik.yym.yeyingmei2.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.activity.WantPayActivity;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.view.GridPasswordView;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 自定义dialog，实现了屏幕点击----监听事件
 */
@SuppressLint("CutPasteId")
public class CustomDialog extends Dialog implements
		android.view.View.OnClickListener {
	Context context;
	private InputDialogListener mDialogListener;
	String user_money;
	int layoutRes;
	String price;
	String key;
	String order_id;
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		this.layoutRes = resLayout;
	}

	public CustomDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
	}
	/**
	 * The only constructor that sets price, key and order_id, which onCreate and the submit
	 * requests read; the other constructors leave them null.
	 */
	public CustomDialog(Context context, int theme, int resLayout,String user_money,String price,String key,String order_id) {
		super(context, theme);
		this.context = context;
		this.layoutRes = resLayout;
		this.user_money = user_money;
		this.price = price;
		this.key = key;
		this.order_id = order_id;
	}
	public void setListener(InputDialogListener inputDialogListener) {
		mDialogListener = inputDialogListener;
	}
	 
	private Button edit_sub;
	/**
	 * Starts empty so the submit button begins disabled; the password listener fills it once the
	 * grid reports its maximum length.
	 */
	private String passwordStr = "";
	private GridPasswordView gridpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当软件盘弹出时，屏幕自适应
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// layoutRes must provide edit_pay_psd, edit_sub and pay_price, because each one is looked
		// up and used without a null check.
		setContentView(layoutRes);
		gridpassword = (GridPasswordView) findViewById(R.id.edit_pay_psd);
		gridpassword.setOnPasswordChangedListener(passlistener);
		edit_sub = (Button) findViewById(R.id.edit_sub);
		TextView pay_price = (TextView) findViewById(R.id.pay_price);
		pay_price.setText(""+price);

		if (passwordStr.length() != 6) {
			edit_sub.setEnabled(false);
			edit_sub.setTextColor(Color.GRAY);
		}

		edit_sub.setOnClickListener(this);
		gridpassword.setOnClickListener(this);
	}

	/**
	 * 密码框输入的密码监听事件
	 */
	GridPasswordView.OnPasswordChangedListener passlistener=new GridPasswordView.OnPasswordChangedListener() {
		//输入位数不等于6时edit_sub不可用，等于6时可用
		@Override
		public void onMaxLength(String psw) {
			// Only this callback stores the password, so passwordStr holds the last complete
			// entry, which is the value sent with the check request.
			passwordStr = psw;
		}
		@Override
		public void onChanged(String psw) {
			// Enables submit only at exactly six characters, with white text, and greys it out at
			// any other length.
			if (psw.length()!=6) {
				edit_sub.setEnabled(false);
				edit_sub.setTextColor(Color.GRAY);
			}else{
				edit_sub.setEnabled(true);
				edit_sub.setTextColor(Color.WHITE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.edit_sub:
			// 提交支付密码，检查支付密码是否正确
			HashMap<String, String> parambs=new HashMap<String, String>();
			parambs.put("key", key);
			parambs.put("password_pay", passwordStr);
			// First request sends key and the entered password; the payment request is attempted
			// only after this response parses without an error field.
			HTTPUtils.postVolley(context, "https://shop.example//api.php/index/ispwd.html", parambs, new VolleyListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.showToast(context, "网络错误");
				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject js = new JSONObject(response);
						// An error field stops the flow and shows its message; a response that is
						// not valid JSON also stops it, with the exception only logged.
						if (js.has("error")) {
							String error = js.getString("error");
							ToastUtils.showToast(context, error.toString());
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					//没有error字段时视为支付密码正确
					HashMap<String, String> map=new HashMap<>();
					map.put("key",key);
					map.put("id",order_id);
					// Second request sends key and order_id to pay the order.
					HTTPUtils.postVolley(context, "https://shop.example//api.php/index/ytt_pay.html", map, new VolleyListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showToast(context, "网络错误");
						}

						@Override
						public void onResponse(String response) {
							try {
								JSONObject js=new JSONObject(response);
								// datas and error are checked separately, so a response holding
								// both shows the message, dismisses, broadcasts and also opens the
								// error dialog.
								if (!js.isNull("datas")) {
									String datas = js.getString("datas");
									ToastUtils.showToast(context, datas.toString());
									dismiss();
									context.sendBroadcast(new Intent("001"));
								}
								if (!js.isNull("error")) {
									String error = js.getString("error");
									// A second dialog shows the error over this one: confirm opens
									// WantPayActivity and closes both dialogs, while the other
									// button closes only the error dialog.
									final Dialog dialog2 = new Dialog(context);
									dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog2.setContentView(R.layout.info_dialog);
									dialog2.setCanceledOnTouchOutside(false);
									final TextView tv_content = (TextView) dialog2.findViewById(R.id.textView_content);
									TextView tv_go_now = (TextView) dialog2.findViewById(R.id.tv_go_now);
									TextView tv_wait = (TextView) dialog2.findViewById(R.id.tv_wait);
									tv_content.setText(error);
									tv_go_now.setText("确认");
									tv_go_now.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											context.startActivity(new Intent(context,WantPayActivity.class));
											dialog2.dismiss();
											dismiss();
										}
									});
									tv_wait.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog2.dismiss();
										}
									});
									dialog2.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			
			break;
		default:
			break;
		}
	}
    /**
     * 密码输入完成的回调接口
     */
    public interface InputDialogListener {
        /**
         * Callback taking the entered password; setListener stores an implementation in
         * mDialogListener.
         */
        void onOK(String pwd);
    }

}
