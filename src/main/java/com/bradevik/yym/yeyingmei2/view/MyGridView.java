/*
 * A GridView for use inside a ScrollView. onMeasure gives it an AT_MOST height bound of
 * Integer.MAX_VALUE >> 2, large enough that the grid takes the full height of all its rows while
 * the outer view scrolls.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 中的 GridView：显示全部行，由外层滚动
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
