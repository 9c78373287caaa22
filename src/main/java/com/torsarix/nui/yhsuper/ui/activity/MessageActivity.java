/*
 * Shows a messages screen. It inflates the layout, looks up the list, empty-state and loading
 * views, starts an animated loading image with Glide, sets the toolbar title in initData, and
 * finishes when the back icon is tapped.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private ListView messageList;
    private TextView toolbarTitle;
    private ImageView backButton;
    private View rootView;
    private RelativeLayout loadingLayout;
    private ImageView loadingGif;
    private LinearLayout noMessageLayout;
    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_message, null);
        return rootView;
    }

    @Override
    protected void initViews() {
        messageList = rootView.findViewById(R.id.lv_message);
        toolbarTitle = rootView.findViewById(R.id.tv_toolbar);
        noMessageLayout = rootView.findViewById(R.id.ll_no_message);
        loadingLayout = rootView.findViewById(R.id.rl_load_message);
        loadingGif = rootView.findViewById(R.id.iv_loadGIF);
        // Loading into a DrawableImageViewTarget lets Glide hand the raw resource over as an
        // animated drawable, so the loading indicator plays instead of showing one frame.
        Glide.with(context).load(R.raw.loading_gif).into(new DrawableImageViewTarget(loadingGif));
        backButton = rootView.findViewById(R.id.iv_back);
        // The back icon is made visible and wired to this activity's onClick, whose only case
        // finishes the screen.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Uses toolbarTitle, so it depends on initViews having run and assigned the field first.
        toolbarTitle.setText("消 息");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }
}
