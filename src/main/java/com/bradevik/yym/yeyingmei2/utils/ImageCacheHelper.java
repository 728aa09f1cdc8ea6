/*
 * Loads a bitmap from a URL and keeps it in a process-wide LruCache, so later requests for the
 * same URL skip the network. A cached bitmap goes to the listener at once, on the calling thread.
 * Otherwise a new thread downloads and decodes the image, stores it, and posts the listener call
 * to the main looper.
 */
package com.bradevik.yym.yeyingmei2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片并缓存在内存中
 */
public class ImageCacheHelper {
    public interface OnImageDownloadListener {
        void onImageDownload(Bitmap bitmap);
    }

    /**
     * Static, so every instance shares it. With LruCache's default sizing each entry counts as
     * one, so at most 32 bitmaps are kept and the least recently used is dropped first.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(32);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void imageDownload(final String url, ImageView imageView, final OnImageDownloadListener listener) {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            listener.onImageDownload(bitmap);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the download fails or the bytes do not decode, the listener is never called.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap downloaded = BitmapFactory.decodeStream(in);
                    if (downloaded != null) {
                        cache.put(url, downloaded);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageDownload(downloaded);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
