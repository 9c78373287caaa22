/*
 * Tests the favourites grid from end to end. It puts two entries into CollectionStore, opens the
 * page and checks that the grid lists both. Tapping the first entry must open ArticleActivity with
 * its URL and with sharing shown. A long press on that entry leads through the menu to an edit
 * dialog, and the new title must be saved to the store. A long press on the second entry followed
 * by remove must drop it from both the grid and the store.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.android.app.resource.R;
import com.cw.super_.feature.common.CollectionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebCollectActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesAreListedOpenedEditedAndRemoved() {
        CollectionStore store = new CollectionStore(app);
        store.insert("一", "http://a.test/1", "", "d1");
        store.insert("二", "http://a.test/2", "", "d2");
        GridView grid = Robolectric.buildActivity(WebCollectActivity.class).setup().get().findViewById(R.id.gridView);
        // The adapter count is read only after the main looper drains, so the entries may be
        // loaded through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        // The item view is built fresh outside the grid, so performClick triggers only listeners
        // set on the view itself; the test therefore requires getView to attach the click handler.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://a.test/1", intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra("isShowShare", false));

        grid.getAdapter().getView(0, null, grid).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_change_app_info).performClick();
        // The menu tap replaced the latest dialog, so this now returns the edit dialog rather than
        // the menu.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_collect_title)).setText("新标题");
        edit.findViewById(R.id.tv_collect_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is still the entry first inserted as "一", now renamed.
        assertEquals("新标题", store.queryAll().get(0).getTitle());

        grid.getAdapter().getView(1, null, grid).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_commapp_remove_app).performClick();
        // Checked with no looper idle, so the removal must update the adapter at once.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("http://a.test/1", store.queryAll().get(0).getLinkUrl());
    }
}
