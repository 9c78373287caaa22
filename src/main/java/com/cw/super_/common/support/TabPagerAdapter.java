/*
 * Holds the two main-screen tab descriptors, built from resources when the object is constructed
 * and rebuilt by loadData. Callers read the live list through getTabs.
 */
package com.cw.super_.common.support;

import android.content.Context;

import com.android.app.resource.R;
import com.torsarix.nui.common.bean.TabSelectEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tabs: "双开应用" (home) and "我的" (mine).
 */
public class TabPagerAdapter {
    private final Context context;
    private final List<TabSelectEvent> tabs = new ArrayList<>();

    public TabPagerAdapter(Context context) {
        this.context = context;
        loadData();
    }

    public List<TabSelectEvent> getTabs() {
        // This is the internal list itself, so a later loadData changes what earlier callers hold.
        return tabs;
    }

    /**
     * (Re)builds the tab list from the resources.
     */
    public void loadData() {
        int normal = context.getResources().getColor(R.color.tab_normal);
        int selected = context.getResources().getColor(R.color.app_toolbar);
        // Clearing first keeps repeated calls from doubling the list.
        tabs.clear();
        // Ids 0 and 1 follow FragmentRouter's positions. Both tabs share the same icons and colors
        // and differ only in their label.
        tabs.add(new TabSelectEvent(0, context.getString(R.string.tab_home),
                R.drawable.tab_icon_normal, R.drawable.tab_icon_selected, normal, selected));
        tabs.add(new TabSelectEvent(1, context.getString(R.string.tab_mine),
                R.drawable.tab_icon_normal, R.drawable.tab_icon_selected, normal, selected));
    }
}
