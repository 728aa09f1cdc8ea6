/*
 * An ExpandableListView for use inside a ScrollView. onMeasure replaces the height constraint with
 * an AT_MOST bound of Integer.MAX_VALUE >> 2, so the list measures all of its rows and takes their
 * full height.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 中的 ExpandableListView：测量时展开全部行
 */
public class MyExpendableListView extends ExpandableListView {

    public MyExpendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
