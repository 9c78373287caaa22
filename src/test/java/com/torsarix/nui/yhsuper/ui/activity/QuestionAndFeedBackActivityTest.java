/*
 * Walks QuestionAndFeedBackActivity against BackendServer. The FAQ entry opens ArticleActivity on
 * the server's vip/faq URL. The feedback entry opens FeedbackActivity, which rejects empty text
 * with a toast and otherwise posts the text and finishes. feedbacks reads the server's feedback
 * list over HTTP, so the test can confirm that the message arrived.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.app.resource.R;
import com.cw.super_.support.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionAndFeedBackActivityTest {
    /**
     * The application's shadow records activity starts from any context in the test, so both help
     * links are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String feedbacks() throws Exception {
        // The base URL comes from the app.server system property and is joined directly with
        // feedback/list, so it must end with a slash.
        try (InputStream in = new URL(System.getProperty("app.server") + "feedback/list").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void faqOpensInTheBrowserAndFeedbackReachesTheServer() throws Exception {
        // Started before the screens are built. The returned base URL is also used to build the
        // expected FAQ URL.
        String server = BackendServer.start();
        Activity help = Robolectric.buildActivity(QuestionAndFeedBackActivity.class).setup().get();
        help.findViewById(R.id.tv_comm_question).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(server + "vip/faq", faq.getStringExtra("url"));

        help.findViewById(R.id.tv_feedback).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        // Drains the main looper so the toast for empty content has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so a match in the list comes from this run and not from
        // an earlier one.
        String text = "希望增加夜间模式 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(text);
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        // Waits for the feedback screen to finish before querying the server's list.
        waitFor(feedback::isFinishing);
        assertTrue(feedbacks().contains(text));
    }
}
