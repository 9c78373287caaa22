/*
 * Covers the numeric safe lock in front of the private space, in four paths. First use enters a
 * four-digit PIN twice, and SafePhoneActivity's SMS code then binds a phone. Later, only the
 * stored PIN unlocks. The forgot path verifies the stored phone again and sets a new PIN. tap
 * presses keypad cells, verifyPhone does the code round trip against BackendServer, and pinSet
 * seeds PIN 1234 and PHONE for the tests that start from an existing lock.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.android.app.resource.TestSupport.waitFor;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SafeLockActivityTest {
    /**
     * Phone that is bound, and also the suffix of the key under which the SMS code is cached.
     */
    private static final String PHONE = "13912345678";

    @Before
    public void server() {
        BackendServer.start();
    }

    private static void tap(SafeLockActivity a, String digits) {
        GridView grid = a.findViewById(R.id.num_gridView);
        for (char ch : digits.toCharArray()) {
            // Maps a character to an adapter position: '1' to '9' become 0 to 8, 'f' becomes 9 and
            // '0' becomes 10. For 1234 the cells 0, 1, 2 and 3 are clicked.
            grid.getAdapter().getView(ch == '0' ? 10 : ch == 'f' ? 9 : ch - '1', null, grid).performClick();
        }
        idle();
    }

    private static String tip(SafeLockActivity a) {
        return ((TextView) a.findViewById(R.id.tv_pwdlock_disc)).getText().toString();
    }

    /** Asks for the SMS code and types in the one the server sent. */
    private static void verifyPhone(SafePhoneActivity p) {
        p.findViewById(R.id.tv_get_sms_code).performClick();
        SharedPreferences codes = app().getSharedPreferences("MSG_INDENTIFY_CODE", 0);
        // The code is read from the app's preferences, so this waits until it is non-empty, then
        // idles so that the sent toast has been posted.
        waitFor(() -> !codes.getString("MSG_CODE_" + PHONE, "").isEmpty());
        idle();
        assertEquals("验证码已发送", toast());
        String code = codes.getString("MSG_CODE_" + PHONE, "");
        ((EditText) p.findViewById(R.id.et_sms_code)).setText(code);
        p.findViewById(R.id.bt_safephone_affirm).performClick();
        idle();
    }

    private static void pinSet() {
        PrefsStore.putString(app(), "SPKEY_SAFE_LOCK_PWD", "1234");
        PrefsStore.putBoolean(app(), "SPKEY_ISSETTING_SAFE_PWD", true);
        PrefsStore.putString(app(), "SPKEY_SAFE_LOCK_PHONENUM", PHONE);
    }

    @Test
    public void firstPinTwiceThenSafePhoneOpensPrivateSpace() {
        SafeLockActivity lock = start(SafeLockActivity.class, null);
        // The first four digits only prompt for a repeat. The matching second entry starts
        // SafePhoneActivity with the PIN in the pwd extra.
        tap(lock, "1234");
        assertEquals("请再次输入安全锁和私密空间密码", tip(lock));
        tap(lock, "1234");
        Intent phone = next(lock);
        assertEquals("1234", phone.getStringExtra("pwd"));

        // The phone screen is built from the lock's intent, so it receives pwd.
        SafePhoneActivity p = start(SafePhoneActivity.class, phone);
        ((EditText) p.findViewById(R.id.et_safephone_number)).setText(PHONE);
        verifyPhone(p);
        assertEquals("设置成功", toast());
        assertEquals(PrivSpacActivity.class.getName(), next(p).getComponent().getClassName());
        // Both the PIN and the phone are expected in prefs once the phone is verified.
        assertEquals("1234", pref("SPKEY_SAFE_LOCK_PWD"));
        assertEquals(PHONE, pref("SPKEY_SAFE_LOCK_PHONENUM"));
    }

    @Test
    public void newPinStaysOutOfTheLog() {
        SafeLockActivity lock = start(SafeLockActivity.class, null);
        // Eight taps are two four-digit entries, 2468 then 2468, and the confirmed PIN travels in
        // the pwd extra.
        tap(lock, "24682468");
        assertEquals("2468", next(lock).getStringExtra("pwd"));
        // Scans every captured log message. Any line containing the new PIN fails with that
        // message as the reason.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("2468"));
    }

    @Test
    public void laterOnlyTheRightPinOpens() {
        pinSet();
        SafeLockActivity lock = start(SafeLockActivity.class, null);
        // A wrong PIN shows an error toast and starts nothing.
        tap(lock, "4321");
        assertEquals("密码错误,请重新输入", toast());
        assertNull(next(lock));
        tap(lock, "1234");
        assertEquals(PrivSpacActivity.class.getName(), next(lock).getComponent().getClassName());
    }

    @Test
    public void forgotPinGoesThroughTheStoredPhoneToANewPin() {
        pinSet();
        SafeLockActivity lock = start(SafeLockActivity.class, null);
        tap(lock, "f");
        // No number is typed on this path, so the phone stored by pinSet is the one verified.
        SafePhoneActivity p = start(SafePhoneActivity.class, next(lock));
        verifyPhone(p);
        // After verification the phone screen sends the user back to the lock with revise set.
        Intent revise = next(p);
        assertTrue(revise.getBooleanExtra("revise", false));

        lock = start(SafeLockActivity.class, revise);
        // In revise mode, two entries of 5678 set the new PIN right away, replacing 1234 in prefs,
        // and the same screen then unlocks with it.
        tap(lock, "56785678");
        assertEquals("修改完成,输入新密码打开私密空间", tip(lock));
        assertEquals("5678", pref("SPKEY_SAFE_LOCK_PWD"));
        tap(lock, "5678");
        assertEquals(PrivSpacActivity.class.getName(), next(lock).getComponent().getClassName());
    }
}
