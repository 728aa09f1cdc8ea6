/*
 * Fetches the logged-in member's profile with the saved key and renders the username as a square
 * black-and-white QR code image. createQRCode asks the QR writer for a SIZE-by-SIZE bit matrix. It
 * copies each cell into an ARGB pixel array row by row, then builds the bitmap from that array. A
 * reply without datas, or a failed request, leaves the image view as laid out. Back closes the
 * screen with a slide-out animation.
 */
package com.bradevik.yym.yeyingmei2.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bradevik.yym.yeyingmei2.R;
import com.bradevik.yym.yeyingmei2.bean.UserInfo;
import com.bradevik.yym.yeyingmei2.utils.JSONUtils;
import com.bradevik.yym.yeyingmei2.utils.StatusBarCompat;
import com.bradevik.yym.yeyingmei2.volley.HTTPUtils;
import com.bradevik.yym.yeyingmei2.volley.VolleyListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;

/**
 * 我的二维码：会员号（即邀请码）的二维码
 */
public class QRCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Width and height in pixels of both the matrix and the bitmap, so each matrix cell maps to
     * exactly one pixel.
     */
    private static final int SIZE = 480;
    private ImageView img_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        StatusBarCompat.compat(this, getResources().getColor(R.color.topbar_bg));
        findViewById(R.id.img_back).setOnClickListener(this);
        img_qrcode = (ImageView) findViewById(R.id.img_qrcode);
        initData();
    }

    private void initData() {
        String key = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("key", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", key);
        HTTPUtils.postVolley(this, "http://api.shop.example//mobile@20160110.php/index/memberInfo.html", params, new VolleyListener() {
            @Override
            public void onResponse(String response) {
                UserInfo userinfos = JSONUtils.parseJSON(response, UserInfo.class);
                if (userinfos.getDatas() != null) {
                    // The username is the encoded text. A null bitmap from a failed encode is
                    // passed straight in and clears the image.
                    img_qrcode.setImageBitmap(createQRCode(userinfos.getDatas().getUsername()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /** 黑白二维码图片 */
    private static Bitmap createQRCode(String text) {
        try {
            // Asking for SIZE by SIZE makes the writer scale the code and its quiet-zone margin to
            // fill that area. The matrix is then indexed 0 to SIZE-1 in both directions.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major layout puts pixel (x, y) at index y*SIZE + x; for example, x=2,
                    // y=1 lands at 482. Set cells become black and all others white.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            // A stride of SIZE matches the row length used to fill the array.
            bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Returns null when the text cannot be encoded, after logging the exception.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_right);
                break;
        }
    }
}
