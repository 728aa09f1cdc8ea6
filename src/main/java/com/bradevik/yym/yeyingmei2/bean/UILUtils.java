/*
 * Shows url in imageView through the ImageLoader singleton, which must be initialized before the
 * first call.
 */
package com.bradevik.yym.yeyingmei2.bean;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载
 */
public class UILUtils {
    public static void displayImage(Context context, String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
