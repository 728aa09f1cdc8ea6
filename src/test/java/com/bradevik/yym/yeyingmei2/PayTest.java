/*
 * Robolectric tests of paying an unpaid order from the account balance, and of the top-up screens
 * reached when the balance falls short. open logs member 1 in, builds the order confirmation
 * screen and blocks until price and balance have loaded; pay then drives the pay-password dialog.
 * Each test checks both what the screens show and the orders and members rows afterwards, so a row
 * may change only on a successful payment. The top-up tests build WantPayActivity directly and
 * follow the intent it starts into MethodPaymentActivity.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.MethodPaymentActivity;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
import com.bradevik.yym.yeyingmei2.activity.WantPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTestBase {

    /**
     * Casts any view to TextView and reads its text as a String; a view of another type fails with
     * ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens the order as checkout and the order lists do, and waits for the order and the balance. */
    private OrdersSureActivity open(String id) {
        // Member 1 is logged in for every order opened here, so orders 1 and 2 are read with that
        // member's key and balance.
        login("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersSureActivity.class).putExtra("id", id);
        OrdersSureActivity sure = Robolectric.buildActivity(OrdersSureActivity.class, intent).setup().get();
        // Price and balance load after setup, so the wait needs both to be non-empty; clicking pay
        // earlier could test a screen with no balance yet.
        waitFor(() -> text(sure.findViewById(R.id.tv_price)).length() > 0
                && text(sure.findViewById(R.id.tv_balance)).length() > 0);
        return sure;
    }

    /** Opens the pay-password dialog and submits the password. */
    private Dialog pay(OrdersSureActivity sure, String password) {
        sure.findViewById(R.id.btn_pay).performClick();
        // The dialog opened by the pay click is taken as the latest one, so nothing may open
        // another dialog between these two lines.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_pay_psd)).setText(password);
        // Submit is clicked without waiting; callers wait themselves for a toast, for the
        // finishing state or for a newer dialog.
        dialog.findViewById(R.id.edit_sub).performClick();
        return dialog;
    }

    @Test
    public void showsTheUnpaidOrder() {
        OrdersSureActivity sure = open("2");
        assertEquals("订单编号：2025000002", text(sure.findViewById(R.id.tv_order_sn)));
        // 34.00 times 2 is 68.00, yet the payable amount asserted next is 76.00, so the price line
        // is not the goods total alone.
        assertEquals("保湿面霜  ￥34.00  x2", text(sure.findViewById(R.id.tv_goods)));
        assertEquals("应付金额：￥76.00", text(sure.findViewById(R.id.tv_price)));
    }

    @Test
    public void paysFromTheBalanceWithThePayPassword() {
        OrdersSureActivity sure = open("1");
        sure.findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.edit_pay_psd);
        // Five digits leave submit disabled and six enable it, so the button follows the password
        // length.
        password.setText("66666");
        assertFalse(dialog.findViewById(R.id.edit_sub).isEnabled());
        password.setText("666666");
        assertTrue(dialog.findViewById(R.id.edit_sub).isEnabled());
        dialog.findViewById(R.id.edit_sub).performClick();
        waitFor(sure::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已付款，待发货", row("orders", "order_id", "1").get("order_status"));
        // The balance drops from 5000.00 to 4965.00, so order 1 costs 35.00.
        assertEquals("4965.00", row("members", "member_id", "1").get("user_money"));
    }

    @Test
    public void wrongPayPasswordPaysNothing() {
        OrdersSureActivity sure = open("1");
        // The dialog stays usable after a refused password, so the same submit button is clicked
        // again below.
        Dialog dialog = pay(sure, "123456");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sure.isFinishing());
        // a network failure is told too
        withoutNetwork(() -> {
            // The same dialog is reused offline; the row checks after the block show that neither
            // failure changed the order or the balance.
            dialog.findViewById(R.id.edit_sub).performClick();
            waitForToast("网络错误");
        });
        assertEquals("待付款", row("orders", "order_id", "1").get("order_status"));
        assertEquals("5000.00", row("members", "member_id", "1").get("user_money"));
    }

    @Test
    public void shortBalanceOffersTopUp() {
        // The row is changed before open, so the order screen is expected to load a 30.00 balance,
        // below the 35.00 that order 1 costs.
        row("members", "member_id", "1").put("user_money", "30.00");
        OrdersSureActivity sure = open("1");
        Dialog dialog = pay(sure, "666666");
        // The password dialog was the latest one; waiting until another dialog is latest catches
        // the short-balance notice.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", text(info.findViewById(R.id.textView_content)));
        info.findViewById(R.id.tv_go_now).performClick();
        Intent next = shadowOf(sure).getNextStartedActivity();
        assertEquals(WantPayActivity.class.getName(), next.getComponent().getClassName());
        WantPayActivity want = Robolectric.buildActivity(WantPayActivity.class, next).setup().get();
        // Grid position 1 is the preset that the top-up test below expects to send a price of 200.
        shadowOf((GridView) want.findViewById(R.id.gridview_wantpay)).performItemClick(1);
        want.findViewById(R.id.weixin_pay).performClick();
        MethodPaymentActivity method = Robolectric.buildActivity(MethodPaymentActivity.class,
                shadowOf(want).getNextStartedActivity()).setup().get();
        // On this path the balance line is expected empty, while topUp, which gives
        // WantPayActivity a user_money extra, expects it shown.
        assertEquals("", text(method.findViewById(R.id.tv_balance)));
        assertEquals("待付款", row("orders", "order_id", "1").get("order_status"));
        assertEquals("30.00", row("members", "member_id", "1").get("user_money"));
    }

    /**
     * Builds the top-up screen with a 5000.00 balance, clicks a grid item, optionally types a
     * custom amount, then clicks the pay-way view whose id is given as way, and returns the intent
     * that click started, or null if none.
     */
    private Intent topUp(int position, String custom, int way) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WantPayActivity.class).putExtra("user_money", "5000.00");
        WantPayActivity want = Robolectric.buildActivity(WantPayActivity.class, intent).setup().get();
        assertEquals("5000.00", text(want.findViewById(R.id.tv_account_balance_num1)));
        shadowOf((GridView) want.findViewById(R.id.gridview_wantpay)).performItemClick(position);
        EditText amount = (EditText) want.findViewById(R.id.tv_account_balance_num2);
        if (custom != null) {
            // A custom amount can be typed only if the field is enabled after the pick; position 8
            // is the item the custom-amount test uses.
            assertTrue(amount.isEnabled());
            amount.setText(custom);
        }
        want.findViewById(way).performClick();
        return shadowOf(want).getNextStartedActivity();
    }

    @Test
    public void topUpIsNotPaidAndTheBalanceStays() {
        Intent next = topUp(1, null, R.id.weixin_pay);
        // The price travels as the string "200", not as a number.
        assertEquals("200", next.getStringExtra("price"));
        MethodPaymentActivity method = Robolectric.buildActivity(MethodPaymentActivity.class, next).setup().get();
        assertEquals("充值金额：￥200", text(method.findViewById(R.id.tv_price)));
        assertEquals("微信支付", text(method.findViewById(R.id.tv_pay_name)));
        assertEquals("账户余额：￥5000.00", text(method.findViewById(R.id.tv_balance)));
        // Pressing pay reports the top-up as unpaid, and the members row confirms that nothing was
        // credited.
        method.findViewById(R.id.btn_pay).performClick();
        assertEquals("充值未支付，余额不变", text(method.findViewById(R.id.tv_result)));
        assertEquals("5000.00", row("members", "member_id", "1").get("user_money"));
    }

    @Test
    public void customAmountGoesToAlipay() {
        Intent next = topUp(8, "350", R.id.alipay_pay);
        assertEquals("350", next.getStringExtra("price"));
        // The Alipay view sends pay_name "1" and passes the balance on unchanged as user_money.
        assertEquals("1", next.getStringExtra("pay_name"));
        assertEquals("5000.00", next.getStringExtra("user_money"));
    }
}
