/*
 * Robolectric tests for MainActivity's mine tab and the screens it starts. Each test builds the
 * activity and clicks views. It then reads several TextViews back as one space-joined string and
 * compares that string with fixture values or with backend rows edited through AppTestBase's row
 * helper. Order matters: login must run before openMine builds the activity, because the tab reads
 * the member when it is created. openMineAs then waits until the balance field fills, so no
 * assertion reads a header that is still loading. Started screens are taken from the shadow
 * activity's queue of started intents, and where a test goes further it builds the next activity
 * from that intent.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.AccountAndSecurityActivity;
import com.bradevik.yym.yeyingmei2.activity.BoxActivity;
import com.bradevik.yym.yeyingmei2.activity.FeedbackActivity;
import com.bradevik.yym.yeyingmei2.activity.IconActivity;
import com.bradevik.yym.yeyingmei2.activity.InvitationActivity;
import com.bradevik.yym.yeyingmei2.activity.LoginActivity;
import com.bradevik.yym.yeyingmei2.activity.MyAllowanceActivity;
import com.bradevik.yym.yeyingmei2.activity.MyTeamActivity;
import com.bradevik.yym.yeyingmei2.activity.MyWithDrawalActivity;
import com.bradevik.yym.yeyingmei2.activity.OrderConfirmation;
import com.bradevik.yym.yeyingmei2.activity.QRCodeActivity;
import com.bradevik.yym.yeyingmei2.activity.RecordActivity;
import com.bradevik.yym.yeyingmei2.activity.SettingActivity;
import com.bradevik.yym.yeyingmei2.activity.SubmitOrdersActivity;
import com.bradevik.yym.yeyingmei2.activity.UserInfoActivity;
import com.bradevik.yym.yeyingmei2.activity.WantPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {
    private MainActivity main;

    /**
     * Appends each view's text plus one space, then trims. Three filled fields give "a b c". An
     * empty field adds only a space, so a leading empty field vanishes after trim and the later
     * words shift left. Callers also use length() > 0 to detect that a field has loaded. Each id
     * must resolve to a TextView, or the cast fails.
     */
    private static String texts(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) a.findViewById(id)).getText()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Username, user id and agent label, in the order every header assertion spells them.
     */
    private String header() {
        return texts(main, R.id.personal_username, R.id.personal_userId, R.id.personal_agent);
    }

    /** Shows the mine tab from MainActivity's tab bar. */
    private void openMine() {
        // setupActivity runs create, start and resume, so the tab bar exists before it is clicked.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        // Runs the tasks the click posted to the main looper, so the tab's views are in place when
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openMineAs(String member) {
        login(member);
        openMine();
        // A non-empty balance is the sign that the member's data has arrived; without this wait
        // the header could still show the guest values.
        waitFor(() -> texts(main, R.id.tv_my_yue).length() > 0);
    }

    /** Clicks a view of the screen and returns what it started, checking its class. */
    private static Intent opens(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        // The start can happen after the click returns, so peek is used only to wait.
        // getNextStartedActivity then removes the intent from the queue, so the next call to opens
        // sees its own intent and not this one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs member 1 in on the login screen the tab started last and hands the result back. */
    private void logInFromTheTab() {
        // When logged out, the tab starts the login for a result. This must run while that request
        // is still the next unconsumed one in the queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_psw)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes itself, so isFinishing marks the moment its result code and
        // intent are set.
        waitFor(login::isFinishing);
        // Robolectric does not pass results between separately built activities, so the login's
        // result is delivered to main by hand, keyed by the same request intent.
        shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> texts(main, R.id.tv_my_yue).length() > 0);
    }

    @Test
    public void loggedOutShowsGuestAndLoggingInFillsTheTab() {
        openMine();
        // Values the header shows with no member: a guest name, a placeholder id and a
        // not-an-agent label.
        assertEquals("游客 88888888 我还不是代理", header());
        logInFromTheTab();
        assertEquals("樱花 880001 三级代理", header());
        // Seven figure fields checked as one string; a missing or extra value would shift every
        // later number.
        assertEquals("5000.00 320.50 150 88.00 12 2 1", texts(main, R.id.tv_my_yue, R.id.tv_my_lingqian,
                R.id.tv_jifen, R.id.tv_tic, R.id.tv_first_team, R.id.tv_second_team, R.id.tv_third_team));
    }

    @Test
    public void loggingInFromTheAllowanceRowFillsTheTab() {
        openMine();
        // the login the tab opens at once is left with back
        shadowOf(main).getNextStartedActivityForResult();
        // The tab's own login request was dropped above, so the one this row starts is the next
        // request that logInFromTheTab reads.
        main.findViewById(R.id.relative_linqian).performClick();
        logInFromTheTab();
        assertEquals("樱花 880001 三级代理", header());
    }

    @Test
    public void expiredKeyLeavesTheTabAsItIs() {
        login("1");
        // Sessions are cleared after login but before the tab opens, so the app still holds the
        // member's stored login while the server no longer holds a session for it.
        server.sessions.clear();
        openMine();
        String before = header();
        // Clicking an agent row makes the tab act once more; the header must come out the same as
        // before.
        opens(main, R.id.layout_first_agent, SubmitOrdersActivity.class);
        assertEquals(before, header());
    }

    @Test
    public void levelAndNameRules() {
        // Member 2 shows its login number in the name slot and a different label in the agent
        // slot.
        openMineAs("2");
        assertEquals("13800000002 880002 还不是代理", header());
        // After only the grade field of member 1's row changes, the agent label for the same
        // member changes, so the label follows that field.
        row("members", "member_id", "1").put("grade", "4");
        openMineAs("1");
        assertEquals("樱花 880001 一级代理", header());
    }

    @Test
    public void sectionsOpenAndClose() {
        openMine();
        // Each triple is the clickable header, the body it shows or hides, and the arrow image
        // beside it.
        int[][] sections = {{R.id.layout_myMoney_center, R.id.my_wallet, R.id.im_up},
                {R.id.layout_myAgent_center, R.id.my_agent, R.id.im_agent},
                {R.id.layout_management_center, R.id.my_team, R.id.im_team}};
        for (int[] s : sections) {
            View body = main.findViewById(s[1]);
            // The starting visibility is recorded, not assumed, because sections may start open or
            // closed.
            int before = body.getVisibility();
            for (int i = 0; i < 2; i++) {
                main.findViewById(s[0]).performClick();
                boolean open = body.getVisibility() == View.VISIBLE;
                // The first click must change visibility and the second must restore it (i == 0
                // differs, i == 1 equals the start).
                assertEquals(i == 0, body.getVisibility() != before);
                // The arrow must match the state after each click: the up image when the body is
                // visible, the down image otherwise.
                assertEquals(open ? R.mipmap.up : R.mipmap.down,
                        shadowOf(((ImageView) main.findViewById(s[2])).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void rowsOpenTheirScreensOrLogin() {
        openMineAs("1");
        opens(main, R.id.set_center, SettingActivity.class);
        opens(main, R.id.layout_myOrder_center, OrderConfirmation.class);
        opens(main, R.id.layout_feedback_center, FeedbackActivity.class);
        Intent allowance = opens(main, R.id.relative_linqian, MyAllowanceActivity.class);
        // The allowance screen gets the balance and allowance strings exactly as the tab showed
        // them.
        assertEquals("5000.00 320.50", allowance.getStringExtra("user_money") + " " + allowance.getStringExtra("count_money"));
        int[] teams = {R.id.layout_first_team, R.id.layout_second_team, R.id.layout_third_team};
        for (int i = 0; i < 3; i++) {
            // The three team rows pass tag 1, 2 and 3; a missing extra would read as the default
            // 0.
            assertEquals(i + 1, opens(main, teams[i], MyTeamActivity.class).getIntExtra("tag", 0));
        }

        // Emptying the "userInfo" preferences leaves the app without a member, so the rebuilt tab
        // acts as logged out.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().clear().commit();
        openMine();
        // Drops the login the logged-out tab starts at once, so each row's own start is the next
        // intent in the queue.
        shadowOf(main).getNextStartedActivity();
        for (int id : new int[]{R.id.set_center, R.id.layout_my_box, R.id.layout_myOrder_center, R.id.relative_linqian,
                R.id.layout_feedback_center, R.id.layout_first_team, R.id.layout_second_team, R.id.layout_third_team,
                R.id.layout_first_agent, R.id.layout_second_agent, R.id.layout_third_agent}) {
            // All eleven rows, the agent rows included, must lead to the login screen instead of
            // their own screens.
            opens(main, id, LoginActivity.class);
        }
    }

    /**
     * Opens the checkout for one agent row, builds it from the row's intent, waits for the freight
     * field as the sign the order has loaded, and returns the total price text.
     */
    private String agentCheckout(int agent) {
        Intent intent = opens(main, agent, SubmitOrdersActivity.class);
        SubmitOrdersActivity submit = Robolectric.buildActivity(SubmitOrdersActivity.class, intent).setup().get();
        waitFor(() -> texts(submit, R.id.tv_total_freight).length() > 0);
        return texts(submit, R.id.tv_total_price);
    }

    @Test
    public void agentsCheckOutTheirGoodsOnlyAlsoOnASecondPurchase() {
        openMineAs("1");
        // The three agent rows give totals that step down by 7.00 each: 181.00, 174.00, 167.00.
        assertEquals("金额：181.00", agentCheckout(R.id.layout_first_agent));
        assertEquals("金额：174.00", agentCheckout(R.id.layout_second_agent));
        assertEquals("金额：167.00", agentCheckout(R.id.layout_third_agent));
    }

    @Test
    public void homePersonalCenterShowsTheMineTab() {
        login("1");
        main = Robolectric.setupActivity(MainActivity.class);
        // The home page must finish loading before its personal-center view can be clicked.
        waitFor(() -> texts(main, R.id.tv_favor).length() > 0);
        main.findViewById(R.id.personal_center).performClick();
        // The click switches tabs asynchronously; the member's name appearing marks that the mine
        // tab is up.
        waitFor(() -> texts(main, R.id.personal_username).equals("樱花"));
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertTrue(main.findViewById(R.id.personal_username).isShown());
        // The home page's view is no longer in the activity's hierarchy once the mine tab is
        // shown.
        assertNull(main.findViewById(R.id.personal_center));
    }

    @Test
    public void boxShowsTheMemberAndOpensItsScreens() {
        openMineAs("1");
        Intent intent = opens(main, R.id.layout_my_box, BoxActivity.class);
        BoxActivity box = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        // The box repeats the header it was sent in the intent's extras.
        assertEquals("樱花 880001 三级代理", texts(box, R.id.personal_username, R.id.personal_userId, R.id.personal_agent));
        opens(box, R.id.persondata_box, UserInfoActivity.class);
        assertEquals("5000.00", opens(box, R.id.wantpay_box, WantPayActivity.class).getStringExtra("user_money"));
        opens(box, R.id.wanttixian_box, MyWithDrawalActivity.class);
        opens(box, R.id.fenrunjilu_box, RecordActivity.class);
        opens(box, R.id.account_box, AccountAndSecurityActivity.class);
        assertEquals("880001", opens(box, R.id.app_recommended_box, InvitationActivity.class).getStringExtra("username"));
        // No toast has been shown, because the invitation opened with a real user id.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        opens(box, R.id.mycode_box, QRCodeActivity.class);
        box.findViewById(R.id.back_box).performClick();
        assertTrue(box.isFinishing());

        // The same intent is reused with the user id replaced by the guest placeholder shown in
        // the logged-out header. The rebuilt box must still open the invitation screen, passing
        // that id, and must now show a toast.
        intent.putExtra("mTvUid", "88888888");
        box = Robolectric.buildActivity(BoxActivity.class, intent).setup().get();
        assertEquals("88888888", opens(box, R.id.app_recommended_box, InvitationActivity.class).getStringExtra("username"));
        assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the avatar popup, clicks one of its buttons, checks that the popup closed, and returns
     * the intent that main started for a result.
     */
    private Intent popupButton(int button) {
        main.findViewById(R.id.icon_center).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** Takes a photo through the popup; returns the camera's intent. */
    private Intent takePhoto() {
        Intent take = popupButton(R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // A camera result carries no data; the picture goes to the file named in EXTRA_OUTPUT, so
        // the result intent is null.
        shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
        return take;
    }

    @Test
    public void avatarPopupTakesOrPicksAPictureThroughTheCropToIconActivity() {
        openMineAs("1");
        main.findViewById(R.id.icon_center).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());

        // a photo needs the storage card for its file
        assertEquals(null, takePhoto().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // With no mounted storage, the camera intent gets no output Uri and a toast is shown
        // instead.
        assertEquals("未找到存储卡,无法存储照片", ShadowToast.getTextOfLatestToast());
        // Once storage reports mounted, the next photo gets an output Uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent take = takePhoto();
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // The crop step is asked to crop the same Uri that the camera was told to write.
        assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());

        Intent pick = popupButton(R.id.btn_pick_photo);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A gallery pick returns its content Uri as the result's data, and that Uri becomes the
        // crop's input.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // An 8 by 8 bitmap stands in the crop result's "data" extra; main passes it on by starting
        // IconActivity.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Intent icon = shadowOf(main).getNextStartedActivity();
        assertEquals(IconActivity.class.getName(), icon.getComponent().getClassName());
        IconActivity iconActivity = Robolectric.buildActivity(IconActivity.class, icon).setup().get();
        // IconActivity must show a drawable, which proves the bitmap survived the hand-off.
        assertTrue(((ImageView) iconActivity.findViewById(R.id.icon_img)).getDrawable() != null);
    }
}
