/*
 * Robolectric tests of this package's MainActivity: two tabs with switching, and the add-module
 * hint. FragmentRouter is a shared singleton, so it is cleared before and after each test;
 * otherwise getFragment could return fragments from an earlier activity.
 */
package com.cw.super_.lop01kvl;

import static com.android.app.resource.TestSupport.tabShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.app.resource.R;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.core.common.PrefsStore;
import com.torsarix.nui.common.ui.TabBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        FragmentRouter.getInstance().clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FragmentRouter.getInstance().clear();
    }

    private MainActivity start() {
        // The 1100 ms idle lets startup work that is posted with a delay run before the tabs are
        // checked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return controller.get();
    }

    @Test
    public void opensWithTabsAndSwitchesThem() {
        MainActivity activity = start();
        TabBarLayout bar = activity.findViewById(R.id.new_tab_bar);
        assertEquals(2, bar.getChildCount());
        assertTrue(tabShown(0));
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabShown(1));
        assertFalse(tabShown(0));
    }

    @Test
    public void addModuleHintHidesAndIsRemembered() {
        MainActivity activity = start();
        View hint = activity.findViewById(R.id.rl_add_module_hint_guide);
        // The hint is forced visible, so the test does not depend on whether the stored flag hides
        // it at startup.
        hint.setVisibility(View.VISIBLE);
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // The click both hides the hint and stores SPKEY_ADD_MODULE_GUIDE as true.
        assertTrue(PrefsStore.getBoolean(activity, "SPKEY_ADD_MODULE_GUIDE"));
    }
}
