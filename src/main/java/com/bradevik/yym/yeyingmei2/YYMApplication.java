/*
 * Initialises the shared image loader once at process start with default settings, before any
 * screen loads an image.
 */
package com.bradevik.yym.yeyingmei2;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：配置图片加载
 */
public class YYMApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
