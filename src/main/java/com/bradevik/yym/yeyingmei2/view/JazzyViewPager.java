/*
 * A ViewPager whose only transition effect, Tablet, turns each page about a vertical axis as it
 * scrolls. setTransitionEffect installs a PageTransformer for Tablet and does nothing for any
 * other value, including null.
 */
package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页效果的 ViewPager
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Tablet
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Tablet) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Pages left of centre (negative position) pivot on their right edge and the
                    // others on their left, so the hinge is the edge next to the centre page. At
                    // position -0.5 a page is turned by -15 degrees.
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(30f * position);
                }
            });
        }
    }

    /** 翻页效果直接作用于页面视图，不需按位置记下页面 */
    public void setObjectForPosition(Object obj, int position) {
    }
}
