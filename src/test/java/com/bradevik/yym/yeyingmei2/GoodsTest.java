/*
 * Tests the goods tab of the main screen: its grid and list views, paging by the look-more button
 * and by pull gestures, the plus and minus buttons that change the local cart, and the image that
 * opens the detail screen. goodsTab and grid wait for the first page to reach the adapter. item
 * asks the adapter for a freshly built row, so every read reflects current adapter data. Cart
 * contents are read straight from the local database through inCart.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.DetailActivity;
import com.bradevik.yym.yeyingmei2.db.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GoodsTest extends AppTestBase {
    private MainActivity main;

    /** Opens the goods tab and waits for its first page. */
    private AdapterView<?> goodsTab() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_goods).performClick();
        // Idling the main looper runs the work queued by the tab switch, so the grid is shown and
        // its first load has started.
        shadowOf(Looper.getMainLooper()).idle();
        return grid();
    }

    private AdapterView<?> grid() {
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
        // Waits only for any rows at all; callers then rely on the first page being complete, ten
        // goods.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    /** The row view the adapter shows for a position. */
    private static View item(AdapterView<?> view, int position) {
        // A null convertView builds a new row on each call, so a read after a click sees the
        // adapter's current state.
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int inCart(String goodsId) {
        // Each call opens a DBManager and reads the local cart count for one goods id.
        return new DBManager(RuntimeEnvironment.getApplication()).querynum(goodsId);
    }

    /** Clicks + and waits for the stock reply to be handled. */
    private void plus(AdapterView<?> grid, int position, String goodsId) {
        final int before = inCart(goodsId);
        // Snapshots the count and the latest toast. An accepted press raises the count, while a
        // refused one only shows a toast, so the wait ends when either changes.
        final CharSequence toast = ShadowToast.getTextOfLatestToast();
        item(grid, position).findViewById(R.id.img_icon_jia).performClick();
        waitFor(() -> inCart(goodsId) != before || ShadowToast.getTextOfLatestToast() != toast);
    }

    /** Waits out the 2 s delay of the page loads until the count is reached. */
    private static void loadUntil(AdapterView<?> view, int count) {
        waitFor(() -> {
            // Each check advances the main looper clock by 500 ms, so a 2 s delayed load runs
            // after about four checks; the wait ends when the adapter holds exactly count rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return view.getAdapter().getCount() == count;
        });
    }

    @Test
    public void showsFirstPageInGridAndMenuSwitchesToList() {
        AdapterView<?> grid = goodsTab();
        assertEquals(10, grid.getAdapter().getCount());
        View first = item(grid, 0);
        assertEquals("玫瑰精华水", text(first, R.id.tv_title));
        assertEquals("27.0", text(first, R.id.tv_price));
        assertEquals("市场价：￥40.50", text(first, R.id.tv_origional_price));
        assertEquals("月销：97笔", text(first, R.id.tv_in_sales));

        View list = main.findViewById(R.id.listView1);
        // The menu icon toggles between grid and list, and each view has its own look-more button,
        // shown along with it.
        main.findViewById(R.id.img_category_menu).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lookMore2).getVisibility());
        // List rows use a different label id and text format from grid rows.
        assertEquals("月销：97", text(item((AdapterView<?>) list, 0), R.id.tv_In_sales));
        main.findViewById(R.id.img_category_menu).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lookMore).getVisibility());
    }

    @Test
    public void lookMoreAndPullUpAppendPagesPullDownReloads() {
        AdapterView<?> grid = goodsTab();
        main.findViewById(R.id.lookMore).performClick();
        // Look-more appends the second page, taking the count from 10 to 20.
        loadUntil(grid, 20);
        assertEquals("护发素", text(item(grid, 19), R.id.tv_title));
        // A pull up from the bottom loads the third page, which holds only three goods, so the
        // count stops at 23.
        drag(-600);
        loadUntil(grid, 23);
        main.findViewById(R.id.lookMore).performClick();
        // Past the last page, look-more only shows a toast. The wait keeps idling so delayed work
        // can post the toast, and the count stays at 23.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "没有更多数据啦，亲！".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(23, grid.getAdapter().getCount());

        // A pull down from the top reloads from the first page, replacing the rows instead of
        // appending, so the count falls back to 10.
        drag(600);
        loadUntil(grid, 10);
        assertEquals("玫瑰精华水", text(item(grid, 0), R.id.tv_title));
    }

    /** Pulls the goods' scroll view by dy pixels (up when negative, from its bottom). */
    private void drag(int dy) {
        View ptr = main.findViewById(R.id.ptrScrollView_goods_list);
        View scroll = ptr.findViewById(com.handmark.pulltorefresh.library.R.id.scrollview);
        // Scrolling to 100000 clamps to the bottom for a pull up, and 0 puts the view at the top
        // for a pull down: the edge the pull starts from.
        scroll.scrollTo(0, dy < 0 ? 100000 : 0);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves each add a tenth of dy, so dy -600 steps by -60 px until it reaches -600, and
        // the view sees a gradual drag.
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // All events share one timestamp t; the up at y + dy ends the pull where the last move
        // left it.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void plusAddsToCartAndMinusTakesOff() {
        AdapterView<?> grid = goodsTab();
        plus(grid, 0, "1");
        plus(grid, 0, "1");
        // Two accepted presses put two in the cart, and a freshly built row shows the count 2.
        assertEquals(2, inCart("1"));
        View row = item(grid, 0);
        assertEquals("2", text(row, R.id.goods_num));
        // Minus changes the cart at once with no wait, unlike plus.
        row.findViewById(R.id.img_icon_jian).performClick();
        assertEquals(1, inCart("1"));
        item(grid, 0).findViewById(R.id.img_icon_jian).performClick();
        assertEquals(0, inCart("1"));
        // At zero the count label is hidden.
        assertEquals(View.GONE, item(grid, 0).findViewById(R.id.goods_num).getVisibility());
    }

    @Test
    public void plusRefusesPastTheStock() {
        AdapterView<?> grid = goodsTab();
        // The first press is refused and nothing is added.
        plus(grid, 4, "5"); // stock 0
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inCart("5"));

        // Clearing toasts lets the null check prove the next two presses showed none.
        ShadowToast.reset();
        plus(grid, 2, "3"); // stock 2
        plus(grid, 2, "3");
        assertNull(ShadowToast.getTextOfLatestToast());
        // A third press goes past the stock of 2 and is refused, leaving the cart at 2.
        plus(grid, 2, "3");
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, inCart("3"));
    }

    @Test
    public void imageOpensDetail() {
        AdapterView<?> grid = goodsTab();
        // The image on row 1 opens the detail screen for goods id 2.
        item(grid, 1).findViewById(R.id.img_icon).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("goods_id"));
    }

    @Test
    public void homeLeftMoreShowsGoodsTab() {
        main = Robolectric.setupActivity(MainActivity.class);
        TextView favor = (TextView) main.findViewById(R.id.tv_favor);
        // A filled favor label shows the home data has arrived before the more link is used.
        waitFor(() -> favor.getText().length() > 0);
        main.findViewById(R.id.relative_more_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.ptrScrollView_goods_list).isShown());
        // After the switch the home section is out of the hierarchy, so its lookup returns null;
        // the goods tab is selected and shows its first page of ten.
        assertNull(main.findViewById(R.id.relative_more_left));
        assertTrue(main.findViewById(R.id.tab_goods).isSelected());
        assertEquals(10, grid().getAdapter().getCount());
    }
}
