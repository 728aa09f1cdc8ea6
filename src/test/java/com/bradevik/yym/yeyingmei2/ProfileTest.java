/*
 * Robolectric tests of the member profile screens: personal info, profile completion with an SMS
 * code, picture upload, feedback, and the invitation QR code. userInfo logs a member in and waits
 * for the phone line to load; form opens the completion screen from personal info and fills it,
 * keeping the started intent in opened so that the result can later be delivered back. Outcomes
 * are checked through screen text, toasts and stored rows, and the upload and QR tests also read
 * data back over HTTP or by decoding the drawn image.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bradevik.yym.yeyingmei2.activity.FeedbackActivity;
import com.bradevik.yym.yeyingmei2.activity.IconActivity;
import com.bradevik.yym.yeyingmei2.activity.InvitationActivity;
import com.bradevik.yym.yeyingmei2.activity.QRCodeActivity;
import com.bradevik.yym.yeyingmei2.activity.UpdateUserInfoActivity;
import com.bradevik.yym.yeyingmei2.activity.UserInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ProfileTest extends AppTestBase {

    /**
     * The phone line is filled once member info arrives, so waiting on it keeps tests from reading
     * fields that have not loaded.
     */
    private static UserInfoActivity userInfo(String member) {
        login(member);
        UserInfoActivity a = Robolectric.setupActivity(UserInfoActivity.class);
        waitFor(() -> text(a, R.id.tv_my_phone).length() > 0);
        return a;
    }

    /**
     * Intent that started the form for a result; receiveResult needs this same intent to hand the
     * form's result back to personal info.
     */
    private Intent opened;

    /** The profile form as personal info opens it for a member without a nickname. */
    private UpdateUserInfoActivity form(UserInfoActivity info, String phone, String email) {
        info.findViewById(R.id.lin_nickname).performClick();
        // The nickname row starts the form for a result, so the request is read from that list,
        // and the form is built from the same intent so that its extras reach it.
        opened = shadowOf(info).getNextStartedActivityForResult().intent;
        UpdateUserInfoActivity a = Robolectric.buildActivity(UpdateUserInfoActivity.class, opened).setup().get();
        // The asterisk is expected to be dropped on save: the typed "小*明" is stored as "小明".
        type(a, R.id.edit_name, "小*明");
        type(a, R.id.edit_phone, phone);
        type(a, R.id.edit_pay_psw, "123123");
        type(a, R.id.edit_email, email);
        return a;
    }

    /** Asks the stand-in directly (a POST when a form is given). */
    private static byte[] fetch(String path, String form) throws Exception {
        // Connects on the loopback port that server reports; path may carry a query string as
        // given.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (form != null) {
            // Turning on output makes HttpURLConnection send a POST, with the form string as the
            // UTF-8 body, written before the response is read.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads one byte at a time until read returns -1, so the result holds the whole body,
            // binary image data included.
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void personalInfoShowsTheMember() {
        UserInfoActivity two = userInfo("2");
        assertEquals("13800000002", text(two, R.id.tv_my_phone));
        // Member 2 has no nickname and no email, so both lines show prompts instead of values.
        assertEquals("立即去完善", text(two, R.id.tv_nickname));
        assertEquals("现在去绑定", text(two, R.id.tv_my_email));
        assertEquals("樱花", text(two, R.id.my_recommend));
        assertEquals("0.00", text(two, R.id.my_yhquan));

        UserInfoActivity one = userInfo("1");
        assertEquals("樱花", text(one, R.id.tv_nickname));
        assertEquals("sakura@example.com", text(one, R.id.tv_my_email));
        assertEquals("官方推荐", text(one, R.id.my_recommend));
        // my_yhquan shows 5000.00 for member 1, the same figure the members row holds as
        // user_money.
        assertEquals("5000.00", text(one, R.id.my_yhquan));
        assertEquals("320.50", text(one, R.id.my_Consumption_amount));
    }

    @Test
    public void completesTheProfileWithACode() {
        UserInfoActivity info = userInfo("2");
        UpdateUserInfoActivity a = form(info, "13900000002", "ming@example.com");
        // a country picked after the form opened goes with the requests
        a.findViewById(R.id.pl_choseCountry).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The result is delivered against the picker's intent, so the country reaches the form as
        // if it had been chosen in the picker.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("countryName", "香港").putExtra("countryNumber", "+852"));
        a.findViewById(R.id.btn_get_check_code).performClick();
        waitForToast("验证码已发送");
        // The country number "+852" is stored without its plus sign, as "852".
        assertEquals("852", row("sms", "phone", "13900000002").get("country_code"));
        // The code is read from server for this phone and the zt_ziliao template, so no real SMS
        // is needed.
        type(a, R.id.edit_msg_code, server.smsCode("13900000002", "zt_ziliao"));
        a.findViewById(R.id.btn_save_userinfo).performClick();
        waitFor(a::isFinishing);
        // Saving closes the form with result code 30001, which personal info receives below.
        assertEquals(30001, shadowOf(a).getResultCode());
        Map<String, Object> m = row("members", "member_id", "2");
        assertEquals("小明", m.get("wx_nickname"));
        assertEquals("13900000002", m.get("mobile"));
        assertEquals("123123", m.get("password_pay"));
        assertEquals("ming@example.com", m.get("email"));

        // Handing that result to personal info makes it show the new data; the wait expects the
        // new nickname to appear.
        shadowOf(info).receiveResult(opened, 30001, shadowOf(a).getResultIntent());
        waitFor(() -> text(info, R.id.tv_nickname).equals("小明"));
    }

    @Test
    public void profileFormRules() {
        UserInfoActivity info = userInfo("2");
        UpdateUserInfoActivity a = form(info, "13900000002", "ming.example.com");
        // An email without "@" is refused with a toast at once, since no wait comes before the
        // assert.
        a.findViewById(R.id.btn_save_userinfo).performClick();
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

        // a wrong code is refused and the form stays; the phone of another member is refused
        type(a, R.id.edit_email, "ming@example.com");
        type(a, R.id.edit_msg_code, "000000");
        a.findViewById(R.id.btn_save_userinfo).performClick();
        waitForToast("验证码错误");
        // Member 1's phone is used here, so saving fails as already bound even with a valid code
        // for that number.
        type(a, R.id.edit_phone, "13800000001");
        a.findViewById(R.id.btn_get_check_code).performClick();
        waitForToast("验证码已发送");
        type(a, R.id.edit_msg_code, server.smsCode("13800000001", "zt_ziliao"));
        a.findViewById(R.id.btn_save_userinfo).performClick();
        waitForToast("该手机号已被绑定");
        assertFalse(a.isFinishing());
        // After every refusal the nickname in member 2's row is still empty.
        assertEquals("", row("members", "member_id", "2").get("wx_nickname"));
    }

    @Test
    public void uploadsTheProfilePicture() throws Exception {
        // login returns the session key, which is reused below to query member info directly.
        String key = login("1");
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A 16 by 16 image in one colour gives a small, known picture whose PNG bytes can be
        // compared exactly.
        picture.eraseColor(Color.rgb(200, 40, 90));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IconActivity.class).putExtra("data", picture);
        IconActivity a = Robolectric.buildActivity(IconActivity.class, intent).setup().get();
        a.findViewById(R.id.icon_submit).performClick();
        // The screen finishes as soon as submit is clicked; the success toast comes later, so it
        // is awaited afterwards.
        assertTrue(a.isFinishing());
        // String.valueOf turns a missing toast into "null", so startsWith can be polled without a
        // NullPointerException.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("头像上传成功!"));

        JSONObject info = new JSONObject(new String(fetch("/index/memberInfo.html", "key=" + key), "UTF-8"));
        String img = info.getJSONObject("datas").getString("wx_img");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the path and query of the wx_img URL are requested from the loopback server, and
        // the bytes returned must equal a PNG compression at quality 100 of the same bitmap.
        assertArrayEquals(png.toByteArray(), fetch(new URL(img).getFile(), null));
    }

    @Test
    public void sendsFeedback() {
        login("1");
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        // The complaint choice clicked here is the one stored as msgtype "3".
        a.findViewById(R.id.feedback_ts).performClick();
        type(a, R.id.edit_theme, "发货慢");
        type(a, R.id.edit_message_content, "订单三天未发货");
        a.findViewById(R.id.btn_save).performClick();
        waitForToast("提交成功，感谢您的反馈");
        // Both fields are cleared after a successful send.
        assertEquals("", text(a, R.id.edit_theme));
        assertEquals("", text(a, R.id.edit_message_content));
        Map<String, Object> f = row("feedback", "member_id", "1");
        assertEquals("3", f.get("msgtype"));
        assertEquals("发货慢", f.get("zhuti"));
        assertEquals("订单三天未发货", f.get("liuyan"));
    }

    @Test
    public void invitationCodeAndQRCodeShowTheMemberNumber() throws Exception {
        login("1");
        QRCodeActivity qr = Robolectric.setupActivity(QRCodeActivity.class);
        ImageView view = (ImageView) qr.findViewById(R.id.img_qrcode);
        waitFor(() -> view.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Pixels are copied row by row into one ARGB array, width times height long, as
        // RGBLuminanceSource needs.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer turns luminance into black and white and QRCodeReader decodes the text,
        // expected to be member 1's number, 880001.
        String number = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("880001", number);

        // the box opens the invitation with the member number it got from memberInfo
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class).putExtra("username", number);
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        assertEquals(number, text(invitation, R.id.tv_invitation));
    }
}
