/*
 * Shows two agreement pages side by side in two WebViews, one visible at a time. The URLs come
 * from the "urlLeft" and "urlRight" extras. The radio buttons switch which container is shown.
 * Both views share one JsBridge setup under the name "jsClazz", one progress dialog and one reload
 * panel. A load error shows the reload panel. Tapping it reloads both pages and shows the dialog,
 * which the WebViewClient dismisses when a page finishes.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.app.resource.R;
import com.cw.super_.feature.common.JsBridge;
import com.cw.super_.core.common.BaseActivity;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener{

    private RadioGroup agreementGroup;
    private RadioButton leftRadio;
    private RadioButton rightRadio;
    private String leftUrl,rightUrl;
    private WebView leftWebView,rightWebView;
    private LinearLayout reloadLayout;
    private FrameLayout leftContainer,rightContainer;
    /**
     * One dialog is shared by both pages, so whichever page finishes loading first dismisses it.
     */
    private ProgressDialog loadingDialog;
    private View contentView;
    private ImageView backButton;
    @Override
    protected View createView() {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.activity_user_agreement, null);
        return contentView;
    }

    @Override
    protected void initViews() {
        // The dialog is created here, before initData attaches the WebViewClients whose
        // onPageFinished uses it.
        if (loadingDialog == null) loadingDialog = new ProgressDialog(this);
        backButton = contentView.findViewById(R.id.image_back);
        leftWebView = contentView.findViewById(R.id.webView_left);
        rightWebView = contentView.findViewById(R.id.webView_right);
        leftContainer = contentView.findViewById(R.id.fl_left_agreement);
        rightContainer = contentView.findViewById(R.id.fl_right_agreement);
        reloadLayout = contentView.findViewById(R.id.ll_web_loadUrl);
        agreementGroup = contentView.findViewById(R.id.rg_change_agreement);
        leftRadio = contentView.findViewById(R.id.rb_user_agreement_left);
        rightRadio = contentView.findViewById(R.id.rb_user_agreement_right);
        backButton.setOnClickListener(this);
        leftRadio.setOnClickListener(this);
        rightRadio.setOnClickListener(this);
        // Both pages are reloaded even when only one failed, because the panel does not record
        // which view reported the error.
        reloadLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                leftWebView.reload();
                rightWebView.reload();
                loadingDialog.setMessage("正在加载中...");
                loadingDialog.show();
                // The panel is hidden until onReceivedError shows it again.
                reloadLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Each extra gives the page for one tab: "urlLeft" for the left radio button and
        // "urlRight" for the right one.
        leftUrl = intent.getStringExtra("urlLeft");
        rightUrl = intent.getStringExtra("urlRight");
        leftWebView.loadUrl(leftUrl);
        rightWebView.loadUrl(rightUrl);
        //协议1
        leftWebView.getSettings().setJavaScriptEnabled(true);
        // Each page gets its own JsBridge bound to its own WebView, under the same "jsClazz" name,
        // so page scripts can call it the same way in either tab.
        leftWebView.addJavascriptInterface(new JsBridge(mActivity, this, leftWebView),"jsClazz");
        leftWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        leftWebView.getSettings().setSupportZoom(true);//是否可以缩放
        leftWebView.getSettings().setLoadWithOverviewMode(true);
        leftWebView.getSettings().setDomStorageEnabled(true);
        //协议2
        rightWebView.getSettings().setJavaScriptEnabled(true);
        rightWebView.addJavascriptInterface(new JsBridge(mActivity, this, rightWebView),"jsClazz");
        rightWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式
        rightWebView.getSettings().setSupportZoom(true);//是否可以缩放
        rightWebView.getSettings().setLoadWithOverviewMode(true);
        rightWebView.getSettings().setDomStorageEnabled(true);
        //缓存
        leftWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        rightWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from Lollipop on, so older devices keep their default
        // handling. Where it applies, HTTP resources are refused inside HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            rightWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        leftWebView.setWebViewClient(new AgreementWebViewClient());
        rightWebView.setWebViewClient(new AgreementWebViewClient());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            // The two containers are always shown opposite each other, so exactly one agreement is
            // visible after either tap.
            case R.id.rb_user_agreement_left:
                leftContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);
                break;
            case R.id.rb_user_agreement_right:
                rightContainer.setVisibility(View.VISIBLE);
                leftContainer.setVisibility(View.GONE);
                break;
        }
    }
    private class AgreementWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is shown only after a reload tap, so the first page loads finish with no
            // dialog showing. The isShowing check also stops the second finished page from
            // dismissing it twice.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Loading is stopped and the view cleared, so the failed page's content is not left
            // behind the reload panel.
            view.stopLoading();
            view.clearView();
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }
}
