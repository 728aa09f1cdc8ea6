/*
 * Tests login, registration and password reset through their screens against the test server.
 * logIn types both fields and presses login, returning the screen so a test can wait for it to
 * finish. openFromLogin follows a link from the login screen as a user would. sessionMember turns
 * the session key the app saved in its userInfo preferences into the member id the server holds
 * for that session, which proves who is logged in. Codes sent by SMS are read back from the server
 * with smsCode.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.ForgotPasswordActivity;
import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.UserRegisterActivity;
import com.bradevik.yym.yeyingmei2.activity.YYMWebViewByUrlActivity;
import com.bradevik.yym.yeyingmei2.choosecountry.CountryActivity;
import com.bradevik.yym.yeyingmei2.choosecountry.CountrySortModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    private static LoginActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edit_username, username);
        type(login, R.id.edit_psw, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Opens a screen from the login screen's link, as the app does. */
    private static <T extends Activity> T openFromLogin(int link, Class<T> screen) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Checks that the link started the expected screen, then builds that screen from the same
        // intent so its extras are kept.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String sessionMember() {
        // Defaults to null when no key was saved, as after a failed login.
        String key = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
                .getString("key", null);
        return (String) server.sessions.get(key);
    }

    @Test
    public void logsInWithSeedMember() {
        LoginActivity login = logIn("13800000001", "123456");
        waitFor(login::isFinishing);
        // A successful login finishes with result code 20001 and a session for member 1.
        assertEquals(20001, shadowOf(login).getResultCode());
        assertEquals("1", sessionMember());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        logIn("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // A password of a single space is refused the same way as an empty one.
        logIn("13800000001", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server and is refused: the screen stays open and no session
        // is stored.
        LoginActivity login = logIn("880001", "000000");
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(null, sessionMember());
    }

    @Test
    public void registersWithSmsCodeThenLogsIn() {
        UserRegisterActivity reg = openFromLogin(R.id.tv_quick_sign_up, UserRegisterActivity.class);
        type(reg, R.id.register_cellphone, "13900000009");
        Button getCode = (Button) reg.findViewById(R.id.register_button_getcode_id);
        getCode.performClick();
        waitForToast("验证码已发送");
        // Once a code is sent, the button shows a countdown in seconds.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        // The code the server sent for this phone and purpose is typed in, so registration passes
        // the check.
        type(reg, R.id.register_accountnameet, server.smsCode("13900000009", "zt_zhuce"));
        type(reg, R.id.register_passwordet, "abc123");
        type(reg, R.id.register_passwordchecket, "abc123");
        // The referrer entered as 880001 is stored on the new member as superior 1.
        type(reg, R.id.register_superior, "880001");
        reg.findViewById(R.id.register_buttonaccount).performClick();
        waitFor(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", row("members", "mobile", "13900000009").get("superior"));

        // The new password then works, and the session belongs to the new member.
        LoginActivity login = logIn("13900000009", "abc123");
        waitFor(login::isFinishing);
        assertEquals(row("members", "mobile", "13900000009").get("member_id"), sessionMember());
    }

    @Test
    public void registerRefusesMissingPhoneAndWrongCode() {
        UserRegisterActivity reg = Robolectric.setupActivity(UserRegisterActivity.class);
        reg.findViewById(R.id.register_button_getcode_id).performClick();
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_cellphone, "13900000009");
        type(reg, R.id.register_passwordet, "abc123");
        type(reg, R.id.register_passwordchecket, "abc123");
        reg.findViewById(R.id.register_buttonaccount).performClick();
        // Without a code, registration is refused with a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A code is sent on the server side, then a different one is typed, so the server refuses
        // it and no member is created.
        server.sendSms("13900000009", "zt_zhuce");
        type(reg, R.id.register_accountnameet, "000000");
        reg.findViewById(R.id.register_buttonaccount).performClick();
        waitForToast("验证码错误");
        assertFalse(reg.isFinishing());
        assertEquals(null, row("members", "mobile", "13900000009"));
    }

    @Test
    public void pickedCountryGoesWithCodeRequest() {
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        forgot.findViewById(R.id.pl_choseCountry).performClick();
        // The country picker is started for a result, and its intent is kept so the result can be
        // handed back.
        Intent pick = shadowOf(forgot).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, pick).setup().get();
        ListView list = (ListView) country.findViewById(R.id.country_list);
        // grouped by letter: 澳大利亚 (A) first, 中国 (Z) last
        assertEquals("澳大利亚", ((CountrySortModel) list.getItemAtPosition(0)).countryName);
        assertEquals("Z", ((CountrySortModel) list.getItemAtPosition(list.getCount() - 1)).sortLetters);
        int usa = 0;
        // Scans the sorted rows for the target country; the loop runs past the end if that name is
        // absent.
        while (!((CountrySortModel) list.getItemAtPosition(usa)).countryName.equals("美国")) {
            usa++;
        }
        list.performItemClick(null, usa, usa);
        assertTrue(country.isFinishing());
        // The picker's result code and intent are passed back to the forgot screen by hand, as the
        // system would on return.
        shadowOf(forgot).receiveResult(pick, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
        assertEquals("美国", ((TextView) forgot.findViewById(R.id.tv_chosed_country)).getText().toString());

        type(forgot, R.id.edit_phone, "2025550100");
        forgot.findViewById(R.id.btn_get_check_code).performClick();
        waitForToast("验证码已发送");
        // The SMS row records the picked country's code, which shows the choice went with the
        // request.
        assertEquals("1", row("sms", "phone", "2025550100").get("country_code"));
    }

    @Test
    public void resetsForgottenPasswordThenLogsIn() {
        ForgotPasswordActivity forgot = openFromLogin(R.id.tv_find_back_psw, ForgotPasswordActivity.class);
        type(forgot, R.id.edit_phone, "13800000002");
        forgot.findViewById(R.id.btn_get_check_code).performClick();
        waitForToast("验证码已发送");
        // The code is read back for this phone under the zt_zhaohui purpose the reset request
        // used.
        type(forgot, R.id.edit_code_num, server.smsCode("13800000002", "zt_zhaohui"));
        type(forgot, R.id.edit_pay_new_psd, "654321");
        type(forgot, R.id.edit_pay_psw, "654321");
        forgot.findViewById(R.id.btn_reset_pwd).performClick();
        waitFor(forgot::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Member 2 then logs in with the new password.
        LoginActivity login = logIn("13800000002", "654321");
        waitFor(login::isFinishing);
        assertEquals("2", sessionMember());
    }

    @Test
    public void agreementOpensWebView() {
        UserRegisterActivity reg = Robolectric.setupActivity(UserRegisterActivity.class);
        reg.findViewById(R.id.agreement).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(YYMWebViewByUrlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("Tag"));
        assertEquals("http://shop.example//yymobile@20160110.php/Page/services.html?ajax=1&mark=regs",
                next.getStringExtra("url"));
    }
}
