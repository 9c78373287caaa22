/*
 * Shows the mine tab as one centered title view built in code. It tints the status bar with the
 * same header color so the two read as one band.
 */
package com.cw.super_.common.support;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.resource.R;
import com.selrinor.da.nui.module.main.StatusBarFragment;

/**
 * The "我的" tab.
 */
public class MineFragment extends ContentFragment implements StatusBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated, and the returned TextView is the whole tab.
        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.tab_mine);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // Padding is 24 pixels above and below. The text size of 18 uses the default scaled-pixel
        // unit.
        title.setPadding(0, 24, 0, 24);
        title.setBackgroundColor(getResources().getColor(R.color.mine_header));
        return title;
    }

    @Override
    public void applyStatusBar(View statusBar) {
        statusBar.setBackgroundColor(statusBar.getResources().getColor(R.color.mine_header));
    }
}
