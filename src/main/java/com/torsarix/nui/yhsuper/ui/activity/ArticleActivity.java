/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, under a title bar with back,
 * share, collect and agreement-withdrawal actions. Callers open it with start or startWithShare,
 * and the page URL, image, description and optional backUrl arrive as intent extras. initViews
 * wires the views, then initData applies the extras, configures the WebView, syncs the
 * access-token cookie and loads the URL through loadUrlWithReferer, which every later reload also
 * uses. The clearHistoryOnFinish flag is shared by the back paths, onActivityResult and the web
 * client: each sets it before a load, and onPageFinished clears the WebView history once that load
 * ends. The back key and the title-bar back button both fall back to backUrl, which is used only
 * once.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.app.resource.R;
import com.selrinor.da.nui.module.login.LoginGate;
import com.cw.super_.common.SpManager;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.AppManager;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.support.AppVersionUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.feature.common.EditCollectDialog;
import com.cw.super_.feature.common.JsBridge;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.core.support.ShareUtil;
import com.cw.super_.core.support.TitleBarView;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.feature.common.CollectionStore;
import com.cw.super_.core.support.WebHeaderProvider;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageNameProvider;
import com.example.bytedancebi.PageReportable;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.torsarix.nui.yhsuper.bean.WebCollectBean;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.UiUtil;

import java.util.List;
import java.util.Map;

public class ArticleActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PageNameProvider, PageReportable {

    private static final String TAG = "ArticleActivity";

    private TitleBarView titleBar;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts as "" and initData replaces null extras with "", so the agreement-URL comparisons and
     * getPageUrl never see null; this keeps the URL from the intent, not the page shown now.
     */
    private String url = "";
    private String imageUrl = "";
    private String description = "";
    /**
     * Optional page to show on back; cleared after first use, so a second back press finishes the
     * activity.
     */
    private String backUrl;
    /** 加载WebView的线性布局，如若连接错误，则显示 */
    private LinearLayout loadUrlLayout;
    /**
     * Runs the delayed title-bar changes; onDestroy removes its pending callbacks so none run
     * after the WebView is destroyed.
     */
    private Handler handler = new Handler();
    /** 页面加载完成后是否清除历史记录 */
    private boolean clearHistoryOnFinish = false;
    /**
     * Set only when setTitleBarVisibleDelayed hides the bar, so the back key restores the bar and
     * leaves fullscreen before it does anything else.
     */
    private boolean titleBarHidden = false;

    private SwipeRefreshLayout refreshLayout;

    private View contentView;

