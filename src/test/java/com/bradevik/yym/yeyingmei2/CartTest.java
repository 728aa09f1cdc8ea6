/*
 * Checks the shopping cart. Quantities live in a local database reached through DBManager and
 * CartDB, while goods, prices, stores and stock come from the in-process server's goods table.
 * Tests fill the cart either by clicking + on the goods tab, which waits for a stock reply, or
 * directly with putInCart. They then open the cart tab in MainActivity and check counts, totals,
 * store grouping, the quantity controls and deletion. Row views are built fresh from the adapter,
 * so their click listeners work without the list laying them out.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.bean.CartInfo;
import com.bradevik.yym.yeyingmei2.bean.GoodsCart;
import com.bradevik.yym.yeyingmei2.db.CartDB;
import com.bradevik.yym.yeyingmei2.db.DBManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The quantity of the goods in the local cart, 0 when the goods is absent.
     */
    private static int inCart(String goodsId) {
        return new DBManager(RuntimeEnvironment.getApplication()).querynum(goodsId);
    }

    /** Puts a goods into the local cart n times, as the goods tab's + does. */
    static void putInCart(String goodsId, int n) {
        Gson gson = new Gson();
        // The server's goods row becomes a CartInfo through a JSON round trip, so the row's field
        // names must match CartInfo's.
        CartInfo cart = gson.fromJson(gson.toJson(row("goods", "goods_id", goodsId)), CartInfo.class);
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        for (int i = 0; i < n; i++) {
            // Each increaseNum adds one unit, so n calls give a quantity of n.
            db.increaseNum(cart);
        }
    }

    /** Shows the cart tab and waits until it shows the count. */
    private void openCart(String count) {
        main.findViewById(R.id.tab_cart).performClick();
        // Waits for both conditions: the progress bar hides once loading ends, and the count line
        // shows the expected total.
        waitFor(() -> main.findViewById(R.id.progressBar_cart).getVisibility() == View.GONE
                && text(R.id.tv_count).equals(count));
    }

    /** The view of a cart row, with its listeners, as the list draws it. */
    private View cartRow(int group, int child) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView_cart);
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Clicks + on the goods tab and waits for the stock reply. */
    private void plusOnGoodsTab(int position, String goodsId) {
        main.findViewById(R.id.tab_goods).performClick();
        // Runs the tab switch before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridView1);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        int before = inCart(goodsId);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_icon_jia).performClick();
        // The + click is checked against stock on the server, so the cart changes only after the
        // reply.
        waitFor(() -> inCart(goodsId) == before + 1);
    }

    @Test
    public void goodsFromTheGoodsTabShowGroupedByStore() {
        main = Robolectric.setupActivity(MainActivity.class);
        // An empty cart shows the empty layout and hides the pay bar.
        openCart("共有0件商品,");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_null).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_pay_bar).getVisibility());

        plusOnGoodsTab(0, "1");
        plusOnGoodsTab(0, "1");
        plusOnGoodsTab(1, "2");
        openCart("共有3件商品,");
        assertEquals(View.GONE, main.findViewById(R.id.layout_null).getVisibility());
        // 88.00 is 2 × 27.00 for goods 1 plus the single unit of goods 2, so goods 2 must be
        // priced 34.00.
        assertEquals("总计：￥88.00", text(R.id.tv_total));
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listView_cart);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // There is one group per store, with goods 1 in the first.
        assertEquals("樱花自营店", list.getExpandableListAdapter().getGroup(0));
        assertEquals("美妆旗舰店", list.getExpandableListAdapter().getGroup(1));
        View row = cartRow(0, 0);
        assertEquals("玫瑰精华水", text(row, R.id.tv_goods_name));
        assertEquals("￥27.00", text(row, R.id.tv_goods_price));
        // The row total is the unit price times the quantity: 27.00 × 2.
        assertEquals("￥54.00", text(row, R.id.tv_goods_price_total));
        assertEquals("2", text(row, R.id.btn_cart_num_edit));
    }

    @Test
    public void cartTabShowsTheItemCountAndFollowsChanges() {
        main = Robolectric.setupActivity(MainActivity.class);
        View count = main.findViewById(R.id.tv_cart_count);
        // The tab badge is hidden while the cart is empty.
        assertEquals(View.GONE, count.getVisibility());
        plusOnGoodsTab(0, "1");
        plusOnGoodsTab(0, "1");
        plusOnGoodsTab(1, "2");
        assertEquals("3", text(R.id.tv_cart_count));
        openCart("共有3件商品,");
        cartRow(0, 0).findViewById(R.id.btn_cart_reduce).performClick();
        // Reducing a quantity in the cart also updates the tab badge.
        waitFor(() -> text(R.id.tv_cart_count).equals("2"));
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void plusMinusAndPickerSetTheQuantity() {
        putInCart("3", 1); // stock 2
        main = Robolectric.setupActivity(MainActivity.class);
        openCart("共有1件商品,");
        // Goods 3 has 2 in stock, so the first + succeeds and the second is refused with a toast,
        // leaving the quantity at 2.
        cartRow(0, 0).findViewById(R.id.btn_cart_add).performClick();
        waitFor(() -> text(R.id.tv_count).equals("共有2件商品,"));
        cartRow(0, 0).findViewById(R.id.btn_cart_add).performClick();
        waitFor(() -> "库存不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, inCart("3"));
        cartRow(0, 0).findViewById(R.id.btn_cart_reduce).performClick();
        waitFor(() -> text(R.id.tv_count).equals("共有1件商品,"));

        // the picker starts at the row's quantity: confirming without a pick keeps it
        cartRow(0, 0).findViewById(R.id.btn_cart_num_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals(1, inCart("3"));
        cartRow(0, 0).findViewById(R.id.btn_cart_num_edit).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView picker = (ListView) popup.getContentView().findViewById(R.id.list);
        // Position 4 sets the quantity to 5, so the picker's values start at 1.
        picker.performItemClick(null, 4, 4);
        popup.getContentView().findViewById(R.id.confirm).performClick();
        waitFor(() -> text(R.id.tv_count).equals("共有5件商品,"));
        assertEquals(5, inCart("3"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        putInCart("1", 1);
        putInCart("2", 1);
        main = Robolectric.setupActivity(MainActivity.class);
        openCart("共有2件商品,");
        cartRow(0, 0).findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message view is found under its content root.
        assertEquals("确认删除吗？", text(dialog.findViewById(android.R.id.content), R.id.textView_content));
        dialog.findViewById(R.id.tv_wait).performClick();
        // Cancelling leaves goods 1 in the cart.
        assertEquals(1, inCart("1"));
        cartRow(0, 0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_now).performClick();
        waitFor(() -> text(R.id.tv_count).equals("共有1件商品,"));
        assertEquals("删除商品成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, inCart("1"));
        // Only the second store's group is left, so goods 1 was the only goods of 樱花自营店.
        assertEquals("美妆旗舰店", ((ExpandableListView) main.findViewById(R.id.listView_cart))
                .getExpandableListAdapter().getGroup(0));
    }

    @Test
    public void cartDbAddsChangesAndDeletesOneRow() {
        CartDB cartDB = CartDB.getInstance(RuntimeEnvironment.getApplication());
        for (String id : new String[]{"1", "3"}) {
            // Goods 1 and 3 are inserted with a quantity of 1 each, converted from the server rows
            // through JSON.
            GoodsCart goods = new Gson().fromJson(new Gson().toJson(row("goods", "goods_id", id)), GoodsCart.class);
            goods.setNumber(1);
            assertEquals(true, cartDB.insertCart(goods));
        }
        // The first row returned is goods 1, as the inCart checks that follow confirm.
        GoodsCart first = cartDB.queryCart().get(0);
        first.setNumber(4);
        assertEquals(true, cartDB.updeteCart(first));
        // CartDB's update is read back through DBManager, so both classes work on the same cart
        // data.
        assertEquals(4, inCart("1"));
        assertEquals(true, cartDB.deleteCart(first));
        assertEquals(0, inCart("1"));
        assertEquals(1, inCart("3")); // same store, stays
    }
}
