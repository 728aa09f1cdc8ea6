/*
 * Shows the username passed in the launching intent and closes with a slide-out animation when the
 * back image is tapped.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;

public class InvitationActivity extends Activity implements View.OnClickListener {

	private TextView tv_invitation;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		initview();
	}

	private void initview() {
		// Without a username extra this is null, and setText then shows empty text.
		username = getIntent().getStringExtra("username");
		findViewById(R.id.img_back).setOnClickListener(this);
		tv_invitation = (TextView) findViewById(R.id.tv_invitation);
		tv_invitation.setText(username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			// Uses no animation for the screen being revealed and slides this one out to the
			// right.
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
}
