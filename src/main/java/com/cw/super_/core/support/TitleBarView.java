/*
 * Builds a web-page title bar by inflating a fixed layout into itself and looking up its five
 * views once in the constructor. Hosts then wire click listeners and visibility on the back,
 * share, collect and checkout views and set the title text. The bar keeps no state beyond those
 * views, so every setter acts at once on the inflated layout.
 */
package com.cw.super_.core.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.resource.R;

/**
 * 网页标题栏：返回、标题、分享、收藏、撤回授权
 */
public class TitleBarView extends LinearLayout {
    private final TextView titleText;
    private final View backView;
    private final View shareView;
    private final View collectView;
    private final View checkoutView;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views under this LinearLayout, so the lookups
        // below search them; the layout must hold all five ids, or the matching setter meets a
        // null field.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        titleText = findViewById(R.id.tv_title_text);
        backView = findViewById(R.id.tv_title_back);
        shareView = findViewById(R.id.tv_title_share);
        collectView = findViewById(R.id.tv_title_collect);
        checkoutView = findViewById(R.id.tv_title_checkout);
    }

    public void setIvBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setIvShareClickListener(View.OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public void setIvCollectClickListener(View.OnClickListener listener) {
        collectView.setOnClickListener(listener);
    }

    public void setCheckoutClickListener(View.OnClickListener listener) {
        checkoutView.setOnClickListener(listener);
    }

    public void setShareVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button gives its space back to the bar; the same
        // holds for the collect and checkout setters.
        shareView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCollectVisible(boolean visible) {
        collectView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCheckoutVisible(boolean visible) {
        checkoutView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public String getTitltText() {
        return titleText.getText().toString();
    }
}
