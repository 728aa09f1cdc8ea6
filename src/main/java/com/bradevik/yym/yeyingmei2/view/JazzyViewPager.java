package com.bradevik.yym.yeyingmei2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 带翻页效果的 ViewPager
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet
    }

    private final Map<Integer, Object> objs = new HashMap<>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Tablet) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setPivotX(position < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() * 0.5f);
                    page.setRotationY(30f * position);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        objs.put(position, obj);
    }
}
