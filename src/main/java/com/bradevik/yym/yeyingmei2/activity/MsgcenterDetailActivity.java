/*
 * Loads one news article using its catid and id intent extras, then fills in the title, formatted
 * date and body. The reply is read with org.json. If datas is missing or null, the server sent an
 * error, which is shown as a toast. A JSONException is only logged. A network failure shows a
 * generic toast, and back closes the screen.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 资讯详情：标题、日期和正文
 */
public class MsgcenterDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgcenter_detail);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        findViewById(R.id.img_back).setOnClickListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("catid", getIntent().getStringExtra("catid"));
        params.put("id", getIntent().getStringExtra("id"));
        HTTPUtils.postVolley(this, "http://wx.newsportal.example//yymobile@20160110.php/index/newsInfo.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.isNull("datas")) {
                        // optString does not throw when error is absent, unlike the getString
                        // calls below.
                        ToastUtils.showToast(MsgcenterDetailActivity.this, obj.optString("error"));
                        return;
                    }
                    JSONObject info = obj.getJSONObject("datas");
                    ((TextView) findViewById(R.id.tv_title)).setText(info.getString("title"));
                    ((TextView) findViewById(R.id.tv_date)).setText(TimeUtils.timesTwo(info.getString("add_time")));
                    ((TextView) findViewById(R.id.tv_content)).setText(info.getString("content"));
                } catch (JSONException e) {
                    // Fields are set one at a time, so a missing later field leaves the earlier
                    // views already filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(MsgcenterDetailActivity.this, "网络错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
