/*
 * Robolectric tests of account and security: the masked summary, changing the login and pay
 * passwords, SMS-code find-back flows, changing the phone and binding an email. security logs a
 * member in and waits for the masked phone; open clicks a row and started builds the next screen
 * from the exact intent the previous screen started, so extras pass along each hop. verify and
 * submit type into the find-back and password forms, while logsIn and member check the outcome by
 * logging in again or reading the members row. Several tests check that a set-password screen
 * refuses a use without a passed SMS check, or a second use after one.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.bradevik.yym.yeyingmei2.activity.AccountAndSecurityActivity;
import com.bradevik.yym.yeyingmei2.activity.FindBackPWD;
import com.bradevik.yym.yeyingmei2.activity.FindBackPayPwdActivity;
import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.OrdersSureActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdateEmailActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdateMobilePhoneActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdateOriginalPWDActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdateOriginalPayPwdActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdatePWDActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdatePayPwdActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SecurityTest extends AppTestBase {

    /** Opens account and security for the member, as the box does, and waits for its state. */
    private static AccountAndSecurityActivity security(String member) {
        login(member);
        AccountAndSecurityActivity a = Robolectric.setupActivity(AccountAndSecurityActivity.class);
        // "****" appears only once the masked phone is written; a member without a mobile never
        // shows it, so the no-mobile test waits on the password line instead.
        waitFor(() -> text(a, R.id.tv_phone_number).contains("****"));
        return a;
    }

    /** Starts the screen that the activity started, with the intent it gave. */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // The started intent must target screen before the screen is built from it; if nothing was
        // started, next is null and the test fails with NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Clicks the view with this id on from and builds the screen that the click started.
     */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return started(from, screen);
    }

    /** On a find-back screen: sends the code to the phone, types it and goes on. */
    private static void verify(Activity a, String phone, String template) {
        // Types the phone, asks for a code, types the code that server generated for this phone
        // and template, then clicks next; the caller waits for the outcome.
        type(a, R.id.ed_binding_phone, phone);
        a.findViewById(R.id.get_code).performClick();
        waitForToast("验证码已发送");
        type(a, R.id.ed_phone_code, server.smsCode(phone, template));
        a.findViewById(R.id.next_sub).performClick();
    }

    private static void submit(Activity a, String old, String password, String again) {
        // Screens reached after a passed SMS check have no old-password field, so callers pass
        // null for old.
        if (old != null) {
            type(a, R.id.ed_original_pwd, old);
        }
        type(a, R.id.ed_new_pwd, password);
        type(a, R.id.ed_confirm_pwd, again);
        a.findViewById(R.id.update_pwd_sub).performClick();
    }

    /** Whether login.html takes member 1's password on the login screen. */
    private static boolean logsIn(String password) {
        // Clearing toasts first lets the wait below see only the toast of this login attempt,
        // whether it succeeds or is refused.
        ShadowToast.reset();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_username, "13800000001");
        type(login, R.id.edit_psw, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A successful login finishes the login screen; a refused one leaves it open.
        return login.isFinishing();
    }

    private static Object member(String id, String field) {
        return row("members", "member_id", id).get(field);
    }

    @Test
    public void showsMaskedPhonePasswordsAndEmailState() {
        AccountAndSecurityActivity a = security("1");
        // 13800000001 keeps its first three and last four digits: 138****0001.
        assertEquals("138****0001", text(a, R.id.tv_phone_number));
        assertEquals("******", text(a, R.id.tv_psw));
        assertEquals("******", text(a, R.id.tv_paypsw));
        assertEquals("已绑定", text(a, R.id.tv_email));
        // The verification tag is hidden for both members here, whether or not an email is bound.
        assertEquals(View.GONE, a.findViewById(R.id.tv_is_renz).getVisibility());
        AccountAndSecurityActivity b = security("2");
        assertEquals("未设置", text(b, R.id.tv_paypsw));
        assertEquals("未设置", text(b, R.id.tv_email));
        assertEquals(View.GONE, b.findViewById(R.id.tv_is_renz).getVisibility());
    }

    @Test
    public void accountWithoutMobileOrWithAnExpiredKeyStillOpens() {
        // A null mobile must not stop the screen: the phone line and both find-back screens are
        // expected to show empty text.
        row("members", "member_id", "2").put("mobile", null);
        login("2");
        AccountAndSecurityActivity a = Robolectric.setupActivity(AccountAndSecurityActivity.class);
        waitFor(() -> text(a, R.id.tv_psw).equals("******"));
        assertEquals("", text(a, R.id.tv_phone_number));
        assertEquals("", text(open(a, R.id.lin_pay_psw, FindBackPayPwdActivity.class), R.id.tv_myphone));
        UpdatePWDActivity u = open(a, R.id.lin_login_psw, UpdatePWDActivity.class);
        assertEquals("", text(open(u, R.id.to_find_pwd, FindBackPWD.class), R.id.tv_myphone));

        // Clearing the server's sessions leaves the key the app holds unknown to the server, so
        // the password change is refused with the login prompt.
        server.sessions.clear();
        AccountAndSecurityActivity b = Robolectric.setupActivity(AccountAndSecurityActivity.class);
        submit(open(b, R.id.lin_login_psw, UpdatePWDActivity.class), "123456", "abc123", "abc123");
        waitForToast("请先登录");
        // The screen opened with that key still shows no phone.
        assertEquals("", text(b, R.id.tv_phone_number));
    }

    @Test
    public void changesLoginPasswordWithTheOldOne() {
        UpdatePWDActivity u = open(security("1"), R.id.lin_login_psw, UpdatePWDActivity.class);
        // Three submissions in order: a wrong old password, a mismatched confirmation, then
        // success; each refusal leaves the screen open for the next try.
        submit(u, "000000", "abc123", "abc123");
        waitForToast("原密码错误");
        submit(u, "123456", "abc123", "abc999");
        waitForToast("两次输入的密码不一致");
        submit(u, "123456", "abc123", "abc123");
        waitFor(u::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Afterwards the old password no longer logs in and the new one does, both checked through
        // the login screen.
        assertFalse(logsIn("123456"));
        assertTrue(logsIn("abc123"));
    }

    @Test
    public void forgotLoginPasswordSetsANewOneAfterSmsCode() {
        UpdatePWDActivity u = open(security("1"), R.id.lin_login_psw, UpdatePWDActivity.class);
        FindBackPWD find = open(u, R.id.to_find_pwd, FindBackPWD.class);
        // The find-back screen shows the masked phone passed along by the screens before it.
        assertEquals("138****0001", text(find, R.id.tv_myphone));
        verify(find, "13800000001", "zt_pwdlogin");
        waitFor(find::isFinishing);
        // A passed check finishes the find-back screen and starts the set-password screen, which
        // asks for no old password.
        UpdateOriginalPWDActivity set = started(find, UpdateOriginalPWDActivity.class);
        submit(set, null, "abc123", "abc123");
        waitFor(set::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // The members row holds the new password as typed.
        assertEquals("abc123", member("1", "password"));
    }

    @Test
    public void findBackRefusesOtherPhoneWrongCodeAndASecondSet() {
        login("1");
        // The bound phone is given as the mobile extra, so the different number used below is
        // refused before any code check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindBackPWD.class).putExtra("mobile", "13800000001");
        FindBackPWD find = Robolectric.buildActivity(FindBackPWD.class, intent).setup().get();
        verify(find, "13800000002", "zt_pwdlogin");
        waitForToast("手机号与绑定的手机号不一致");
        // A code is sent for the bound phone, so the next attempt gets as far as the code
        // comparison, where "000000" is refused.
        server.sendSms("13800000001", "zt_pwdlogin");
        type(find, R.id.ed_binding_phone, "13800000001");
        type(find, R.id.ed_phone_code, "000000");
        find.findViewById(R.id.next_sub).performClick();
        waitForToast("验证码错误");
        assertFalse(find.isFinishing());
        // no password without a passed check
        UpdateOriginalPWDActivity set = Robolectric.setupActivity(UpdateOriginalPWDActivity.class);
        submit(set, null, "abc123", "abc123");
        waitForToast("请先验证手机");
        assertEquals("123456", member("1", "password"));
    }

    @Test
    public void memberWithoutPayPasswordSetsOneAfterSmsCode() {
        FindBackPayPwdActivity find = open(security("2"), R.id.lin_pay_psw, FindBackPayPwdActivity.class);
        verify(find, "13800000002", "zt_pwdpay");
        waitFor(find::isFinishing);
        UpdateOriginalPayPwdActivity set = started(find, UpdateOriginalPayPwdActivity.class);
        // Five digits are refused; the pay password must have six.
        submit(set, null, "12345", "12345");
        waitForToast("支付密码须为6位数字");
        submit(set, null, "112233", "112233");
        waitFor(set::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", member("2", "password_pay"));
        // The same screen is used again after success and refused, so one passed check allows one
        // set only.
        submit(set, null, "445566", "445566");
        waitForToast("请先验证手机");
    }

    @Test
    public void changesPayPasswordThenPaysWithTheNewOne() {
        UpdatePayPwdActivity u = open(security("1"), R.id.lin_pay_psw, UpdatePayPwdActivity.class);
        // 123456 is member 1's login password, not the pay password, so it is refused; 666666 is
        // the pay password that PayTest uses.
        submit(u, "123456", "112233", "112233");
        waitForToast("原支付密码错误");
        submit(u, "666666", "112233", "112233");
        waitFor(u::isFinishing);
        assertEquals("支付密码修改成功", ShadowToast.getTextOfLatestToast());

        // Member 1 is still logged in from security, and the payment below succeeds only with the
        // new pay password.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdersSureActivity.class).putExtra("id", "1");
        OrdersSureActivity sure = Robolectric.buildActivity(OrdersSureActivity.class, intent).setup().get();
        waitFor(() -> text(sure, R.id.tv_balance).length() > 0 && text(sure, R.id.tv_price).length() > 0);
        sure.findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_pay_psd)).setText("112233");
        dialog.findViewById(R.id.edit_sub).performClick();
        waitFor(sure::isFinishing);
        assertEquals("已付款，待发货", row("orders", "order_id", "1").get("order_status"));
    }

    @Test
    public void changesPhoneWithCodeSentToTheNewNumber() {
        UpdateMobilePhoneActivity u = open(security("1"), R.id.lin_phone, UpdateMobilePhoneActivity.class);
        assertEquals("138****0001", text(u, R.id.now_phoneCode));
        type(u, R.id.binding_cellphone, "13900000001");
        // The code is requested for the new number with the zt_phone template, and afterwards the
        // row holds that number.
        u.findViewById(R.id.update_button_getcode_id).performClick();
        waitForToast("验证码已发送");
        type(u, R.id.binging_code, server.smsCode("13900000001", "zt_phone"));
        u.findViewById(R.id.update_phone_sub).performClick();
        waitFor(u::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000001", member("1", "mobile"));
    }

    @Test
    public void phoneChangeRefusesWrongCodeAndATakenNumber() {
        login("1");
        UpdateMobilePhoneActivity u = Robolectric.setupActivity(UpdateMobilePhoneActivity.class);
        // With the phone field empty, the request is refused with a toast at once, before any
        // network call.
        u.findViewById(R.id.update_button_getcode_id).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(u, R.id.binding_cellphone, "13800000002");
        type(u, R.id.binging_code, "000000");
        // The wrong code is refused first; with a valid code for 13800000002, member 2's number,
        // the change is refused as already bound.
        u.findViewById(R.id.update_phone_sub).performClick();
        waitForToast("验证码错误");
        // sendSms returns the code it generated, which is typed straight in.
        type(u, R.id.binging_code, server.sendSms("13800000002", "zt_phone"));
        u.findViewById(R.id.update_phone_sub).performClick();
        waitForToast("该手机号已被绑定");
        assertFalse(u.isFinishing());
        assertEquals("13800000001", member("1", "mobile"));
    }

    @Test
    public void bindsEmailOnlyWithTheAgreement() {
        UpdateEmailActivity u = open(security("2"), R.id.lin_email, UpdateEmailActivity.class);
        // The agreement link opens the web view with exactly the terms URL asserted below.
        u.findViewById(R.id.textView2).performClick();
        Intent terms = shadowOf(u).getNextStartedActivity();
        assertEquals(YYMWebViewByUrlActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("http://wx.shop.example//yymobile@20160110.php/Page/services.html?ajax=1&mark=infos",
                terms.getStringExtra("url"));

        type(u, R.id.binding_email, "momo");
        ((Spinner) u.findViewById(R.id.spinner_email)).setSelection(4);
        CheckBox agree = (CheckBox) u.findViewById(R.id.btn_check);
        agree.setChecked(false);
        // Unchecking the box disables submit, yet performClick still runs the listener, which
        // refuses with the agreement prompt.
        assertFalse(u.findViewById(R.id.update_email_sub).isEnabled());
        u.findViewById(R.id.update_email_sub).performClick();
        assertEquals("请同意我们的服务", ShadowToast.getTextOfLatestToast());

        agree.setChecked(true);
        u.findViewById(R.id.update_email_sub).performClick();
        waitFor(u::isFinishing);
        assertEquals("邮箱绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("momo@163.com", member("2", "email"));
        // After binding, a freshly opened summary for member 2 shows the email as not verified.
        assertEquals("未认证", text(security("2"), R.id.tv_is_renz));
    }
}
