/*
 * Tests TabBarLayout built from a list of TabSelectEvent items. Giving the same data twice must
 * rebuild the tabs rather than add more, a click moves the single selection, and a selection
 * callback that returns false vetoes the move. The two tabs share colours and differ only in index
 * and label.
 */
package com.torsarix.nui.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torsarix.nui.common.bean.TabSelectEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabBarLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<TabSelectEvent> tabs = Arrays.asList(
            new TabSelectEvent(0, "a", 0, 0, 0xFF000000, 0xFF0000FF),
            new TabSelectEvent(1, "b", 0, 0, 0xFF000000, 0xFF0000FF));

    @Test
    public void dataGivenTwiceShowsOneSetOfLiveTabs() {
        TabBarLayout bar = new TabBarLayout(context);
        bar.updateData(tabs, 0);
        // The second update replaces the children rather than adding to them: there are two tabs,
        // not four, and the new ones still respond to clicks.
        bar.updateData(tabs, 0);
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(1).performClick();
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
    }

    @Test
    public void listenerVetoKeepsTheTab() {
        TabBarLayout bar = new TabBarLayout(context);
        bar.updateData(tabs, 0);
        // The callback returns false for index 1, which rejects that selection, so the first tab
        // keeps it.
        bar.setOnTabSelectedCallback((index, event) -> index != 1);
        bar.getChildAt(1).performClick();
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(1).isSelected());
    }
}
