/*
 * Shows one goods item's title, price, store name and picture. On creation it POSTs the goods_id
 * intent extra as id and parses the reply into GoodsDetail. A reply without datas is an error
 * reply, and its error field is shown as a toast instead. A network failure shows a generic toast,
 * and the back button closes the screen.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.base.BaseActivity;
import com.bradevik.yym.yeyingmei2.bean.GoodsCart;
import com.bradevik.yym.yeyingmei2.bean.GoodsDetail;
import com.bradevik.yym.yeyingmei2.bean.UILUtils;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.NumberUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.utils.ToastUtils;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;

import java.util.HashMap;

/**
 * 商品详情
 */
public class DetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        findViewById(R.id.img_back).setOnClickListener(this);
        HashMap<String, String> params = new HashMap<>();
        // The caller must put goods_id in the intent, since it becomes the request's id parameter.
        params.put("id", getIntent().getStringExtra("goods_id"));
        HTTPUtils.postVolley(this, "http://api.shop.example//mobile@20160110.php/index/goodsInfo.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                GoodsDetail detail = JSONUtils.parseJSON(response, GoodsDetail.class);
                // The same reply text is parsed a second time as a plain map only to read its
                // error field. If that field is absent, String.valueOf turns the null into the
                // text "null".
                if (detail.getDatas() == null) {
                    ToastUtils.showToast(DetailActivity.this, String.valueOf(JSONUtils.parseJSON(response, HashMap.class).get("error")));
                    return;
                }
                GoodsCart info = detail.getDatas().getInfo();
                ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
                ((TextView) findViewById(R.id.tv_price)).setText(NumberUtils.formatPrice(info.getPrice()));
                ((TextView) findViewById(R.id.tv_store_name)).setText(info.getStore_name());
                // The images field holds a path relative to the image host, so it is appended to
                // the fixed base address.
                UILUtils.displayImage(DetailActivity.this, "http://wx.shop.example/" + info.getImages(), (ImageView) findViewById(R.id.img_icon));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(DetailActivity.this, "网络错误");
            }
        });
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the back button is wired to this listener, so any click closes the screen.
        finish();
    }
}
