/*
 * Tests the two-tab agreement page, where the extras urlLeft and urlRight each go to their own
 * WebView. The first test checks that both URLs are loaded and that the radio buttons switch which
 * frame is visible. It then checks that the bridge registered as "jsClazz" on the right page loads
 * links only into that page, and that a load error shows the reload layout. The second test opens
 * https pages and requires both WebViews to refuse mixed content.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.android.app.resource.R;
import com.cw.super_.feature.common.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    @Test
    public void bothPagesLoadTabsSwitchAndErrorsShowReload() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("urlLeft", "http://a.test/protocol").putExtra("urlRight", "http://a.test/privacy");
        Activity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView left = activity.findViewById(R.id.webView_left);
        assertEquals("http://a.test/protocol", shadowOf(left).getLastLoadedUrl());
        assertEquals("http://a.test/privacy", shadowOf((WebView) activity.findViewById(R.id.webView_right)).getLastLoadedUrl());

        // Tapping the right tab must show its frame and hide the left one; tapping the left tab
        // then restores the left frame.
        activity.findViewById(R.id.rb_user_agreement_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_right_agreement).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_left_agreement).getVisibility());
        activity.findViewById(R.id.rb_user_agreement_left).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_left_agreement).getVisibility());

        // each page's bridge opens links in its own WebView
        WebView right = activity.findViewById(R.id.webView_right);
        ((JsBridge) shadowOf(right).getJavascriptInterface("jsClazz")).loadUrl("http://a.test/privacy/2");
        // The URL is checked only after the main looper drains, so the bridge may post the load
        // rather than run it inline.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://a.test/privacy/2", shadowOf(right).getLastLoadedUrl());
        // The left page must still show its first URL, which proves the call reached only the
        // right WebView.
        assertEquals("http://a.test/protocol", shadowOf(left).getLastLoadedUrl());

        // Calls the four-argument error callback directly; -2 is WebViewClient.ERROR_HOST_LOOKUP,
        // and the page must respond by showing the reload layout.
        shadowOf(left).getWebViewClient().onReceivedError(left, -2, "offline", "http://a.test/protocol");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_web_loadUrl).getVisibility());
    }

    @Test
    public void pagesLoadNoPlainHttpIntoSecurePages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class)
                .putExtra("urlLeft", "https://a.test/protocol").putExtra("urlRight", "https://a.test/privacy");
        Activity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        for (int id : new int[]{R.id.webView_left, R.id.webView_right}) {
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) activity.findViewById(id)).getSettings().getMixedContentMode());
        }
    }
}
