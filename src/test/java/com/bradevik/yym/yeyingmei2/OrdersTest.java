/*
 * Robolectric tests for OrderConfirmation's five order tabs, which a ViewPager shows as fragments,
 * and for the OrderActivity detail screen. A tab page is found through its fragment tag,
 * "android:switcher:" plus the pager id and the position. A page counts as loaded once its
 * progress bar is no longer visible. Rows are built straight from the list's wrapped adapter, not
 * taken from laid-out children. login must run before the screen is built. Each action is checked
 * twice: on screen or by toast, and in the backend rows read through AppTestBase's row helper.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.OrderActivity;
import com.bradevik.yym.yeyingmei2.activity.OrderConfirmation;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends AppTestBase {

    /**
     * Index equals pager position: 0 is the full list, and 1 to 4 are the state tabs whose first
     * rows opensOnAllAndEachTabListsItsOrders checks.
     */
    private static final int[] TABS = {R.id.linear_seller_description, R.id.personal_no_payment,
            R.id.personal_send_goods, R.id.personal_sure, R.id.personal_completed};

    /** My orders as the mine tab opens it, the member logged in, the 全部 list loaded. */
    private static OrderConfirmation open(String member) {
        login(member);
        OrderConfirmation a = Robolectric.buildActivity(OrderConfirmation.class).setup().get();
        // The full list on position 0 is the page shown first, so only it is awaited here.
        waitFor(() -> loaded(a, 0));
        return a;
    }

    /** Taps a tab header and waits for its list. */
    private static void tab(OrderConfirmation a, int tab) {
        a.findViewById(TABS[tab]).performClick();
        // no frames are drawn under Robolectric: finish the tab's slide as the next frames would
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pager's scroller is time-based, so after the clock has moved on, calling
        // computeScroll as a drawn frame would lets the pager reach and settle on the new page.
        a.findViewById(R.id.viewPager_Order).computeScroll();
        a.findViewById(R.id.viewPager_Order).computeScroll();
        // The tab's fragment and its view only exist once the pager has reached it, so loaded can
        // only turn true after the slide.
        waitFor(() -> loaded(a, tab));
    }

    private static View page(OrderConfirmation a, int tab) {
        // The tag is the one the pager's fragment adapter gives each position, for example the
        // fragment at position 2 of viewPager_Order.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_Order + ":" + tab).getView();
    }

    private static boolean loaded(OrderConfirmation a, int tab) {
        // Both conditions are needed: a page not yet created has no view, and a created page is
        // still loading while its progress bar shows.
        return page(a, tab) != null && page(a, tab).findViewById(R.id.pb_fragment).getVisibility() != View.VISIBLE;
    }

    private static PullToRefreshListView ptr(OrderConfirmation a, int tab) {
        return (PullToRefreshListView) page(a, tab).findViewById(R.id.ptrf_orders);
    }

    private static Adapter adapter(OrderConfirmation a, int tab) {
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter because of its
        // header views; unwrapping counts only orders, not headers.
        return ((HeaderViewListAdapter) ptr(a, tab).getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static int count(OrderConfirmation a, int tab) {
        return adapter(a, tab).getCount();
    }

    /** A row of a tab's list, made by the list's adapter. */
    private static View row(OrderConfirmation a, int tab, int position) {
        ListView list = ptr(a, tab).getRefreshableView();
        // Passing a null convertView makes the adapter inflate a new row, so rows off screen, such
        // as position 3, can still be read.
        return adapter(a, tab).getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a row button that asks first, and confirms. */
    private static void confirm(View row, int button, String question) {
        row.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.textView_content));
        dialog.findViewById(R.id.tv_go_now).performClick();
    }

    @Test
    public void opensOnAllAndEachTabListsItsOrders() {
        OrderConfirmation a = open("1");
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager_Order);
        assertEquals(0, pager.getCurrentItem());
        // Member 1 has six orders and the list is newest first, so position 0 is order 6 and
        // position 3 is order 3.
        assertEquals(6, count(a, 0));
        View newest = row(a, 0, 0);
        assertEquals("2025000006", text(newest, R.id.textview_order_number));
        assertEquals("已取消", text(newest, R.id.textview_state));
        assertEquals("￥257.00", text(newest, R.id.textview_orders_price));
        assertEquals("￥8.00", text(newest, R.id.text_other_price));
        // The expected time goes through the same TimeUtils call the app uses, from the seconds
        // string in the fixture.
        assertEquals(TimeUtils.timesOne("1765043200"), text(newest, R.id.text_time));
        assertEquals("广东省深圳市南山区科技园1号", text(newest, R.id.text_address));
        String[] states = {"待付款", "已付款，待发货", "已发货，待确认", "已完成"};
        int[] counts = {2, 1, 1, 1};
        for (int t = 1; t <= 4; t++) {
            // Tabs 1 to 3 are reached by tapping their headers. Tab 4 is reached by setting the
            // pager directly, which checks that the header colour follows the pager and not only
            // taps.
            if (t < 4) {
                tab(a, t);
            } else {
                pager.setCurrentItem(4);
                assertEquals(a.getResources().getColor(R.color.topbar_bg), ((TextView) a.findViewById(R.id.text_same_shop)).getCurrentTextColor());
                waitFor(() -> loaded(a, 4));
            }
            assertEquals(t, pager.getCurrentItem());
            assertEquals(counts[t - 1], count(a, t));
            assertEquals(states[t - 1], text(row(a, t, 0), R.id.textview_state));
        }
    }

    @Test
    public void cancelsAnUnpaidOrderAfterTheConfirmation() {
        OrderConfirmation a = open("1");
        tab(a, 1);
        row(a, 1, 0).findViewById(R.id.btn_Cancel_order).performClick();
        // Choosing the other dialog button dismisses it and leaves the order's status unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wait).performClick();
        assertEquals("待付款", row("orders", "order_id", "2").get("order_status"));
        confirm(row(a, 1, 0), R.id.btn_Cancel_order, "确定要取消订单吗？");
        // Cancelling removes the order from the unpaid tab, so it goes from 2 orders to 1.
        waitFor(() -> count(a, 1) == 1);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", row("orders", "order_id", "2").get("order_status"));
    }

    @Test
    public void appliesForARefundAndCancelsTheRequest() {
        OrderConfirmation a = open("1");
        tab(a, 2);
        confirm(row(a, 2, 0), R.id.btn_refund, "确定要申请退款吗？");
        waitFor(() -> "申请退款成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", row("orders", "order_id", "3").get("refund"));
        tab(a, 0);
        // Position 3 of the newest-first full list is order 3, the one just sent for refund.
        View paid = row(a, 0, 3);
        assertTrue(shown(paid, R.id.refunding) && !shown(paid, R.id.btn_refund));
        paid.findViewById(R.id.cancel_refund).performClick();
        // Cancelling the request brings the refund button back on the reloaded row.
        waitFor(() -> shown(row(a, 0, 3), R.id.btn_refund));
        assertEquals("已取消退款申请", ShadowToast.getTextOfLatestToast());
        assertEquals("0", row("orders", "order_id", "3").get("refund"));
    }

    @Test
    public void confirmsReceiptAndDeletesACompletedOrder() {
        OrderConfirmation a = open("1");
        tab(a, 3);
        row(a, 3, 0).findViewById(R.id.btn_confirm_goods).performClick();
        // Confirming receipt moves order 4 out of this tab; with none left, the empty view shows.
        waitFor(() -> count(a, 3) == 0 && shown(page(a, 3), R.id.layout_null));
        assertEquals("已完成", row("orders", "order_id", "4").get("order_status"));
        tab(a, 4);
        confirm(row(a, 4, 0), R.id.btn_delete_order, "确定要删除订单吗？");
        // After order 5 is deleted, the completed tab keeps only order 4, which this test just
        // confirmed.
        waitFor(() -> count(a, 4) == 1 && text(row(a, 4, 0), R.id.textview_order_number).equals("2025000004"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", row("orders", "order_id", "5").get("deleted"));
    }

    @Test
    public void logisticsOpensTheTrackingPageAndPayOpensTheOrder() {
        OrderConfirmation a = open("1");
        tab(a, 3);
        row(a, 3, 0).findViewById(R.id.btn_wuliu).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(YYMWebViewByUrlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000001", web.getStringExtra("url"));
        assertEquals("物流助手", web.getStringExtra("Tag"));
        tab(a, 1);
        // Row 1 of the unpaid tab is order 1, so the pay screen gets id "1".
        row(a, 1, 1).findViewById(R.id.btn_to_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
    }

    @Test
    public void emptyListsShowTheEmptyViewAndLaterOrdersShowAgain() {
        // Member 2 has no orders, so the full list shows the empty view at once.
        OrderConfirmation a = open("2");
        assertTrue(shown(page(a, 0), R.id.layout_null));
        tab(a, 1);
        assertEquals("没有待付款订单", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page(a, 1), R.id.layout_null) && !shown(page(a, 1), R.id.ptrf_orders));
        // Order 1 is moved to member 2 in the backend. Leaving tab 1 and coming back makes it load
        // again, now with one order, and the list replaces the empty view.
        row("orders", "order_id", "1").put("member_id", "2");
        tab(a, 4);
        tab(a, 1);
        assertEquals(1, count(a, 1));
        assertTrue(shown(page(a, 1), R.id.ptrf_orders) && !shown(page(a, 1), R.id.layout_null));
    }

    @Test
    public void refundIsAppliedForOnlyOnce() {
        // The refund flag is set before the screen opens, so a second request gets a different
        // toast and the flag stays 1.
        row("orders", "order_id", "3").put("refund", "1");
        OrderConfirmation a = open("1");
        tab(a, 2);
        confirm(row(a, 2, 0), R.id.btn_refund, "确定要申请退款吗？");
        waitFor(() -> "已申请退款，请等待处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", row("orders", "order_id", "3").get("refund"));
    }

    /** Drags a list down from its top, as a finger does. */
    private static PullToRefreshListView pull(PullToRefreshListView ptr) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, moves through 140 and 160 to 900, and up at 900: an 800 px downward drag
        // from the list's top.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 140},
                {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        return ptr;
    }

    @Test
    public void pullOnAllReloadsTheOrders() {
        OrderConfirmation a = open("1");
        // The backend drops order 6 after the first load, so only the reload can bring the count
        // from 6 to 5.
        row("orders", "order_id", "6").put("deleted", "1");
        PullToRefreshListView ptr = pull(ptr(a, 0));
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        // Lets the delayed work that follows a refresh run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> count(a, 0) == 5);
    }

    @Test
    public void reloadsAndRepliesDueAfterLeavingAreDropped() {
        login("1");
        // Each round opens on one tab with neighbours the pager also loads. Tapping tab 1 keeps 0,
        // 1 and 2; tapping tab 4 keeps 3 and 4. Together the two rounds cover all five tabs.
        for (int[] tabs : new int[][]{{0, 1, 2}, {3, 4}}) {
            ActivityController<OrderConfirmation> c = Robolectric.buildActivity(OrderConfirmation.class).setup();
            OrderConfirmation a = c.get();
            tab(a, tabs[1]);
            for (int t : tabs) {
                waitFor(() -> loaded(a, t));
            }
            if (tabs[0] == 0) {
                // Only the first round also sends a refund request, for order 3, the first row of
                // tab 2.
                confirm(row(a, 2, 0), R.id.btn_refund, "确定要申请退款吗？");
            }
            List<PullToRefreshListView> ptrs = new ArrayList<>();
            for (int t : tabs) {
                ptrs.add(pull(ptr(a, t)));
            }
            // the screen closes before the reloads and the refund's reply are due
            c.pause().stop().destroy();
            // The refreshes started before the screen was destroyed must still end.
            waitFor(() -> ptrs.stream().noneMatch(PullToRefreshListView::isRefreshing));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The refund request still reached the backend, even though its reply came after the
        // screen was gone.
        assertEquals("1", row("orders", "order_id", "3").get("refund"));
    }

    @Test
    public void aFailedLoadEndsTheWaitOnEveryTab() {
        // Offline, the first load shows an error toast, and every later tab must still hide its
        // progress bar, or tab's wait would never end.
        withoutNetwork(() -> {
            OrderConfirmation a = open("1");
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
            for (int t = 1; t <= 4; t++) {
                tab(a, t);
            }
        });
    }

    /** The order's detail, opened with the id that a row puts. */
    private static OrderActivity detail(Intent intent) {
        OrderActivity d = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // A non-empty status is the sign that the detail has loaded.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_orders_state).length() > 0);
        return d;
    }

    private static OrderActivity detail(String id) {
        login("1");
        return detail(new Intent().putExtra("id", id));
    }

    /** Clicks a button of the detail and waits until it shows the status. */
    private static void act(OrderActivity d, int button, String status) {
        View v = d.getWindow().getDecorView();
        d.findViewById(button).performClick();
        ((TextView) d.findViewById(R.id.tv_orders_state)).setText("");
        waitFor(() -> text(v, R.id.tv_orders_state).equals(status));
    }

    @Test
    public void rowOpensTheDetailWhoseRefundButtonsWork() {
        OrderConfirmation a = open("1");
        // The clicked row is order 3; its intent is handed straight to detail.
        row(a, 0, 3).findViewById(R.id.relativeLayout2).performClick();
        OrderActivity d = detail(shadowOf(a).getNextStartedActivity());
        View v = d.getWindow().getDecorView();
        assertEquals("已付款，待发货", text(v, R.id.tv_orders_state));
        // Nine fields in one string; the total is 48.00 in goods plus 8.00 freight, giving 56.00.
        assertEquals("2025000003 樱花 13800000001 广东省深圳市南山区科技园1号 48.00 8.00 56.00 余额支付 " + TimeUtils.timesOne("1765021660"),
                String.join(" ", text(v, R.id.tv_num), text(v, R.id.tv_name), text(v, R.id.tv_phone), text(v, R.id.tv_address),
                        text(v, R.id.tv_total_price), text(v, R.id.tv_freight_price), text(v, R.id.tv_payment), text(v, R.id.tv_type), text(v, R.id.tv_pay_time)));
        ListView goods = (ListView) d.findViewById(R.id.goodinfo_listview);
        View item = goods.getAdapter().getView(0, null, goods);
        assertEquals("防晒霜 48.00 x1 无", String.join(" ", text(item, R.id.tv_goods_name), text(item, R.id.tv_goods_price),
                text(item, R.id.tv_goods_num), text(item, R.id.tv_express_number)));
        assertTrue(!shown(v, R.id.tv_lingqian) && shown(v, R.id.btn_apply_refund));
        d.findViewById(R.id.btn_apply_refund).performClick();
        // After applying, the detail swaps in the wait and cancel-refund buttons.
        waitFor(() -> shown(v, R.id.btn_cancel_refund) && shown(v, R.id.btn_apply_refund_wait));
        assertEquals("1", row("orders", "order_id", "3").get("refund"));
        d.findViewById(R.id.btn_cancel_refund).performClick();
        waitFor(() -> shown(v, R.id.btn_apply_refund));
        assertEquals("0", row("orders", "order_id", "3").get("refund"));
    }

    @Test
    public void unpaidDetailPaysOrCancelsAndThenDeletes() {
        row("orders", "order_id", "1").put("balance", "5.00");
        OrderActivity d = detail("1");
        View v = d.getWindow().getDecorView();
        // A 5.00 balance on the order shows as a negative amount.
        assertEquals("￥-5.00", text(v, R.id.tv_lingqian_price));
        // An unpaid order shows no pay time, neither the label nor the value.
        assertTrue(!shown(v, R.id.pay_time) && !shown(v, R.id.tv_pay_time));
        d.findViewById(R.id.btn_to_pay).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("id"));
        act(d, R.id.btn_cancel_order, "已取消");
        // A cancelled order offers delete instead of pay.
        assertTrue(shown(v, R.id.delete_order) && !shown(v, R.id.btn_to_pay));
        act(d, R.id.delete_order, "已取消");
        assertEquals("1", row("orders", "order_id", "1").get("deleted"));
    }

    @Test
    public void shippedDetailShowsLogisticsAndConfirmsReceipt() {
        OrderActivity d = detail("4");
        d.findViewById(R.id.btn_wuliu).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000001", shadowOf(d).getNextStartedActivity().getStringExtra("url"));
        // Confirming receipt switches the status and shows the delete button, as for any completed
        // order.
        act(d, R.id.btn_payment_confirm, "已完成");
        assertTrue(shown(d.getWindow().getDecorView(), R.id.delete_order));
        assertEquals("已完成", row("orders", "order_id", "4").get("order_status"));
    }
}
