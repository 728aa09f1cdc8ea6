/*
 * Robolectric tests for MainActivity's news tab. The tab holds a pull-to-refresh scroll view
 * around a ListView that lists articles ten per page. Likes reload the list, and the article
 * detail screen is opened from a row. openTab must run first, because it sets main and list, which
 * every other helper reads. Gestures are replayed as raw MotionEvents, and backend rows read
 * through AppTestBase's row helper show what each action stored.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.MsgcenterDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class NewsTest extends AppTestBase {
    private MainActivity main;
    private ListView list;

    /** Opens the news tab and waits for its first page. */
    private void openTab() {
        main = Robolectric.setupActivity(MainActivity.class);
        // The news tab is the child of main_tabs tagged "1".
        main.findViewById(R.id.main_tabs).findViewWithTag("1").performClick();
        // The list only exists after the tab's layout is inflated, so the wait comes before the
        // cast.
        waitFor(() -> main.findViewById(R.id.mListViewForScrollView) != null);
        list = (ListView) main.findViewById(R.id.mListViewForScrollView);
        // Ten children mean the first page has arrived and been laid out.
        waitFor(() -> list.getChildCount() == 10);
    }

    private String text(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Drags the pull-to-refresh view from the first y through the others and lets go. */
    private void pull(boolean up, int... ys) {
        PullToRefreshScrollView ptr = (PullToRefreshScrollView) main.findViewById(R.id.mPullToRefreshScrollView);
        // Pull-up only starts at the bottom and pull-down only at the top, so the scroll view is
        // moved to the matching edge first. Integer.MAX_VALUE is clamped to the lowest scroll
        // position.
        ptr.getRefreshableView().scrollTo(0, up ? Integer.MAX_VALUE : 0);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp. The y values give the drag. Pull-up goes 300, 280, 290,
        // 0, so the finger ends 300 px higher; pull-down goes 100, 120, 110, 400, so the finger
        // ends 300 px lower.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    /** Taps an article's like and waits until the list has been loaded anew. */
    private void like(int position) {
        // A like makes the tab set a new adapter, so adapter identity shows that the reload
        // happened. Equal child and item counts show the new rows are laid out.
        final Object before = list.getAdapter();
        list.getChildAt(position).findViewById(R.id.ll_zan).performClick();
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == list.getAdapter().getCount());
    }

    @Test
    public void newsTabListsArticles() {
        openTab();
        // The expected date is built from the fixture's millisecond time with the same pattern in
        // the JVM's default time zone, instead of being written out.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1765086400000L));
        assertEquals("资讯标题1", text(0, R.id.tv_msg_title));
        assertEquals(day, text(0, R.id.tv_msg_date));
        assertEquals("1", text(0, R.id.tv_msg_zan_num));
        assertEquals("10", text(0, R.id.tv_msg_zan_look_num));
        assertEquals("资讯标题2", text(1, R.id.tv_msg_title));
        assertEquals("20", text(1, R.id.tv_msg_zan_look_num));
    }

    @Test
    public void pullUpAppendsPagesAndPullDownReloads() {
        openTab();
        pull(true, 300, 280, 290, 0);
        // The second page has five articles, so the list grows from 10 to 15.
        waitFor(() -> list.getChildCount() == 15);
        assertEquals("资讯标题15", text(14, R.id.tv_msg_title));
        pull(true, 300, 280, 290, 0);
        // A third pull finds no further page; a toast says so and the count stays at 15.
        waitFor(() -> "没有更多数据啦，亲！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getAdapter().getCount());
        pull(false, 100, 120, 110, 400);
        // Pulling down from the top reloads from the first page, so the list drops back to 10.
        waitFor(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void failedPullUpEndsAndTheNextLoadsThatPage() {
        openTab();
        PullToRefreshScrollView ptr = (PullToRefreshScrollView) main.findViewById(R.id.mPullToRefreshScrollView);
        // Offline, the pull-up still starts refreshing and must stop on its own once the request
        // fails.
        withoutNetwork(() -> {
            pull(true, 300, 280, 290, 0);
            assertTrue(ptr.isRefreshing());
            waitFor(() -> !ptr.isRefreshing());
        });
        pull(true, 300, 280, 290, 0);
        waitFor(() -> list.getChildCount() == 15);
        // The failed page is not counted as loaded: the next pull fetches page 2, whose first
        // article lands at position 10.
        assertEquals("资讯标题11", text(10, R.id.tv_msg_title));
    }

    @Test
    public void likeNeedsLogin() {
        openTab();
        list.getChildAt(1).findViewById(R.id.ll_zan).performClick();
        assertEquals("要点赞,请先登录", ShadowToast.getTextOfLatestToast());
        // A logged-out tap shows a toast and leaves the stored like count at 2.
        assertEquals("2", row("news", "id", "2").get("zambia"));
    }

    @Test
    public void likeRaisesTheCountAndListsEachArticleOnce() {
        login("1");
        openTab();
        like(1);
        assertEquals("3", row("news", "id", "2").get("zambia"));
        // A like replaces the list instead of appending to it, so it still holds 10 distinct
        // titles.
        assertEquals(10, list.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            titles.add(text(i, R.id.tv_msg_title));
        }
        assertEquals(10, titles.size());
        assertEquals("3", text(1, R.id.tv_msg_zan_num));
    }

    @Test
    public void secondTapTakesTheLikeBack() {
        login("1");
        openTab();
        like(0);
        // Two taps on the same article toggle its count 1 to 2 and back to 1, in the backend and
        // in the row.
        assertEquals("2", row("news", "id", "1").get("zambia"));
        like(0);
        assertEquals("1", row("news", "id", "1").get("zambia"));
        assertEquals("1", text(0, R.id.tv_msg_zan_num));
    }

    @Test
    public void tappingAnArticleOpensItsText() {
        openTab();
        list.getChildAt(1).findViewById(R.id.img_msg).performClick();
        // Opening an article raises its view count in the row at once, from 20 to 21.
        assertEquals("21", text(1, R.id.tv_msg_zan_look_num));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgcenterDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("catid"));
        assertEquals("2", next.getStringExtra("id"));
        MsgcenterDetailActivity detail = Robolectric.buildActivity(MsgcenterDetailActivity.class, next).setup().get();
        final TextView content = (TextView) detail.findViewById(R.id.tv_content);
        waitFor(() -> content.getText().length() > 0);
        assertEquals("这是第2篇资讯的正文。", content.getText().toString());
        assertEquals("资讯标题2", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1765172800000L)),
                ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
        // The backend view count for article 2 is also 21 after the detail has loaded.
        assertEquals("21", row("news", "id", "2").get("quantity"));
    }

    @Test
    public void unknownArticleSaysSo() {
        // No fixture article has id 99, so the detail shows a toast and leaves its title empty.
        Intent intent = new Intent().putExtra("catid", "1").putExtra("id", "99");
        MsgcenterDetailActivity detail = Robolectric.buildActivity(MsgcenterDetailActivity.class, intent).setup().get();
        waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }
}
