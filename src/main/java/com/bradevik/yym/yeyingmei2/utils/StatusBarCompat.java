/*
 * Colors the activity window's status bar; Window.setStatusBarColor needs API level 21.
 */
package com.bradevik.yym.yeyingmei2.utils;

import android.app.Activity;

/**
 * 状态栏颜色
 */
public class StatusBarCompat {
    public static void compat(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
