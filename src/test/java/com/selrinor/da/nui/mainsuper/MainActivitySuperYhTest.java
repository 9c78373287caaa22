/*
 * Robolectric tests for MainActivitySuperYh, which is built through setup() before each test and
 * taken down through pause, stop and destroy after it. FragmentRouter is cleared both before and
 * after, so nothing registered by one test's activity carries into the next. The tests cover
 * switching between the two tabs, the promo dialog that opens its link in ArticleActivity, and the
 * add-module hint whose dismissal is saved to preferences.
 */
package com.selrinor.da.nui.mainsuper;

import static com.android.app.resource.TestSupport.tabShown;
import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.app.resource.R;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.core.common.PrefsStore;
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySuperYhTest {
    private ActivityController<MainActivitySuperYh> controller;

    @Before
    public void setUp() {
        FragmentRouter.getInstance().clear();
        controller = Robolectric.buildActivity(MainActivitySuperYh.class).setup();
        // Runs work posted during creation before any test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        FragmentRouter.getInstance().clear();
    }

    @Test
    public void opensWithTabsAndSwitchesThem() {
        MainActivitySuperYh activity = controller.get();
        // Tab 0 belongs to rb_multi and tab 1 to rb_me, as the clicks below show.
        assertTrue(tabShown(0));
        RadioButton me = activity.findViewById(R.id.rb_me);
        me.performClick();
        // The tab switch shows only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabShown(1));
        assertFalse(tabShown(0));
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_multi)).isChecked());
        activity.findViewById(R.id.rb_multi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabShown(0));
        assertFalse(me.isChecked());
    }

    @Test
    public void promoDialogShowsImageAndOpensLink() throws Exception {
        MainActivitySuperYh activity = controller.get();
        // The test checks only that this same string reaches ArticleActivity as the url extra.
        String link = "https://www.example.com/promo";
        File img = new File(activity.getCacheDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // Writes a real 4 by 4 PNG to disk, so the dialog has a decodable file at the path it
            // is given.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.showActivityDialog(link, img.getAbsolutePath());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ImageView image = dialog.findViewById(R.id.iv_activity_img);
        // The image is not yet set when the dialog shows, so the test waits for a drawable before
        // clicking.
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        // The click both closes the dialog and starts the article screen.
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("url"));
    }

    @Test
    public void addModuleHintShowsHidesAndIsRemembered() {
        MainActivitySuperYh activity = controller.get();
        View hint = activity.findViewById(R.id.rl_add_module_hint_guide);
        activity.showAddModuleHint();
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // The click also stores SPKEY_ADD_MODULE_GUIDE as true, which is how the dismissal is
        // remembered.
        assertTrue(PrefsStore.getBoolean(activity, "SPKEY_ADD_MODULE_GUIDE"));
    }
}
