/*
 * Drives checkout through the real screens. pay fills the cart and presses pay on the main screen.
 * checkout calls login("1") first, so that press opens SubmitOrdersActivity, then waits for the
 * quote. Each test reads the quote's labels and list rows, changes the express, change amount or
 * address, and presses pay. It then checks toasts, the pay button's enabled state and rows in the
 * server tables. The main field keeps the screen pay opened, so a test can check its cart badge
 * after ordering.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
import com.bradevik.yym.yeyingmei2.activity.SubmitOrdersActivity;
import com.bradevik.yym.yeyingmei2.db.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CheckoutTest extends AppTestBase {
    /**
     * Set by pay and kept so a test can look at the main screen's cart badge after the order is
     * placed.
     */
    private MainActivity main;

    /**
     * Reads a label's text as a String so assertions can compare it with literals; the view must
     * be a TextView or the cast throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Two of goods 1 (store 1) and one of goods 2 (store 2) in the cart tab; then 去结算. */
    private Intent pay() {
        // The cart holds three items across two stores: two of goods 1 and one of goods 2. That is
        // why the count label is awaited at three and the quote later shows two store groups.
        CartTest.putInCart("1", 2);
        CartTest.putInCart("2", 1);
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_cart).performClick();
        // Waiting on the count label makes sure the cart tab has shown its rows before pay is
        // pressed.
        waitFor(() -> text(main.findViewById(R.id.tv_count)).equals("共有3件商品,"));
        main.findViewById(R.id.btn_pay).performClick();
        // Returns whatever the press started, so each caller checks what it expects: the login
        // screen when logged out, the order screen after login.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Checks out logged in and waits for the quote. */
    private SubmitOrdersActivity checkout() {
        // Login comes before pay so the pay press routes to the order screen rather than the login
        // screen.
        login("1");
        Intent intent = pay();
        assertEquals(SubmitOrdersActivity.class.getName(), intent.getComponent().getClassName());
        SubmitOrdersActivity submit = Robolectric.buildActivity(SubmitOrdersActivity.class, intent).setup().get();
        // An empty freight label means the quote has not arrived yet, and every later assertion
        // reads values the quote fills in.
        waitFor(() -> text(submit.findViewById(R.id.tv_total_freight)).length() > 0);
        return submit;
    }

    @Test
    public void checkoutLoggedOutOpensLoginAndEmptyCartIsRefused() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_cart).performClick();
        // With nothing put in the cart the count stays at zero, so the press must be refused with
        // a toast.
        waitFor(() -> text(main.findViewById(R.id.tv_count)).equals("共有0件商品,"));
        main.findViewById(R.id.btn_pay).performClick();
        assertEquals("您还没有选择商品哦！", ShadowToast.getTextOfLatestToast());

        // pay now fills the cart, but this test never logged in, so the press leads to the login
        // screen.
        Intent next = pay();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void quoteShowsDefaultAddressGoodsPerStoreFreightAndTotal() {
        SubmitOrdersActivity submit = checkout();
        assertEquals("樱花公司", text(submit.findViewById(R.id.name_and_address)));
        assertEquals("公司,广东省 深圳市 南山区科技园1号樱花13800000001",
                text(submit.findViewById(R.id.tv_consignee_all)));
        // The goods total of 88.00 is the 54.00 row for two of goods 1 at 27.00 each, plus 34.00
        // for the single goods 2.
        assertEquals("金额：88.00", text(submit.findViewById(R.id.tv_total_price)));
        // Adding this 11.00 freight to 88.00 gives the 99.00 total checked below.
        assertEquals("运费：11.00", text(submit.findViewById(R.id.tv_total_freight)));
        assertEquals("提示：当前可用零钱：20.00元", text(submit.findViewById(R.id.my_lingqian)));
        ExpandableListView list = (ExpandableListView) submit.findViewById(R.id.listView_orders);
        // Four children are two store groups, each followed by its one goods row: child 0 is the
        // first store's header, child 1 its goods row, child 2 the second store's header.
        waitFor(() -> list.getChildCount() == 4);
        // The first store's header shows 6.00 of the 11.00 freight.
        assertEquals("运费:￥6.00", text(list.getChildAt(0).findViewById(R.id.tv_postage)));
        View row = list.getChildAt(1);
        assertEquals("玫瑰精华水", text(row.findViewById(R.id.tv_goods_name)));
        assertEquals("x2", text(row.findViewById(R.id.tv_goods_num)));
        assertEquals("￥54.00", text(row.findViewById(R.id.tv_goods_price_total)));
        assertEquals("美妆旗舰店", text(list.getChildAt(2).findViewById(R.id.tv_store_name)));
        // drawing the rows leaves the quote's total
        assertEquals("合计：￥99.00", text(submit.findViewById(R.id.tv_total)));
    }

    @Test
    public void expressChangesFreightAndTheRulesRefuse() {
        SubmitOrdersActivity submit = checkout();
        // Opening the delivery choice makes the express buttons reachable; picking one asks the
        // server for a new quote.
        submit.findViewById(R.id.Linear_distribution).performClick();
        submit.findViewById(R.id.express_RadioButton05).performClick();
        // The requote is asynchronous, hence the wait; the total becomes 88.00 plus 27.00, which
        // gives the 115.00 checked next.
        waitFor(() -> text(submit.findViewById(R.id.tv_total_freight)).equals("运费：27.00"));
        assertEquals("合计：￥115.00", text(submit.findViewById(R.id.tv_total)));
        ExpandableListView list = (ExpandableListView) submit.findViewById(R.id.listView_orders);
        // The store headers are redrawn from the new quote, so the first store's share rises from
        // 6.00 to 12.00.
        waitFor(() -> list.getChildCount() == 4 && text(list.getChildAt(0).findViewById(R.id.tv_postage)).equals("运费:￥12.00"));

        // Opens the change field; a lone dot is not a valid amount and is refused with a toast.
        submit.findViewById(R.id.Linear_preferential).performClick();
        ((EditText) submit.findViewById(R.id.edit_lingqian)).setText(".");
        submit.findViewById(R.id.tv_pay).performClick();
        assertEquals("请输入正确的零钱金额", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.edit_lingqian)).setText("20.01");
        submit.findViewById(R.id.tv_pay).performClick();
        assertEquals("您没有足够的零钱", ShadowToast.getTextOfLatestToast());

        // Addresses are removed on the server and the change field is emptied. Picking another
        // express then requotes, and the new quote comes back with no address.
        server.table("addresses").clear();
        ((EditText) submit.findViewById(R.id.edit_lingqian)).setText("");
        submit.findViewById(R.id.express_RadioButton06).performClick();
        waitFor(() -> text(submit.findViewById(R.id.name_and_address)).equals("暂无收货地址"));
        submit.findViewById(R.id.tv_pay).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // The orders table still holds six rows, so none of the refused presses added an order.
        assertEquals(6, server.table("orders").size());
    }

    @Test
    public void refusedOrFailedOrderSaysSoAndCanBePlacedAgain() {
        SubmitOrdersActivity submit = checkout();
        // Stock is cut to one after the quote, below the two in the cart, so the refusal comes
        // when pay is pressed.
        row("goods", "goods_id", "1").put("stock", "1");
        submit.findViewById(R.id.tv_pay).performClick();
        waitForToast("库存不足！");
        // After a refusal the pay button is enabled again so the user can retry.
        assertTrue(submit.findViewById(R.id.tv_pay).isEnabled());

        withoutNetwork(() -> {
            // the quote for another express fails; a row is laid out again (its image came)
            submit.findViewById(R.id.express_RadioButton05).performClick();
            ((ExpandableListView) submit.findViewById(R.id.listView_orders)).getChildAt(1).requestLayout();
            // Inside withoutNetwork the requote and the order request both fail.
            submit.findViewById(R.id.tv_pay).performClick();
            waitForToast("网络错误");
        });
        // A network failure, like a refusal, leaves the screen open with pay enabled and no new
        // order on the server.
        assertTrue(submit.findViewById(R.id.tv_pay).isEnabled());
        assertFalse(submit.isFinishing());
        assertEquals(6, server.table("orders").size());
    }

    @Test
    public void placingTheOrderMakesItEmptiesTheCartAndOpensPayment() {
        SubmitOrdersActivity submit = checkout();
        // The badge counts the three items pay put in the cart.
        assertEquals("3", text(main.findViewById(R.id.tv_cart_count)));
        ((EditText) submit.findViewById(R.id.edit_buyer_message)).setText("请尽快发货");
        submit.findViewById(R.id.Linear_preferential).performClick();
        ((EditText) submit.findViewById(R.id.edit_lingqian)).setText("5");
        submit.findViewById(R.id.tv_pay).performClick();
        // no second order while the first is pending
        assertFalse(submit.findViewById(R.id.tv_pay).isEnabled());
        waitFor(submit::isFinishing);

        // The placed order is read as id 7, the same id later handed to the payment screen.
        Map<String, Object> order = row("orders", "order_id", "7");
        assertEquals("待付款", order.get("order_status"));
        assertEquals("请尽快发货", order.get("postscript"));
        // Payable is the 99.00 total minus the 5 of change used, 94.00.
        assertEquals("94.00", order.get("payable_money"));
        assertEquals(2, ((List<?>) order.get("list")).size());
        // Stock of goods 1 drops by the two ordered, to 48.
        assertEquals("48", row("goods", "goods_id", "1").get("stock"));
        // Member 1's change falls from 20.00 to 15.00 by the 5 used.
        assertEquals("15.00", row("members", "member_id", "1").get("lingqian"));
        // After ordering, the local cart database is empty and the badge on the still-open main
        // screen is hidden.
        assertTrue(new DBManager(RuntimeEnvironment.getApplication()).query().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.tv_cart_count).getVisibility());
        Intent next = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrdersSureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("id"));
    }
}
