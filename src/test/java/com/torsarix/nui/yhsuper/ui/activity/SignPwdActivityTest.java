/*
 * Tests SignPwdActivity, the gesture password settings screen. Signed out, its set row sends the
 * user to LoginActivity. Signed in, the row's label and the extra it starts GestureLockActivity
 * with both follow the stored pattern state. The second test then revises the pattern through
 * RevisePwdActivity and uses GestureLockActivity in verify mode to confirm that only the new
 * pattern opens MainActivity.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignPwdActivityTest {

    /**
     * Text of the set row, which switches between the set and close labels.
     */
    private static String row(SignPwdActivity a) {
        return ((TextView) a.findViewById(R.id.tv_settingpwd)).getText().toString();
    }

    @Test
    public void signedOutIsSentToSignIn() {
        SignPwdActivity a = start(SignPwdActivity.class, null);
        a.findViewById(R.id.rl_setting_pwd).performClick();
        idle();
        assertEquals("请先进行登录", toast());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void signedInRowsSetCloseAndReviseThePattern() {
        AccountPrefs.getInstance().saveUser(app(), "7", "token", "13800138000", "user");
        SignPwdActivity a = start(SignPwdActivity.class, null);
        assertEquals("设置手势密码", row(a));
        a.findViewById(R.id.rl_setting_pwd).performClick();
        // With no pattern stored, the row starts the lock screen with isSetPwd.
        assertTrue(next(a).getBooleanExtra("isSetPwd", false));

        // Seeds a stored pattern and its two flags, then builds a fresh screen so that it reflects
        // them.
        PrefsStore.putString(app(), "SPKEY_PWD_CONTENT", "0148");
        PrefsStore.putBoolean(app(), "SPKEY_HAVE_PWD", true);
        PrefsStore.putBoolean(app(), "SPKEY_PWD", true);
        a = start(SignPwdActivity.class, null);
        assertEquals("关闭手势密码", row(a));
        a.findViewById(R.id.rl_setting_pwd).performClick();
        assertTrue(next(a).getBooleanExtra("isClose", false));
        a.findViewById(R.id.rl_revise_pwd).performClick();
        assertEquals(RevisePwdActivity.class.getName(), next(a).getComponent().getClassName());

        RevisePwdActivity r = start(RevisePwdActivity.class, null);
        // RevisePwdActivity first checks the current pattern 0148, then takes the new one twice
        // before save stores it.
        draw(r.findViewById(R.id.gustureLock2), "0148");
        assertEquals("验证成功", toast());
        draw(r.findViewById(R.id.gustureLock2), "2587");
        draw(r.findViewById(R.id.gustureLock2), "2587");
        r.findViewById(R.id.tv_signpwd_save).performClick();
        idle();
        assertEquals("修改成功", toast());

        // START_TARGET 1 is the verify mode that opens MainActivity on success.
        Intent verify = new Intent().putExtra("START_TARGET", 1);
        GestureLockActivity gl = start(GestureLockActivity.class, verify);
        // The old pattern must now fail, and only 2587 opens MainActivity.
        draw(gl.findViewById(R.id.gustureLock), "0148");
        assertEquals("验证失败", toast());
        draw(gl.findViewById(R.id.gustureLock), "2587");
        assertEquals(MainActivity.class.getName(), next(gl).getComponent().getClassName());
    }
}
