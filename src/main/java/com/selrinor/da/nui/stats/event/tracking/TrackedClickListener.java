/*
 * Reports each click to BiReport as a (page, label) pair and only then hands the view to the
 * subclass's onTrackedClick. The label is fixed when the listener is built. The page is also fixed
 * then, or, when it is null, looked up on every click.
 */
package com.selrinor.da.nui.stats.event.tracking;

import android.view.View;

import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;

/** A click listener that reports the click (label on page) before handling it. */
public abstract class TrackedClickListener implements View.OnClickListener {
    private final String label;
    private final String page;

    public TrackedClickListener(String label) {
        this(label, null);
    }

    /** Without a page, the page is the name of the screen that holds the view. */
    public TrackedClickListener(String label, String page) {
        this.label = label;
        this.page = page;
    }

    /**
     * onClick is final, so a subclass cannot skip the report or run its own code first.
     */
    @Override
    public final void onClick(View v) {
        String pageName = page;
        // The page is looked up per click, so one listener names whichever PageReportable screen
        // holds the view. Any other kind of context leaves the page null in the report.
        if (pageName == null && v.getContext() instanceof PageReportable) {
            pageName = ((PageReportable) v.getContext()).getPageName();
        }
        BiReport.builder().clickView(pageName, label);
        onTrackedClick(v);
    }

    public abstract void onTrackedClick(View v);
}
