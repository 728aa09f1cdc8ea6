/*
 * Tests the home tab of the main screen, fed by the home table on the test server: featured goods,
 * the banner pager, the error path when home data is missing, and the template switcher screen.
 * start waits for the favor label to fill, the sign that the home reply has been shown. Tests that
 * change server data do so before the main screen is set up, since it fetches the home data on
 * setup.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.activity.ErrorActivity;
import com.bradevik.yym.yeyingmei2.activity.SwitchActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.view.VerticalViewPager;

import org.junit.Test;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private MainActivity start() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final TextView favor = (TextView) main.findViewById(R.id.tv_favor);
        // tv_favor is filled from the home reply, so non-empty text means the request finished and
        // the tab was drawn.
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
        // With the home table empty, the main screen starts ErrorActivity and its loading dialog
        // is no longer showing.
        server.table("home").clear();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // peek leaves the intent queued for the get below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        assertEquals("首页暂无数据", ((TextView) error.findViewById(R.id.tv_error)).getText().toString());
    }

    @Test
    public void emptyOtherListStillEndsLoading() {
        // An empty other list must still end loading, and clicking its first slot must not throw;
        // the test passes if no exception escapes.
        server.table("home").get(0).put("other", new ArrayList<>());
        MainActivity main = start();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.im_green_other_1).performClick();
    }

    @Test
    public void featuredImageOpensDetail() {
        MainActivity main = start();
        main.findViewById(R.id.im_green).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The featured image is goods 1.
        assertEquals("1", next.getStringExtra("goods_id"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        // Detail loads its goods asynchronously, so the title stays empty until the reply is
        // shown.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("玫瑰精华水", title.getText().toString());
        assertNotNull(((TextView) detail.findViewById(R.id.tv_price)).getText());

        // The same intent is reused with an id the server has no goods for, which must end in a
        // toast.
        next.putExtra("goods_id", "99");
        Robolectric.buildActivity(DetailActivity.class, next).setup();
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannerOpensOnlyItsGoods() {
        // Appends a query string to the first banner's link before the screen loads; the goods id
        // must still be read as 2 from it.
        Map<String, Object> banner = (Map<String, Object>) ((List<?>) server.table("home").get(0).get("banner")).get(0);
        banner.put("link", banner.get("link") + "?v=3");
        MainActivity main = start();
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
        waitFor(() -> vp.getChildCount() > 0);
        vp.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goods_id"));
        // No second start shows the click opened only the detail screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void switcherShowsTemplateSetsAndOpensTheirLinks() {
        MainActivity main = start();
        main.findViewById(R.id.img_change).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SwitchActivity switcher = Robolectric.buildActivity(SwitchActivity.class, next).setup().get();
        VerticalViewPager pages = (VerticalViewPager) switcher.findViewById(R.id.verticalViewPager_switch);
        // The switcher's adapter is set once its data arrives, and it holds two template sets.
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(2, pages.getAdapter().getCount());
        ViewPager first = (ViewPager) switcher.findViewById(R.id.iv_switch);
        // Waits for more than one child so the loop has several links to click.
        waitFor(() -> first.getAdapter() != null && first.getChildCount() > 1);
        Map<String, Intent> opened = new HashMap<>();
        // Each click's intent is stored by target class, so a later intent to the same screen
        // overwrites an earlier one; the checks need only one of each kind.
        for (int i = 0; i < first.getChildCount(); i++) {
            first.getChildAt(i).performClick();
            Intent intent = shadowOf(switcher).getNextStartedActivity();
            opened.put(intent.getComponent().getClassName(), intent);
        }
        assertEquals("3", opened.get(DetailActivity.class.getName()).getStringExtra("goods_id"));
        assertEquals("http://wx.shop.example/page/about.html",
                opened.get(YYMWebViewByUrlActivity.class.getName()).getStringExtra("url"));
    }
}
