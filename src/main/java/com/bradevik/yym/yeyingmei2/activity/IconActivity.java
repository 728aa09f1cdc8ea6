/*
 * Shows a bitmap passed in the launching intent under the data extra and lets the user confirm or
 * cancel it as the profile picture. Confirming calls uploadIcon with the application context and closes
 * the screen at once. The upload reply therefore arrives after the screen is gone and appears as a
 * toast through that context. uploadIcon compresses the bitmap to PNG bytes, reads the session key from
 * the userInfo preferences and posts a form with the Base64-encoded picture and that key.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class IconActivity extends BaseActivity {
	
	private ImageView icon_img;
	private Button icon_submit,icon_cancel;
	/**
	 * Kept so the submit click can hand the same bitmap to uploadIcon.
	 */
	Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon);
		StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
		icon_img = (ImageView)findViewById(R.id.icon_img);
		icon_submit = (Button )findViewById(R.id.icon_submit);
		icon_cancel = (Button )findViewById(R.id.icon_cancel);
		Intent intent=getIntent();
		if(intent!=null){
			// A missing extra gives null, which leaves the image view empty.
			bitmap =(Bitmap)intent.getParcelableExtra("data");
			icon_img.setImageBitmap(bitmap);
		}
		
		//取消点击事件
		icon_cancel.setOnClickListener(new View.OnClickListener() {
			//处理点击事件
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//确定点击事件
		icon_submit.setOnClickListener(new View.OnClickListener() {
			//处理点击事件
			@Override
			public void onClick(View view) {
				// The application context is passed because the activity finishes right after this
				// call, while the toast shows later.
				uploadIcon(getApplicationContext(),bitmap);
				finish();
			}
		});
		
	}
	
	
	public static void uploadIcon(final Context cont,Bitmap photodata) {
		// The try covers the whole method, so a null photodata throws at compress and is only
		// logged; no request goes out in that case.
		try {
	    ByteArrayOutputStream baos=new ByteArrayOutputStream(); 
	    // PNG is lossless, so the quality value 100 has no effect.
	    photodata.compress(Bitmap.CompressFormat.PNG, 100,baos);
	    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
	    // bytes afterwards.
	    baos.close();
	    byte[] buffer=baos.toByteArray();
	    System.out.println("图片的大小："+buffer.length);
	    //通过Base64将图片编码成字符串
	    String mypic = Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
		
		HashMap<String, String> map = new HashMap<String, String>();
		// The encoded picture is sent as mypic.
		map.put("mypic", mypic);
		SharedPreferences sharedPreferences = cont.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		map.put("key", sharedPreferences.getString("key", ""));
		HTTPUtils.postVolley(cont, "https://www.mall.example/yymobile@20160110.php/Upload/personImgUpload.html",map , new VolleyListener() {
			
			@Override
			public void onResponse(String response) {
					Toast.makeText(cont, "头像上传成功!"+ response, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		}); 
		} catch (Exception e) {
				e.printStackTrace();
		}
			
	}

}
