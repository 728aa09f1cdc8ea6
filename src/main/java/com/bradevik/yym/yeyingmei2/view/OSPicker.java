/*
 * A single-choice list of string values whose height is fixed at visibleNums rows of 48 dp,
 * scrolling when there are more values. setData installs an adapter with the activated row layout,
 * so the chosen row stays highlighted. Each item click passes that row's string to the listener,
 * if one is set.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 数量选择器：显示 visibleNums 行的列表，点选一个值时通知监听器
 */
public class OSPicker extends ListView {
    /**
     * Number of rows the measured height shows; 5 until setVisibleNums changes it.
     */
    private int visibleNums = 5;
    private OnItemSelectListener selectedListener;

    public interface OnItemSelectListener {
        void onItemSelect(String value);
    }

    public OSPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedListener != null) {
                    // The adapter from setData holds strings, so the item is cast straight to
                    // String.
                    selectedListener.onItemSelect((String) parent.getItemAtPosition(position));
                }
            }
        });
    }

    public void setVisibleNums(int nums) {
        visibleNums = nums;
        // requestLayout makes onMeasure run again with the new row count.
        requestLayout();
    }

    public void setData(List<String> data) {
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_activated_1, data));
    }

    public void setSelectedListener(OnItemSelectListener listener) {
        selectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a density 2.0 screen a row is 96 px, so five rows give an exact height of 480 px,
        // whatever height the items themselves have.
        int row = (int) (48 * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(row * visibleNums, MeasureSpec.EXACTLY));
    }
}
