/*
 * Base screen that registers itself with AppManager for its lifetime and runs a fixed setup order
 * in onCreate. The order is content view, then initViews, initData and onPostInit. Subclasses
 * supply the view through createView or a layout id and override the hooks they need.
 * onReleaseResources runs on destroy, before the screen is deregistered, and the reporting page
 * name defaults to the class's simple name.
 */
package com.cw.super_.core.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.app.resource.R;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.AppManager;
import com.example.bytedancebi.PageReportable;

/**
 * Base of the app's screens: createView → initViews → initData → onPostInit.
 */
public class BaseActivity extends FragmentActivity implements PageReportable {
    protected Context context;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are assigned before super.onCreate, so any code reached from it can already use
        // these fields.
        context = this;
        mContext = this;
        mActivity = this;
        super.onCreate(savedInstanceState);
        AppManager.add(this);
        View view = createView();
        // createView takes precedence, and the layout id is used only when it returns null. With
        // neither, no content view is set.
        if (view != null) {
            setContentView(view);
        } else if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // The content view exists by now, so initViews can look up views in it.
        initViews();
        initData();
        onPostInit();
    }

    protected View createView() {
        return null;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void onPostInit() {
    }

    protected void onReleaseResources() {
    }

    public void onEvent(Context context, int event) {
    }

    @Override
    public String getPageName() {
        return getPageTitle();
    }

    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    protected void showToast(String message) {
        ToastUtil.show(this, message);
    }

    /** Title bar of the layout: tv_toolbar shows the title, iv_back finishes the screen. */
    protected void setTitleBar(String title, boolean showBack) {
        TextView titleView = findViewById(R.id.tv_toolbar);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            // The back listener is set even when the button is hidden, so showing it later needs
            // no further setup.
            back.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs while the screen is still registered and before the framework's
        // own destroy.
        onReleaseResources();
        AppManager.remove(this);
        super.onDestroy();
    }
}
