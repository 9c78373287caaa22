/*
 * Exercises GestureLockActivity in the three modes that intent extras select. isSetPwd draws and
 * confirms a new pattern, START_TARGET verifies the pattern before opening MainActivity, and
 * isClose turns the lock off. Patterns are drawn with LockTestSupport.draw, and results are read
 * back through the PrefsStore keys SPKEY_PWD_CONTENT, SPKEY_PWD and SIGN_PWD_SAFE_NUM. withPattern
 * seeds these keys before start, so every verifying test begins from stored pattern 0148 and
 * safety answer 12.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureLockActivityTest {

    /**
     * Reads the notification line that the activity rewrites after each stroke.
     */
    private static String hint(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_notification01)).getText().toString();
    }

    /**
     * Seeds the pattern, the enabled flag and the safety answer before the activity is built, so
     * they are present from its first lifecycle step.
     */
    private static GestureLockActivity withPattern(Intent extras) {
        PrefsStore.putString(app(), "SPKEY_PWD_CONTENT", "0148");
        PrefsStore.putBoolean(app(), "SPKEY_PWD", true);
        PrefsStore.putString(app(), "SIGN_PWD_SAFE_NUM", "12");
        return start(GestureLockActivity.class, extras);
    }

    @Test
    public void setPatternConfirmSaveAndAnswerStoresIt() {
        GestureLockActivity gl = start(GestureLockActivity.class, new Intent().putExtra("isSetPwd", true));
        // Three cells fall below the four-point minimum, so this stroke is rejected with a hint.
        draw(gl.findViewById(R.id.gustureLock), "036");
        assertEquals("至少需要连接四个点，请重试", hint(gl));
        draw(gl.findViewById(R.id.gustureLock), "0367");
        draw(gl.findViewById(R.id.gustureLock), "0368");
        assertEquals("两次绘制的密码不一样", hint(gl));
        // After the mismatch, the first entry 0367 is still expected to be held, so drawing it
        // again confirms it and shows the new-pattern text.
        draw(gl.findViewById(R.id.gustureLock), "0367");
        assertEquals("您的新手势密码", hint(gl));
        // Saving launches SignPwdSafeQuestion for a result, and the pattern is expected in prefs
        // only after that result is fed back.
        gl.findViewById(R.id.tv_signpwd_save).performClick();
        Intent question = next(gl);
        assertEquals(SignPwdSafeQuestion.class.getName(), question.getComponent().getClassName());

        // Robolectric does not run the launched activity, so the question screen is built
        // separately and its result code is handed to gl by hand.
        SignPwdSafeQuestion sq = start(SignPwdSafeQuestion.class, null);
        ((EditText) sq.findViewById(R.id.et_safe_num)).setText("12");
        sq.findViewById(R.id.bt_save_safe_num).performClick();
        // Delivers the question's result code to gl's onActivityResult, using the recorded
        // question intent as the request.
        shadowOf(gl).receiveResult(question, shadowOf(sq).getResultCode(), null);
        idle();
        assertEquals("0367", pref("SPKEY_PWD_CONTENT"));
        assertTrue(flag("SPKEY_PWD"));
        assertEquals("12", pref("SIGN_PWD_SAFE_NUM"));
    }

    @Test
    public void verifyOpensMainOnlyWithTheStoredPattern() {
        GestureLockActivity gl = withPattern(new Intent().putExtra("START_TARGET", 1));
        // 0124 differs from the stored 0148, so verification fails with a toast and nothing is
        // started.
        draw(gl.findViewById(R.id.gustureLock), "0124");
        assertEquals("验证失败", toast());
        assertNull(next(gl));
        draw(gl.findViewById(R.id.gustureLock), "0148");
        assertEquals(MainActivity.class.getName(), next(gl).getComponent().getClassName());
        // On success the lock screen finishes itself after starting MainActivity.
        assertTrue(gl.isFinishing());
    }

    /**
     * Opens the forgot dialog, types the safety answer and confirms, then idles so the dialog's
     * posted work and toasts have run.
     */
    private static void answer(GestureLockActivity gl, String safeNum) {
        gl.findViewById(R.id.tv_forget_sign_pwd).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_safe_num)).setText(safeNum);
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        idle();
    }

    @Test
    public void forgotPatternNeedsTheRightAnswer() {
        GestureLockActivity gl = withPattern(new Intent().putExtra("START_TARGET", 1));
        // 34 does not match the stored answer 12, so the pattern is left untouched.
        answer(gl, "34");
        assertEquals("密码不匹配", toast());
        assertEquals("0148", pref("SPKEY_PWD_CONTENT"));
        // The right answer clears the pattern and the flag, then two starts are recorded in order:
        // the lock again with isSetPwd, then MainActivity. next() pops them in that order.
        answer(gl, "12");
        assertEquals("", pref("SPKEY_PWD_CONTENT"));
        assertFalse(flag("SPKEY_PWD"));
        assertTrue(next(gl).getBooleanExtra("isSetPwd", false));
        assertEquals(MainActivity.class.getName(), next(gl).getComponent().getClassName());
    }

    @Test
    public void turnOffNeedsThePatternNotTheBackArrow() {
        // In close mode the back arrow must leave both the pattern and the flag in place.
        GestureLockActivity gl = withPattern(new Intent().putExtra("isClose", true));
        gl.findViewById(R.id.iv_back).performClick();
        assertEquals("0148", pref("SPKEY_PWD_CONTENT"));
        assertTrue(flag("SPKEY_PWD"));

        // A fresh instance is built on freshly seeded state, so the close path starts the same way
        // as in the back-arrow case.
        gl = withPattern(new Intent().putExtra("isClose", true));
        draw(gl.findViewById(R.id.gustureLock), "0148");
        assertEquals("您的手势密码已关闭", toast());
        assertFalse(flag("SPKEY_PWD"));
        assertEquals("", pref("SPKEY_PWD_CONTENT"));
        // The close path reports click_back as true in its result intent.
        assertTrue(shadowOf(gl).getResultIntent().getBooleanExtra("click_back", false));
    }
}
