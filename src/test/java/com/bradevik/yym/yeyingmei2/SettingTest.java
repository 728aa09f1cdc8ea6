/*
 * Checks that SettingActivity's logout asks first: no closes the dialog and keeps the key in the
 * userInfo preferences, while yes empties it. A throwing preference listener turns the exit that
 * follows the yes commit into an exception the test can catch.
 */
package com.bradevik.yym.yeyingmei2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bradevik.yym.yeyingmei2.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AppTestBase {

    /** Exit thrown by the test's prefs listener, which runs on the commit just before System.exit(0). */
    static class ExitTrapped extends RuntimeException {
    }

    @Test
    public void logoutClearsTheKeyOnlyAfterYes() {
        String key = login("1");
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences prefs = s.getSharedPreferences("userInfo", 0);
        s.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出登陆?", ((TextView) dialog.findViewById(R.id.propt_msg)).getText().toString());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(key, prefs.getString("key", null));

        s.findViewById(R.id.btn_logout).performClick();
        // Registered only after the no path, so it fires on the first preference change made by
        // the yes click.
        SharedPreferences.OnSharedPreferenceChangeListener trap = (p, k) -> {
            throw new ExitTrapped();
        };
        prefs.registerOnSharedPreferenceChangeListener(trap);
        assertThrows(ExitTrapped.class, () -> dialog.findViewById(R.id.yes).performClick());
        // The key is expected to be an empty string, not removed: a removed key would read as the
        // null default here.
        assertEquals("", prefs.getString("key", null));
        assertFalse(dialog.isShowing());
    }
}
