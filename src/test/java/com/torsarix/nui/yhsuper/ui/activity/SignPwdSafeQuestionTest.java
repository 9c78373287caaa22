/*
 * Tests the safety-question screen under Robolectric: one test checks the toolbar title and the
 * single red span in the prompt, and the rest drive the save button with different inputs through
 * the answer helper. The helper builds a fresh activity, types the text, taps save and drains the
 * main looper before the checks run. A two-digit answer must be stored under SIGN_PWD_SAFE_NUM and
 * close the page with RESULT_OK. Other lengths must toast and store nothing, and blank input must
 * be dropped with no toast. The tests expect an unsaved key to read back as an empty string.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignPwdSafeQuestionTest {

    private SignPwdSafeQuestion answer(String text) {
        SignPwdSafeQuestion activity = Robolectric.buildActivity(SignPwdSafeQuestion.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_safe_num)).setText(text);
        activity.findViewById(R.id.bt_save_safe_num).performClick();
        // Runs whatever the click posted to the main thread, so the toast, saved value and
        // finishing state are checked after that work has happened.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsQuestionWithSafetyQuestionInRed() {
        SignPwdSafeQuestion activity = Robolectric.buildActivity(SignPwdSafeQuestion.class).setup().get();
        assertEquals("手势密码", ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString());
        CharSequence text = ((TextView) activity.findViewById(R.id.tv_question_desc)).getText();
        assertEquals("请设置安全问题，用于找回手势密码", text.toString());
        // The cast assumes the prompt was set as styled text; a plain String here would throw
        // ClassCastException.
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The hex literal is an int with alpha byte FF, so it compares equal to the span's int
        // colour without any cast.
        assertEquals(0xFFFF4141, spans[0].getForegroundColor());
        // "请设置" is three characters, so the span must run from index 3 to 7 and cover exactly the
        // four-character phrase.
        assertEquals("安全问题", text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void twoDigitAnswerIsSavedAndFinishesOk() {
        SignPwdSafeQuestion activity = answer("42");
        assertEquals("42", PrefsStore.getString(activity, "SIGN_PWD_SAFE_NUM"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void otherLengthToastsAndSavesNothing() {
        // Three digits fail the two-digit rule, so the page must stay open and only show the
        // toast.
        SignPwdSafeQuestion activity = answer("123");
        assertEquals("请输入两位数字", ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsStore.getString(activity, "SIGN_PWD_SAFE_NUM"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyAnswerSavesNothing() {
        // Two spaces have length 2, so a length-only check would accept them; this test requires
        // blank input to be rejected before that rule, with no toast and nothing stored.
        SignPwdSafeQuestion activity = answer("  ");
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", PrefsStore.getString(activity, "SIGN_PWD_SAFE_NUM"));
        assertFalse(activity.isFinishing());
    }
}
