/*
 * Touch events go to the stock horizontal ViewPager with x and y swapped, so a vertical drag
 * scrolls it. The page transformer cancels the horizontal slide and moves each page vertically
 * instead.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直方向翻页的 ViewPager：页面按竖直方向排列，手势的横竖坐标互换后交给 ViewPager。
 */
public class VerticalViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Position -1 is one page back: a translationX of +width undoes the pager's shift
                // to the left, and a translationY of -height places the page one screen up.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        // Coordinates are rescaled between the two axes; on a 1080 × 1920 view a touch at (270,
        // 960) becomes (540, 480).
        float x = ev.getY() / getHeight() * getWidth();
        float y = ev.getX() / getWidth() * getHeight();
        ev.setLocation(x, y);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back so that, when the pager does not intercept, child views receive the event
        // with its real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
