/*
 * Exposes these methods to page script through the WebView. Each posts its work to the UI thread
 * and, in ArticleActivity, asks isTrustedPage inside the posted task, so the check sees the page
 * loaded when the action runs rather than when it was called. Outside ArticleActivity,
 * closeActivity and loadUrl still act, while every other method does nothing.
 */
package com.cw.super_.feature.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;

/**
 * 网页里的 jsClazz 对象：页面通过它关闭页面、在本页打开地址、分享、控制标题栏和下拉刷新。
 * 网页的调用在后台线程到达，这里转到主线程执行。
 * 在 ArticleActivity 里只有应用自己的服务器和令牌主机上的页面能用它（见 ArticleActivity.isTrustedPage）。
 */
public class JsBridge {
    private final Activity activity;
    private final WebView webView;

    public JsBridge(Context context, Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closeActivity() {
        activity.runOnUiThread(() -> {
            if (trusted()) {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void share(String imagePath, String shareContent, String shareUrl) {
        onArticle(a -> a.share(imagePath, shareContent, shareUrl));
    }

    @JavascriptInterface
    public void loadUrl(String url) {
        // In ArticleActivity the load goes through loadUrlWithReferer and the trust check; in any
        // other activity the url is loaded straight on the UI thread.
        if (activity instanceof ArticleActivity) {
            onArticle(a -> a.loadUrlWithReferer(webView, url));
        } else {
            activity.runOnUiThread(() -> webView.loadUrl(url));
        }
    }

    @JavascriptInterface
    public void setTitleBarVisible(int visible) {
        onArticle(a -> a.setTitleBarVisible(visible));
    }

    @JavascriptInterface
    public void setTitleBarVisibleDelayed(int visible, int delayMillis) {
        onArticle(a -> a.setTitleBarVisibleDelayed(visible, delayMillis));
    }

    @JavascriptInterface
    public void setRefreshEnabled(boolean enable) {
        onArticle(a -> a.setRefreshEnabled(enable));
    }

    @JavascriptInterface
    public void setClearHistoryOnFinish(boolean clear) {
        onArticle(a -> a.setClearHistoryOnFinish(clear));
    }

    private interface ArticleCall {
        void run(ArticleActivity activity);
    }

    /**
     * Drops the call when the host is not ArticleActivity; otherwise it posts the call and checks
     * trust inside the posted task.
     */
    private void onArticle(ArticleCall call) {
        if (activity instanceof ArticleActivity) {
            activity.runOnUiThread(() -> {
                if (trusted()) {
                    call.run((ArticleActivity) activity);
                }
            });
        }
    }

    /**
     * True for any host other than ArticleActivity, so closeActivity finishes such hosts whatever
     * page is showing.
     */
    private boolean trusted() {
        return !(activity instanceof ArticleActivity) || ((ArticleActivity) activity).isTrustedPage();
    }
}
