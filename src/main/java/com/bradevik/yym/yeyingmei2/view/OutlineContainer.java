/*
 * A plain FrameLayout for wrapping pages; with only a Context constructor, it must be created in
 * code rather than inflated from XML.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 包裹 JazzyViewPager 页面的容器
 */
public class OutlineContainer extends FrameLayout {
    public OutlineContainer(Context context) {
        super(context);
    }
}
