/*
 * Tests the WebView page of ArticleActivity. It covers how start() builds the intent, the headers
 * and Referer on the first load, signed-out loading on a token host, and back-key navigation to a
 * backUrl. It also covers a JavaScript bridge that closes the page only on the app's own pages,
 * mixed-content blocking, comment links that require sign-in, and the token reload after sign-in.
 * The last tests check favourites and consent withdrawal. Page URLs are built from the app.server
 * system property, and the WebView is inspected through ShadowWebView.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.android.app.resource.R;
import com.cw.super_.common.SpManager;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.support.WebHeaderProvider;
import com.cw.super_.feature.common.CollectionStore;
import com.cw.super_.feature.common.JsBridge;
import com.torsarix.nui.yhsuper.bean.WebCollectBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the full lifecycle, so the WebView has already loaded the intent's url when
     * this returns.
     */
    private ArticleActivity open(Intent intent) {
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /**
     * Calls ArticleActivity.start from a plain host and returns the intent it started, or null
     * when nothing was started.
     */
    private Intent started(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleActivity.start(host, url);
        return shadowOf(host).getNextStartedActivity();
    }

    private static ShadowWebView web(ArticleActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void startLoadsTheUrlWithHeadersAndReferer() {
        // An empty url starts nothing.
        assertNull(started(""));
        String url = System.getProperty("app.server") + "article/1";
        ShadowWebView web = web(open(started(url)));
        assertEquals(url, web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // Every header from WebHeaderProvider must be present with the same value, and a Referer
        // must be added on top of them.
        assertTrue(headers.entrySet().containsAll(WebHeaderProvider.getHeaders(app).entrySet()));
        assertTrue(headers.containsKey("Referer"));
    }

    @Test
    public void tokenHostPageLoadsSignedOut() {
        String url = "http://api.appvendor.example/page";
        assertEquals(url, web(open(started(url))).getLastLoadedUrl());
        // The page on this host still loads, but no cookie is set for its domain.
        assertNull(CookieManager.getInstance().getCookie(".appvendor.example"));
    }

    @Test
    public void onlyTheBackKeyGoesToTheBackUrl() {
        String url = System.getProperty("app.server") + "article/3";
        ArticleActivity activity = open(new Intent(app, ArticleActivity.class).putExtra("url", url).putExtra("backUrl", url + "/list"));
        // A non-back key leaves the loaded url unchanged; only KEYCODE_BACK loads backUrl, which
        // here is the page url followed by /list.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(url, web(activity).getLastLoadedUrl());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(url + "/list", web(activity).getLastLoadedUrl());
    }

    @Test
    public void bridgeClosesOnlyForTheAppsOwnPages() {
        String url = System.getProperty("app.server") + "article/5";
        ArticleActivity activity = open(started(url));
        WebView view = activity.findViewById(R.id.webView);
        // The bridge is registered under the name jsClazz, and calling closeActivity directly
        // stands for a call from page script.
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("jsClazz");
        // After an off-site url is loaded, closeActivity must not finish the activity; after the
        // app's own url is loaded, it must. Idling the main looper lets a posted finish run.
        view.loadUrl("https://example.org/page");
        bridge.closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        view.loadUrl(url);
        bridge.closeActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesLoadNoPlainHttpIntoSecurePages() {
        WebView view = open(started(System.getProperty("app.server") + "article/6")).findViewById(R.id.webView);
        // Mixed content is never allowed, so a secure page cannot load plain-http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void commentLinkNeedsSignIn() {
        ArticleActivity activity = open(started(System.getProperty("app.server") + "article/1"));
        WebView view = activity.findViewById(R.id.webView);
        // The comment link is intercepted, shown by the true result. Signed out, it shows a
        // sign-in toast and starts LoginActivity. Signed in, it starts ArticleCommentActivity with
        // the id taken from the query, 7 here.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://comment/?id=7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        AccountPrefs.getInstance().saveUser(app, "u1", "token-1", "13800000000", "小明");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://comment/?id=7"));
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("7", comments.getStringExtra("id"));
    }

    @Test
    public void signInResultReloadsThePageWithTheToken() {
        String url = System.getProperty("app.server") + "article/4";
        ArticleActivity activity = open(started(url));
        // Request code 1 with a token reloads the result's url with access_token added. It is
        // joined with ? when the url has no query (article/4?access_token=t1) and with & after an
        // existing query (article/4?a=1&access_token=t1).
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("url", url));
        assertEquals(url + "?access_token=t1", web(activity).getLastLoadedUrl());
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("token", "t1").putExtra("url", url + "?a=1"));
        assertEquals(url + "?a=1&access_token=t1", web(activity).getLastLoadedUrl());
    }

    @Test
    public void collectAddsThePageToFavourites() {
        String url = System.getProperty("app.server") + "article/2";
        Intent intent = new Intent(app, ArticleActivity.class).putExtra("url", url).putExtra("isShowShare", true);
        // With the share option on, the collect button saves the current url, which is then read
        // back as the last stored favourite.
        open(intent).findViewById(R.id.tv_title_collect).performClick();
        List<WebCollectBean> all = new CollectionStore(app).queryAll();
        assertEquals(url, all.get(all.size() - 1).getLinkUrl());

        // No page loaded: nothing to collect
        open(new Intent(app, ArticleActivity.class).putExtra("isShowShare", true)).findViewById(R.id.tv_title_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure toast is checked only after the looper has run.
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentWithdrawalClearsConsentAndLeaves() {
        // Consent is stored as true first so the test can see it cleared.
        SpManager.putBoolean(app, "user_phone_info", "user_agree_privacy", true);
        ArticleActivity activity = open(started(AgreementType.PRIVACY_POLICY_URL));
        // On the privacy policy page the checkout button offers withdrawal, and the negative
        // button confirms it. The flag is read back with a default of true, so false proves a
        // stored false rather than a missing key, and the activity finishes.
        activity.findViewById(R.id.tv_title_checkout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpManager.getBoolean(app, "user_phone_info", "user_agree_privacy", true));
        assertTrue(activity.isFinishing());
    }
}
