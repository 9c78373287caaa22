/*
 * Checks AboutOurActivity. It verifies the toolbar title and that each agreement row starts
 * ArticleActivity with the matching AgreementType URL in the url extra. It also checks that the
 * account row opens a dialog whose button copies the account name to the clipboard.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.app.resource.R;
import com.cw.super_.core.support.AgreementType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutOurActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a row and reads the next activity started on the application, not on the activity. It
     * asserts that the started activity is ArticleActivity and returns its url extra, so a row
     * that opens anything else fails inside this helper.
     */
    private String opened(Activity activity, int row) {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void rowsOpenTheirPagesAndWeChatCopiesTheAccount() {
        Activity activity = Robolectric.buildActivity(AboutOurActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.tv_toolbar)).getText().toString());
        // The three rows must map to three different AgreementType constants, in this order.
        assertEquals(AgreementType.SERVICE_PROTOCOL_URL, opened(activity, R.id.rl_protocol));
        assertEquals(AgreementType.PRIVACY_POLICY_URL, opened(activity, R.id.rl_privacy));
        assertEquals(AgreementType.PRIVACY_SUMMARY_URL, opened(activity, R.id.rl_privacy_summary));

        activity.findViewById(R.id.rl_wx).performClick();
        // The latest dialog is the one opened by the account row; tapping its button writes the
        // account text to the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotowx).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_account", clipboard.getText().toString());
    }
}