    private ProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        // Pending delayed title-bar runnables are dropped before the WebView is destroyed, because
        // they would call into it.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_article_detail, null);
        return contentView;
    }

    @Override
    protected void initViews() {
        titleBar = contentView.findViewById(R.id.layout_bar);
        if (getIntent() != null) {
            // A missing extra defaults to 1, so the bar shows unless the caller passes 0.
            setTitleBarVisible(getIntent().getIntExtra("showTitle", 1));
        }

        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }

        titleBar.setIvBackClickListener(this::onBackClick);
        titleBar.setIvShareClickListener(this::onShareClick);
        titleBar.setIvCollectClickListener(this::onCollectClick);
        titleBar.setCheckoutClickListener(this::onCheckoutClick);
        webView = contentView.findViewById(R.id.webView);
        progressBar = contentView.findViewById(R.id.pb);
        loadUrlLayout = contentView.findViewById(R.id.ll_web_loadUrl);
        //重新加载页面
        loadUrlLayout.setOnClickListener(this);
        refreshLayout = contentView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.app_toolbar);
        // Pull-to-refresh only starts when the WebView is scrolled to the top; see
        // canChildScrollUp.
        refreshLayout.setOnChildScrollUpCallback(this::canChildScrollUp);
    }

    private void onBackClick(View v) {
        // When a backUrl was passed, the first back press loads it instead of closing, and the
        // history is wiped once it finishes so the next back closes the page.
        if (LoginState.isValid(backUrl)) {
            loadUrlWithReferer(webView, backUrl);
            clearHistoryOnFinish = true;
            backUrl = null;
        } else {
            finish();
        }
    }

    private void onShareClick(View v) {
        // Uses the WebView's current URL, which may differ from the URL the activity was opened
        // with after in-page navigation.
        share(imageUrl, description, webView.getUrl());
    }

    private void onCollectClick(View v) {
        try {
            addToCollection();
        } catch (Exception e) {
            // Any exception from the insert, the query or the dialog is reported with a toast
            // instead of crashing the activity.
            showToast("收藏失败");
        }
    }

    private void onCheckoutClick(View v) {
        Log.d(TAG, "onClick: setCheckoutClickListener");
        String software_privacy_tips = null;
        // Chooses the protocol wording for the service agreement and the privacy wording for
        // either privacy page; the result fills the placeholder in the withdrawal message.
        if (TextUtils.equals(url, AgreementType.SERVICE_PROTOCOL_URL)) {
            software_privacy_tips = context.getResources().getString(R.string.software_protocol);
        } else if (TextUtils.equals(url, AgreementType.PRIVACY_POLICY_URL)) {
            software_privacy_tips = context.getResources().getString(R.string.software_privacy);
        } else if (TextUtils.equals(url, AgreementType.PRIVACY_SUMMARY_URL)) {
            software_privacy_tips = context.getResources().getString(R.string.software_privacy);
        }

        String msg = String.format(context.getResources().getString(R.string.checkout_permission_content), software_privacy_tips);

        AlertDialog dialogCommit = new AlertDialog.Builder(context).setTitle(R.string.dialog_title)
                .setMessage(msg)
                .setNegativeButton(R.string.checkout_exit, this::onCheckoutExitClick)
                .setPositiveButton(R.string.not_checkout, ArticleActivity::onCheckoutConfirmClick)
                .create();
        if (dialogCommit != null) {
            if (!dialogCommit.isShowing()) {
                // The dialog cannot be dismissed by touching outside, so the user has to pick one
                // of the two buttons.
                dialogCommit.setCanceledOnTouchOutside(false);
                dialogCommit.show();
            }
        }
    }

    private void onCheckoutExitClick(DialogInterface dialog, int which) {
        Log.d(TAG, "setCheckoutClickListener setNegativeButton: ");
        // The stored consent is set to false before the broadcast and the exit, so the next launch
        // sees the user as not having agreed.
        SpManager.putBoolean(context, "user_phone_info", "user_agree_privacy", false, true);
        Intent intent = new Intent();
        // The action name is built from the package name, so only receivers registered for this
        // app's action string receive it.
        intent.setAction(context.getPackageName() + ".action_checkout_permission");
        //发送广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        AppManager.exitApp();
    }

    /**
     * Keeping consent only logs; the dialog closes through AlertDialog's own button handling.
     */
    private static void onCheckoutConfirmClick(DialogInterface dialog, int which) {
        Log.d(TAG, "setCheckoutClickListener setPositiveButton: ");
    }

    private boolean canChildScrollUp(SwipeRefreshLayout refreshLayout, View childView) {
        // Returning true tells SwipeRefreshLayout the child can still scroll up, which blocks the
        // refresh gesture; at scrollY 0 it returns false and the pull refreshes.
        return webView.getScrollY() > 0;
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            // Reloads the current page with a Referer header instead of calling reload.
            loadUrlWithReferer(webView, webView.getUrl());
        }
        if (refreshLayout != null) {
            // The spinner is stopped at once and does not wait for the page to finish loading.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示当前页面
     *
     * @param url      显示的网页url
     */
    public static void start(Context activity, String url) {
        if (activity != null){
            // Invalid URLs as judged by LoginState.isValid are ignored and no activity starts.
            if (LoginState.isValid(url)) {
                Intent intent = new Intent(activity, ArticleActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 显示当前页面
     *
     * @param url      显示的网页url
     */
    public static void startWithShare(Context activity, String url, String articleImg, String articleDesc, boolean isShowShare) {
        if (activity != null) {
            if (LoginState.isValid(url)) {
                Intent intent = new Intent(activity, ArticleActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("img", articleImg);
                intent.putExtra("desc", articleDesc);
                // When true, initData shows both the share and collect buttons; otherwise both
                // stay hidden.
                intent.putExtra("isShowShare", isShowShare);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void initData() {
        // The chrome client passes progress as 0 to 100, so this max makes it the bar's value
        // directly.
        progressBar.setMax(100);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (url == null) {
            url = "";
        }

        imageUrl = intent.getStringExtra("img");
        if (imageUrl == null) {
            imageUrl = "";
        }

        description = intent.getStringExtra("desc");
        if (description == null) {
            description = "";
        }
        backUrl = intent.getStringExtra("backUrl");

        boolean isShowShare = intent.getBooleanExtra("isShowShare", false);
        if (isShowShare) {
            titleBar.setShareVisible(true);
            titleBar.setCollectVisible(true);
        } else {
            titleBar.setShareVisible(false);
            titleBar.setCollectVisible(false);
        }
        // The withdrawal button is hidden by default and turned on only for the three agreement
        // URLs, and only when UiUtil.shouldShowCheckout allows it.
        titleBar.setCheckoutVisible(false);

        if (TextUtils.equals(url, AgreementType.SERVICE_PROTOCOL_URL)) {
            //显示面板
            titleBar.setCheckoutVisible(UiUtil.shouldShowCheckout(context));
            titleBar.setTitleText(getString(R.string.service_protocol));
        } else if (TextUtils.equals(url, AgreementType.PRIVACY_POLICY_URL)) {
            titleBar.setCheckoutVisible(UiUtil.shouldShowCheckout(context));
            titleBar.setTitleText(getString(R.string.privacy_police));
        } else if (TextUtils.equals(url, AgreementType.PRIVACY_SUMMARY_URL)) {
            titleBar.setCheckoutVisible(UiUtil.shouldShowCheckout(context));
            titleBar.setTitleText(getString(R.string.privacy_police_summary));
        }

        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSetting = webView.getSettings();
        // 设置字符编码
        webSetting.setDefaultTextEncodingName("utf-8");

        //能够缩放和获取放大缩小前后页面状态参数值
        webView.getSettings().setSupportZoom(true);
        //当WebView适用于内容大于正常屏幕宽度，保持宽高比例
        webView.getSettings().setLoadWithOverviewMode(true);
        // 开启DOM storage功能
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        //显示缩放控制（默认WebView(+/ - )缩放按钮。启用后，WebView使用缩放控制不管SetSupportZoom的值（布尔值））
        webView.getSettings().setBuiltInZoomControls(true);
        //隐藏缩放按钮 (WebView)
        webView.getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android5.0
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //web下载文件
        webView.setDownloadListener(new DownloadStartListener());

        //上传自定义字段作为UA
        String userAgent = webView.getSettings().getUserAgentString();
        // The app's version name is appended to the stock user agent, so pages see " AppClient/"
        // followed by that version.
        userAgent += " AppClient/" + AppVersionUtil.getVersionName(context, context.getPackageName());
        webView.getSettings().setUserAgentString(userAgent);
        // The bridge is registered under the name jsClazz, which page scripts use to call into it.
        webView.addJavascriptInterface(new JsBridge(context, this, webView), "jsClazz");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Android5.0
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        if (url != null) {
            // Cookies are set before the first load so the first request already carries the token
            // cookie.
            syncCookies(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    // The bar is hidden when progress reaches 100 and is not made visible again
                    // here for later loads.
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d(TAG, "onReceivedTitle: title = " + title);
                // Titles that start with "http" are skipped, so a URL-like title does not replace
                // the text already in the title bar.
                if((title != null) && !title.startsWith("http")){
                    titleBar.setTitleText(title);
                }
            }
        });

        webView.setWebViewClient(new ArticleWebViewClient());

        if (url != null) {
            loadUrlWithReferer(webView, url);
        }
    }

    /**
     * 同步h5共享cookie
     */
    private void syncCookies(String url) {
        NativeUserInfoBean bean = ServiceRegistry.getInstance().get(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);
        // The legacy CookieSyncManager is created before use so the sync call at the end has an
        // instance.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Session cookies from earlier pages are dropped before the token cookie is written again.
        cookieManager.removeSessionCookie();
        Log.d(TAG, "url = " + url);
        // The token cookie is written only when the target host is one of the token hosts and the
        // stored user has a non-empty access token.
        if (isTokenHost(url) && !TextUtils.isEmpty(bean.getAccessToken())) {
            cookieManager.setCookie(".toolsite.example", "access_token=" + bean.getAccessToken());
            cookieManager.setCookie(".appvendor.example", "access_token=" + bean.getAccessToken());
        }
        // Flushes the cookie changes so the WebView request that follows sees them.
        CookieSyncManager.getInstance().sync();
    }

    private static boolean isTokenHost(String url) {
        String host = Uri.parse(url).getHost();
        // The host must match one of the three names exactly, ignoring case, so subdomains or URLs
        // with no host give false.
        return host != null && (host.equalsIgnoreCase("api.appvendor.example")
                || host.equalsIgnoreCase("demo0.appvendor.example")
                || host.equalsIgnoreCase("api.toolsite.example"));
    }

    /** 当前页面是否在应用自己的服务器或令牌主机上：只有这些页面能用 jsClazz */
    public boolean isTrustedPage() {
        String url = webView.getUrl();
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // True when the current page's host is a token host or equals the host of
        // CommonData.multiOpenServerHostUrlSsl; false before any page has loaded.
        return isTokenHost(url) || (host != null && host.equalsIgnoreCase(Uri.parse(CommonData.multiOpenServerHostUrlSsl).getHost()));
    }

    public void loadUrlWithReferer(WebView webView, String url) {
        String referer = webView.getUrl();
        Map<String, String> header = WebHeaderProvider.getHeaders(context);
        Log.d(TAG, "referer = " + referer + ", url = " + url);
        // The page shown now becomes the Referer of the next request.
        header.put("Referer", referer);
        // A URL that LoginState.isValid rejects makes this reload the current page instead of
        // loading the given one.
        if(!LoginState.isValid(url)){
            webView.loadUrl(webView.getUrl(), header);
        }else {
            webView.loadUrl(url, header);
        }
    }

    @Override
    public String getPageUrl() {
        return this.url;
    }

    /**
     * web监听下载链接。跳转浏览器下载
     */
    public class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Hands the download URL to whichever app handles ACTION_VIEW for it; the WebView
            // itself does not download anything.
            startActivity(intent);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            //重新加载
            case R.id.ll_web_loadUrl:
                // Tapping the error layout retries the load; the progress dialog shown here is
                // dismissed in onPageFinished.
                webView.reload();
                progressDialog.setMessage("正在加载中...");
                progressDialog.show();
                loadUrlLayout.setVisibility(View.GONE);
                break;
        }
    }

    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading " + url);
            // Any non-http scheme is handed to an external app, and failures to start it are
            // ignored; returning true keeps the WebView from trying to load it.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ((scheme != null) && (!TextUtils.isEmpty(scheme))){
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(it);
                    } catch (Exception e) {
                    }
                }
                return true;
            } else {
                UiUtil.shouldShowCheckout(context);
                String substringUrl = "";
                Log.d(TAG, "url = " + url);
                if (url.length() > 19) {
                    substringUrl = url.substring(0, 19);
                }
                Log.d(TAG, "substringUrl = " + substringUrl);
                if (TextUtils.equals("http://comment/?id=", substringUrl)) {
                    // Logged-in users open the comment list for that id; others are sent to the
                    // login screen. Either way the WebView does not navigate.
                    if(LoginGate.INSTANCE.isLoggedIn(context)){
                        String commentId = url.substring(19);
                        Intent articleCommentIntent = new Intent(context, ArticleCommentActivity.class);
                        articleCommentIntent.putExtra("id", commentId);
                        articleCommentIntent.putExtra("toolbar", "评 论");
                        startActivity(articleCommentIntent);
                    } else {
                        ToastUtil.show(context, "请先进行登录");
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            String title = view.getTitle();
            Log.d(TAG, "onPageFinished: title = " + title);
            // Each finished load reports the page name, the page title and the URL as a UI
            // activity event.
            BiReport.builder()
                    .putKey("da_activity", getPageName())
                    .putKey("da_ui_event_name", "onCreate")
                    .putKey("da_title", title)
                    .putKey("da_url", url)
                    .apply("da_ui_activity_event");

            // Clearing after the load ends makes the newly loaded page the only history entry, so
            // WebView goBack cannot return to pages shown before it.
            if (clearHistoryOnFinish) {
                webView.clearHistory();
                clearHistoryOnFinish = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //连接错误的时候执行
            view.stopLoading();
            view.clearView();
            // Shows the retry layout; tapping it runs the reload branch in onClick.
            loadUrlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加入收藏夹
     */
    private void addToCollection(){
        CollectionStore dao = new CollectionStore(context);
        // Stores the current title, the current WebView URL and the image and description from the
        // intent.
        dao.insert(titleBar.getTitltText(), webView.getUrl(), imageUrl, description);

        List<WebCollectBean> collectBeans = dao.queryAll();
        if (collectBeans != null && collectBeans.size() > 0) {
            // The last row returned by queryAll is taken as the one just inserted and opened for
            // editing; an empty or null result shows no dialog.
            WebCollectBean bean = collectBeans.get(collectBeans.size() - 1);
            EditCollectDialog dialog = new EditCollectDialog(context, bean);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 1 only: a result without data, token or url is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            String token = data.getStringExtra("token");
            String url = data.getStringExtra("url");
            if (token == null || url == null) {
                return;
            }

            clearHistoryOnFinish = true;
            syncCookies(url);
            loadUrlWithReferer(webView, url + (url.contains("?") ? "&" : "?") + "access_token=" + token);
        }
    }

    public void setClearHistoryOnFinish(boolean clearHistoryOnFinish) {
        this.clearHistoryOnFinish = clearHistoryOnFinish;
    }

    /**
     * 0 hides the title bar and any other value shows it; nothing happens before initViews has
     * assigned titleBar.
     */
    public void setTitleBarVisible(int visible) {
        if (titleBar != null) {
            if (visible == 0) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTitleBarVisibleDelayed(final int visible, int delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (titleBar != null) {
                    // Hiding also marks titleBarHidden, switches to fullscreen and reloads the
                    // page; showing only makes the bar visible and leaves the window flags as they
                    // are.
                    if (visible == 0) {
                        titleBarHidden = true;
                        titleBar.setVisibility(View.GONE);
                        setFullscreen(visible);
                    } else {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, delayMillis);
    }

    private void setFullscreen(int visible) {
        if (visible == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Every fullscreen change is followed by a reload of the current page.
        loadUrlWithReferer(webView, webView.getUrl());
    }

    public void share(String imagePath, String shareContent, String shareUrl) {
        if (shareContent == null) {
            shareContent = "";
        }
        // An empty or null share URL falls back to the page now shown; the share title is always
        // the WebView's page title.
        if (null == shareUrl || TextUtils.isEmpty(shareUrl)) {
            shareUrl = webView.getUrl();
        }
        ShareUtil.share(context, webView.getTitle(), imagePath, shareUrl, shareContent);
    }

    public void closeActivity(){
        finish();
    }

    public void setRefreshEnabled(boolean enable){
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back key order: restore a title bar hidden by setTitleBarVisibleDelayed, then step back
        // in WebView history, then load backUrl once, and only then finish.
        if (titleBarHidden && (titleBar != null) && (titleBar.getVisibility() == View.GONE)) {
            titleBar.setVisibility(View.VISIBLE);
            setFullscreen(1);
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (LoginState.isValid(backUrl)) {
            loadUrlWithReferer(webView, backUrl);
            clearHistoryOnFinish = true;
            backUrl = null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageName() {
        return "H5页面";
    }
}
