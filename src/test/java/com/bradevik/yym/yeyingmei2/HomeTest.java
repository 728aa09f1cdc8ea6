package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.activity.ErrorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

    private MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final TextView favor = (TextView) main.findViewById(R.id.tv_favor);
        waitFor(() -> favor.getText().length() > 0);
        return main;
    }

    @Test
    public void startsOnHomeWithFeaturedGoods() {
        MainActivity main = start();
        assertEquals("27.00", ((TextView) main.findViewById(R.id.im_good_price)).getText().toString());
        assertEquals("11", ((TextView) main.findViewById(R.id.tv_favor)).getText().toString());
    }

    @Test
    public void homeErrorOpensErrorActivity() {
        server.table("home").clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        assertEquals("首页暂无数据", ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void featuredImageOpensDetail() {
        MainActivity main = start();
        main.findViewById(R.id.im_green).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("goods_id"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("玫瑰精华水", title.getText().toString());
        assertNotNull(((TextView) detail.findViewById(R.id.tv_price)).getText());
    }
}
