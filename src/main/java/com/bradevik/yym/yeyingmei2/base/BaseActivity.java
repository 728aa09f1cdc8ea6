/*
 * Base screen that is its own click listener, with an empty default that subclasses override. It
 * also offers three ways to start another activity: with no extras, with one string extra, or with
 * a bundle of extras.
 */
package com.bradevik.yym.yeyingmei2.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 所有界面的基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }

    protected void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void toActivity(Class<?> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    protected void toActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }
}
