/*
 * Settings screen driven by one onClick. Back closes with a slide-out, the address entry opens
 * AddressManagementActivity with type "1", and logout shows a confirmation dialog. Confirming
 * clears the saved login key and ends the process. Every click is also passed on to
 * BaseActivity.onClick after the switch.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

public class SettingActivity extends BaseActivity {

	/**
	 * Created lazily on first use and reused afterwards; its content view is replaced on each
	 * show.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.Lin_address_manager:
			toActivity(AddressManagementActivity.class, "type", "1");
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_logout:
			dialogShow("退出登陆?", 0);
			break;
		default:
			break;
		}
		// Runs after the local handling for every view id, including the ids handled above.
		super.onClick(view);
	}

	/**
	 * type 1 relabels the buttons to 确定/取消 and makes both click handlers do nothing. The only call
	 * here passes 0, so both buttons act.
	 */
	private void dialogShow(String text, final int type) {

		if (dialog == null) {
			dialog = new Dialog(this, R.style.mystyle);
		}

		// The layout is inflated fresh on each call, so the listeners below capture the current
		// type.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
		dialog.setContentView(dialogView);
		TextView propt_msg = (TextView) dialogView.findViewById(R.id.propt_msg);

		TextView yes = (TextView) dialogView.findViewById(R.id.yes);
		TextView no = (TextView) dialogView.findViewById(R.id.no);
		if (type == 1) {
			yes.setText("确定");
			no.setText("取消");
		}
		propt_msg.setText(text);
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type != 1) {
					dialog.dismiss();
					SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("key","");
					// commit writes synchronously, so the empty key is stored before System.exit
					// ends the process on the next line.
					edit.commit();
					System.exit(0);
					finish();
				}
			}
		});
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (type != 1) {
					dialog.dismiss();
				}
			}
		});

		Window dialogWindow = dialog.getWindow();
		// The user must pick a button; tapping outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The offset is measured in pixels from the window's gravity position.
		lp.y = -100; // 新位置Y坐标
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

}
