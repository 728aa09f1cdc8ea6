/*
 * Tests the money screens: the withdrawal pager grouped by status, cancelling a pending
 * withdrawal, adding, defaulting and deleting payout accounts, the amount checks before a
 * withdrawal, the commission records and the allowance extras. Most tests log in as member 1,
 * drive a screen and wait for its lists or toasts. They then compare both what is shown and the
 * rows the server keeps in its tables, read through row and server.table, so a screen change and
 * its server effect are checked together.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.ApplyForMoneyActivity;
import com.bradevik.yym.yeyingmei2.activity.MyAllowanceActivity;
import com.bradevik.yym.yeyingmei2.activity.MyWithDrawalActivity;
import com.bradevik.yym.yeyingmei2.activity.RecordActivity;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalFirstFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalFourthFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalSecondFragment;
import com.bradevik.yym.yeyingmei2.fragment.CashWithdrawalThirdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class WithdrawalTest extends AppTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The withdrawal list of the pager's page of that class, once it holds that many rows. */
    private static ListView page(MyWithDrawalActivity a, Class<?> type, int rows) {
        ListView[] found = new ListView[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = (ListView) f.getView().findViewById(R.id.listView_drawal);
                }
            }
            return found[0] != null && found[0].getAdapter().getCount() == rows;
        });
        return found[0];
    }

    private static View item(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the accounts and withdrawal screen and waits for the balance and the account rows. */
    private static ApplyForMoneyActivity apply(String balance, int rows) {
        login("1");
        ApplyForMoneyActivity a = Robolectric.buildActivity(ApplyForMoneyActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView_apply_money);
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.TextView09).equals(balance)
                && list.getAdapter().getCount() == rows);
        return a;
    }

    private static void type(ApplyForMoneyActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void addAccount(ApplyForMoneyActivity a, int rows) {
        a.findViewById(R.id.btn_submit).performClick();
        ListView list = (ListView) a.findViewById(R.id.listView_apply_money);
        waitFor(() -> list.getAdapter().getCount() == rows);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsWithdrawalsOnTabsByStatus() {
        login("1");
        MyWithDrawalActivity a = Robolectric.buildActivity(MyWithDrawalActivity.class).setup().get();
        ListView all = page(a, CashWithdrawalFirstFragment.class, 3);
        // The all tab lists the three withdrawals in this order, and only the pending one at index
        // 2, worth 200.00, offers a cancel button.
        String[] states = {"已取消", "已审核", "待审核"};
        for (int i = 0; i < 3; i++) {
            assertEquals(states[i], text(item(all, i), R.id.textview_state));
        }
        View pending = item(all, 2);
        assertEquals("200.00", text(pending, R.id.tv_money));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.btn_cash_cancel).getVisibility());
        assertEquals(View.GONE, item(all, 0).findViewById(R.id.btn_cash_cancel).getVisibility());
        int[] tabs = {R.id.linear_common_problem, R.id.linear_personal_wait_shipped, R.id.linear_purchase_process};
        Class<?>[] pages = {CashWithdrawalSecondFragment.class, CashWithdrawalThirdFragment.class,
                CashWithdrawalFourthFragment.class};
        String[] money = {"200.00", "300.00", "150.00"};
        // Tab i shows one withdrawal whose state is states[2 - i]: tab 0 holds the 待审核 200.00 one,
        // tab 1 the 已审核 300.00 one and tab 2 the 已取消 150.00 one.
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            View only = item(page(a, pages[i], 1), 0);
            assertEquals(money[i], text(only, R.id.tv_money));
            assertEquals(states[2 - i], text(only, R.id.textview_state));
        }
        // tv_set_withdrawal sits outside the list, so it is found from the list's root view;
        // clicking it must start ApplyForMoneyActivity.
        all.getRootView().findViewById(R.id.tv_set_withdrawal).performClick();
        assertEquals(ApplyForMoneyActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelsAPendingWithdrawalAndReturnsTheMoney() {
        login("1");
        MyWithDrawalActivity a = Robolectric.buildActivity(MyWithDrawalActivity.class).setup().get();
        a.findViewById(R.id.linear_common_problem).performClick();
        ListView pending = page(a, CashWithdrawalSecondFragment.class, 1);
        item(pending, 0).findViewById(R.id.btn_cash_cancel).performClick();
        // Waiting for the pending page to empty makes sure the cancel answer arrived and the page
        // reloaded before the tables are read.
        page(a, CashWithdrawalSecondFragment.class, 0);
        // Status 3 marks the cancelled withdrawal, and the 200.00 goes back to the balance:
        // 5000.00 + 200.00 = 5200.00. The test also expects order 1 to read 待付款 afterward.
        assertEquals("3", row("withdrawals", "id", "1").get("status"));
        assertEquals("5200.00", row("members", "member_id", "1").get("user_money"));
        assertEquals("待付款", row("orders", "order_id", "1").get("order_status"));
    }

    @Test
    public void aCancelAnsweredAfterLeavingStillCancels() {
        login("1");
        ActivityController<MyWithDrawalActivity> c = Robolectric.buildActivity(MyWithDrawalActivity.class).setup();
        // The cancel is clicked on row 2, the pending one, and the activity is destroyed at once,
        // so any answer comes after it is gone.
        item(page(c.get(), CashWithdrawalFirstFragment.class, 3), 2).findViewById(R.id.btn_cash_cancel).performClick();
        c.pause().stop().destroy();
        MyWithDrawalActivity again = Robolectric.buildActivity(MyWithDrawalActivity.class).setup().get();
        // A new activity must show row 2 as 已取消 and the server row must hold status 3, so the
        // cancel is not lost with the first activity.
        waitFor(() -> "已取消".equals(text(item(page(again, CashWithdrawalFirstFragment.class, 3), 2), R.id.textview_state)));
        assertEquals("3", row("withdrawals", "id", "1").get("status"));
    }

    @Test
    public void addsAccountsSetsTheDefaultAndDeletesAfterConfirmation() {
        ApplyForMoneyActivity a = apply("5000.00", 1);
        ListView list = (ListView) a.findViewById(R.id.listView_apply_money);
        type(a, R.id.edittxt01, "樱花");
        type(a, R.id.edittxt02, "6222020000000002");
        type(a, R.id.edittxt03, "6222020000000002");
        type(a, R.id.edittxt04, "工商银行");
        type(a, R.id.edittxt05, "深圳福田支行");
        addAccount(a, 2);
        a.findViewById(R.id.radio_button2).performClick();
        // Choosing radio_button2 hides the card form in RelativeLayout3; the account added next
        // reads as 微信提现.
        assertEquals(View.GONE, a.findViewById(R.id.RelativeLayout3).getVisibility());
        type(a, R.id.edittxt1, "sakura_wx");
        type(a, R.id.edittxt2, "sakura_wx");
        addAccount(a, 3);
        a.findViewById(R.id.radio_button3).performClick();
        type(a, R.id.edittxt3, "sakura@alipay.example");
        type(a, R.id.edittxt4, "sakura@alipay.example");
        addAccount(a, 4);
        String[] rows = {"银联卡提现招商银行:6225880000000001", "银联卡提现工商银行:6222020000000002",
                "微信提现:sakura_wx", "支付宝提现:sakura@alipay.example"};
        for (int i = 0; i < 4; i++) {
            assertEquals(rows[i], text(item(list, i), R.id.tv_address_content));
        }
        // Accounts have ids 1 to 4 in row order, so the radio of row 2 makes account 3 the default
        // and account 1 loses it.
        item(list, 2).findViewById(R.id.radio).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", row("accounts", "id", "3").get("is_default"));
        assertEquals("0", row("accounts", "id", "1").get("is_default"));
        // Clicking row 1, account 2, asks before deleting: tv_wait closes the dialog and keeps all
        // four accounts, tv_go_now deletes it.
        list.performItemClick(item(list, 1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wait).performClick();
        assertEquals(4, server.table("accounts").size());
        list.performItemClick(item(list, 1), 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_now).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row("accounts", "id", "2"));
    }

    @Test
    public void aGoodAmountBecomesAPendingWithdrawal() {
        // A second, non-default account copied from account 1, so the request must pick the
        // default one: bank_id is expected to be 1.
        Map<String, Object> other = new HashMap<>(row("accounts", "id", "1"));
        other.put("id", "2");
        other.put("is_default", "0");
        server.table("accounts").add(other);
        ApplyForMoneyActivity a = apply("5000.00", 2);
        type(a, R.id.edittext12, "500");
        a.findViewById(R.id.tv_add).performClick();
        // The screen closes itself on success; the new withdrawal gets id 4 after the three
        // already kept, and 5000.00 - 500.00 leaves 4500.00.
        waitFor(a::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("500.00", row("withdrawals", "id", "4").get("money"));
        assertEquals("1", row("withdrawals", "id", "4").get("status"));
        assertEquals("1", row("withdrawals", "id", "4").get("bank_id"));
        assertEquals("4500.00", row("members", "member_id", "1").get("user_money"));
    }

    @Test
    public void amountsUnder100Over2000OrOverTheBalanceAreRefused() {
        // The balance is lowered before the screen opens so it shows 150.00.
        row("members", "member_id", "1").put("user_money", "150.00");
        ApplyForMoneyActivity a = apply("150.00", 1);
        // 99 is under the minimum, 2001 over the maximum, an empty amount counts as under the
        // minimum, and 160 passes both limits but exceeds the 150.00 balance.
        String[][] cases = {{"99", "至少提现金额100元"}, {"2001", "至大提现金额2000元"}, {"", "至少提现金额100元"}, {"160", "余额不足！"}};
        for (String[] c : cases) {
            type(a, R.id.edittext12, c[0]);
            a.findViewById(R.id.tv_add).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refusals closes the screen or adds a withdrawal, so the table still holds
        // its three rows.
        assertFalse(a.isFinishing());
        assertEquals(3, server.table("withdrawals").size());
    }

    @Test
    public void commissionRecordsShowTheTotalAndEachRecord() {
        login("1");
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listView_record);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("42.50", text(a.getWindow().getDecorView(), R.id.tv_money));
        View other = item(list, 0);
        View sale = item(list, 1);
        assertEquals("2025000004", text(other, R.id.tv_order_num));
        assertEquals("12.50", text(other, R.id.tv_pv));
        assertEquals("其他", text(other, R.id.tv_type));
        assertEquals("冻结", text(other, R.id.tv_commission_status));
        assertEquals(Color.BLUE, ((TextView) other.findViewById(R.id.tv_commission_status)).getCurrentTextColor());
        assertEquals("分销", text(sale, R.id.tv_type));
        assertEquals("可用", text(sale, R.id.tv_commission_status));
        assertEquals(Color.RED, ((TextView) sale.findViewById(R.id.tv_commission_status)).getCurrentTextColor());
    }

    @Test
    public void allowanceShowsTheTwoAmountsItIsGiven() {
        // The test does not log in and passes both amounts as string extras, which must be shown
        // unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAllowanceActivity.class)
                .putExtra("user_money", "5000.00").putExtra("count_money", "320.50");
        MyAllowanceActivity a = Robolectric.buildActivity(MyAllowanceActivity.class, intent).setup().get();
        assertEquals("5000.00", text(a.getWindow().getDecorView(), R.id.tv_user_money));
        assertEquals("320.50", text(a.getWindow().getDecorView(), R.id.tv_count_money));
    }
}
