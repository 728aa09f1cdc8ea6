/*
 * Drives the address screens end to end against the in-process server. Each test logs member 1 in,
 * opens address management from settings and waits for its list. It then adds, edits, deletes or
 * marks addresses while checking the toasts, the list rows and the server's addresses table.
 * Region pickers are worked through their dialogs, whose lists fill from the regions asset only
 * after a handler message, so every step that depends on a reply or a message goes through
 * waitFor. The data checked, such as two addresses for member 1 with the first as default, is what
 * the server holds after its reset.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.AddressActivity;
import com.bradevik.yym.yeyingmei2.activity.AddressManagementActivity;
import com.bradevik.yym.yeyingmei2.activity.SettingActivity;
import com.bradevik.yym.yeyingmei2.bean.MyRegion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

    /**
     * Form fields in the order fill sets them, which is also the order in which saving reports
     * them missing.
     */
    private static final int[] FIELDS = {R.id.et_shipping_address, R.id.et_name, R.id.et_phone,
            R.id.et_postcode, R.id.edit_message_content};

    /** Settings, then address management with its list loaded. */
    private ActivityController<AddressManagementActivity> manager(int rows) {
        login("1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.Lin_address_manager).performClick();
        // The address screen is built from the intent that settings fired, so any extras it passes
        // are kept.
        ActivityController<AddressManagementActivity> c = Robolectric.buildActivity(
                AddressManagementActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        // Waits for the exact row count because the list is filled by a reply that arrives on
        // another thread.
        waitFor(() -> count(c.get()) == rows);
        return c;
    }

    private static int count(AddressManagementActivity m) {
        ListView list = (ListView) m.findViewById(R.id.listView_address);
        // Returns -1 before any adapter is set, so a wait for 0 rows is not met by a list that has
        // not loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View item(AddressManagementActivity m, int position) {
        ListView list = (ListView) m.findViewById(R.id.listView_address);
        // Builds a fresh row view from the adapter, with its click listeners, instead of relying
        // on rows the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AddressActivity open(AddressManagementActivity m, View button) {
        button.performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        return Robolectric.buildActivity(AddressActivity.class, next).setup().get();
    }

    private static void fill(AddressActivity a, String... values) {
        // Passing fewer values than there are fields leaves the remaining fields untouched.
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    /** Opens a region picker and taps the named region in its list. */
    @SuppressWarnings("unchecked")
    private static void pick(AddressActivity a, int picker, String name) {
        a.findViewById(picker).performClick();
        // The regions arrive through a Handler message, so the list stays empty until the looper
        // runs it.
        waitFor(() -> ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist)).getCount() > 0);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        ArrayAdapter<MyRegion> regions = (ArrayAdapter<MyRegion>) list.getAdapter();
        for (int i = 0; i < regions.getCount(); i++) {
            if (regions.getItem(i).getName().equals(name)) {
                // Every row whose name matches is clicked; the assertion below then checks that
                // the picker shows the name.
                list.performItemClick(null, i, i);
            }
        }
        assertEquals(name, text(a.getWindow().getDecorView(), picker));
    }

    private static void pickAll(AddressActivity a, String province, String city, String district) {
        pick(a, R.id.rb_province, province);
        pick(a, R.id.rb_city, city);
        pick(a, R.id.rb_district, district);
    }

    private static void save(AddressActivity a) {
        a.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void settingsOpensTheMembersAddresses() {
        // Member 1's first address is the default. Its address line joins province, city and
        // district with spaces and puts the detail after a semicolon.
        AddressManagementActivity m = manager(2).get();
        View first = item(m, 0);
        assertEquals("公司", text(first, R.id.username));
        assertEquals("13800000001", text(first, R.id.tellphone));
        assertEquals("广东省 深圳市 南山区;科技园1号", text(first, R.id.tv_address_content));
        assertTrue(((RadioButton) first.findViewById(R.id.radio)).isChecked());
        assertFalse(((RadioButton) item(m, 1).findViewById(R.id.radio)).isChecked());
    }

    @Test
    public void addsAnAddressPickedFromTheRegionData() {
        ActivityController<AddressManagementActivity> c = manager(2);
        AddressActivity a = open(c.get(), c.get().findViewById(R.id.RelativeLayout_add));
        fill(a, "仓库", "李雷", "13900000009", "200120", "陆家嘴1号");
        pickAll(a, "上海市", "上海市", "浦东新区");
        save(a);
        waitFor(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new address is the server's third row, with id 3.
        assertEquals("浦东新区", row("addresses", "id", "3").get("county"));
        // Pausing and resuming makes the screen reload its list.
        c.pause().resume();
        waitFor(() -> count(c.get()) == 3);
        assertEquals("上海市 上海市 浦东新区;陆家嘴1号", text(item(c.get(), 2), R.id.tv_address_content));
    }

    @Test
    public void editsAnAddress() {
        AddressManagementActivity m = manager(2).get();
        AddressActivity a = open(m, item(m, 0).findViewById(R.id.edit_address));
        assertEquals("公司", text(a.getWindow().getDecorView(), R.id.et_shipping_address));
        fill(a, "公司", "韩梅梅");
        pickAll(a, "广东省", "深圳市", "南山区");
        // the city again, in the province picked before
        pick(a, R.id.rb_city, "广州市");
        pick(a, R.id.rb_district, "天河区");
        save(a);
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The address_name and city columns show that the edit reached the server.
        assertEquals("韩梅梅", row("addresses", "id", "1").get("address_name"));
        assertEquals("广州市", row("addresses", "id", "1").get("city"));
    }

    @Test
    public void expiredKeyKeepsTheListAndShowsTheServersErrorOnAdd() {
        ActivityController<AddressManagementActivity> c = manager(2);
        AddressActivity a = open(c.get(), c.get().findViewById(R.id.RelativeLayout_add));
        // Dropping every session makes the stored key unknown to the server.
        server.sessions.clear();
        // The reload with the unknown key fails, yet the list keeps its two rows, as the last
        // assertion checks.
        c.pause().resume();
        fill(a, "仓库", "李雷", "13900000009", "200120", "陆家嘴1号");
        pickAll(a, "上海市", "上海市", "浦东新区");
        save(a);
        waitForToast("请先登录");
        // The refused save leaves the form open.
        assertFalse(a.isFinishing());
        assertEquals(2, count(c.get()));
    }

    @Test
    public void setsAnotherAddressAsDefaultAndCloses() {
        AddressManagementActivity m = manager(2).get();
        // Clicking the radio button of the second row makes it the default and closes the screen.
        item(m, 1).findViewById(R.id.radio).performClick();
        waitFor(m::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", row("addresses", "id", "2").get("is_default"));
        assertEquals("0", row("addresses", "id", "1").get("is_default"));
    }

    @Test
    public void deletesAnAddressOnlyAfterConfirmation() {
        AddressManagementActivity m = manager(2).get();
        item(m, 1).findViewById(R.id.delete_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", text(dialog.getWindow().getDecorView(), R.id.textView_content));
        // tv_wait cancels: the dialog closes and the row stays.
        dialog.findViewById(R.id.tv_wait).performClick();
        assertFalse(dialog.isShowing());
        item(m, 1).findViewById(R.id.delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go_now).performClick();
        // After confirming, the list reloads to one row, and the remaining row is the first
        // address.
        waitFor(() -> count(m) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row("addresses", "id", "2"));
        assertEquals("公司", text(item(m, 0), R.id.username));
    }

    @Test
    public void eachMissingFieldOrRegionHasItsToastAndSendsNothing() {
        AddressManagementActivity m = manager(2).get();
        AddressActivity a = open(m, m.findViewById(R.id.RelativeLayout_add));
        String[] values = {"仓库", "李雷", "13900000009", "200120", "陆家嘴1号"};
        String[] toasts = {"请填写收货单位！", "请填写收货人姓名！", "请填写手机号码！", "请填写邮政编码！", "请填写详细地址！"};
        // Each save fails on the first empty field in FIELDS order and that field is then filled,
        // so the five toasts come in order.
        for (int i = 0; i < toasts.length; i++) {
            save(a);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
        save(a);
        assertEquals("请选择省份！", ShadowToast.getTextOfLatestToast());
        // Opening the city picker before choosing a province shows a toast instead of a list.
        a.findViewById(R.id.rb_city).performClick();
        assertEquals("请重新开始选择省份", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.rb_province, "浙江省");
        save(a);
        assertEquals("请选择城市！", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.rb_city, "杭州市");
        save(a);
        assertEquals("请选择区！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // None of the refused saves reached the server.
        assertEquals(2, server.table("addresses").size());
    }

    @Test
    public void editAsksForTheRegionAgainAndShowsTheServersError() {
        AddressManagementActivity m = manager(2).get();
        // RelativeLayout1 opens the edit form for row 2. Saving at once asks for a province, so
        // the form does not carry the region over from the list.
        AddressActivity a = open(m, item(m, 1).findViewById(R.id.RelativeLayout1));
        save(a);
        assertEquals("请选择省份！", ShadowToast.getTextOfLatestToast());
        pickAll(a, "北京市", "北京市", "海淀区");
        // The row is removed on the server between picking and saving, so the save gets the
        // server's error text.
        server.table("addresses").remove(row("addresses", "id", "2"));
        save(a);
        waitFor(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }
}
