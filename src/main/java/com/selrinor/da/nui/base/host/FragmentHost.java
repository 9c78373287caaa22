/*
 * Contract between a main screen and its tabs: the host exposes its home tab and whichever tab is
 * currently reporting a page name.
 */
package com.selrinor.da.nui.base.host;

import androidx.fragment.app.Fragment;

import com.example.bytedancebi.PageReportable;

/**
 * A screen that hosts the main tabs.
 */
public interface FragmentHost {
    /**
     * The home tab; null where the host has none.
     */
    default Fragment getMainFragment() {
        return null;
    }

    /**
     * The tab on screen when it reports a page name, else null.
     */
    PageReportable getCurrentReportable();
}
