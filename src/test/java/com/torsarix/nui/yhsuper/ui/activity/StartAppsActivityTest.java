/*
 * Tests the countdown page shown before a cloned app is launched. setUp registers a package with a
 * launcher entry and empties the launch record that VirtualAppHelper keeps, so every test starts
 * with no launches. start opens the page with the extras it reads: name, icon path, package, APK
 * path, uid and private flag. The launch happens on a worker thread, so awaitLaunch polls until
 * one launch is recorded and then requires it to be exactly "package:uid". One test lets the
 * one-second countdown run out, and the other taps skip after checking that back is ignored.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.installWithLauncher;
import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.core.support.UserInfoKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartAppsActivityTest {
    private static final String PKG = "com.example.game";

    @Before
    public void setUp() {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // Matches the "path" extra that start passes, so the page and the package record name the
        // same APK.
        info.applicationInfo.sourceDir = "/data/app/" + PKG + "/base.apk";
        installWithLauncher(info);
        // The launch list is held on a singleton, so without clearing it a launch left over from
        // an earlier test would satisfy this test's wait at once.
        VirtualAppHelper.getInstance().getLaunches().clear();
    }

    private StartAppsActivity start() {
        // The icon path points at a file the test never creates, yet the first test still expects
        // the icon view to have a drawable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAppsActivity.class)
                .putExtra("appName", "Game2").putExtra("iconpath", "/none/icon.png")
                .putExtra("packageName", PKG).putExtra("path", "/data/app/" + PKG + "/base.apk")
                .putExtra("uid", 1).putExtra("isPrivate", false);
        return Robolectric.buildActivity(StartAppsActivity.class, intent).setup().get();
    }

    /*the launch runs on a worker thread*/
    private void awaitLaunch() {
        waitFor(() -> !VirtualAppHelper.getInstance().getLaunches().isEmpty());
        // Exactly one entry is allowed, so a second launch fails the test; the ":1" part comes
        // from the "uid" extra.
        assertEquals(Arrays.asList(PKG + ":1"), VirtualAppHelper.getInstance().getLaunches());
    }

    @Test
    public void countdownLaunchesCloneAndStopBroadcastCloses() {
        StartAppsActivity activity = start();
        assertEquals("Game2", ((TextView) activity.findViewById(R.id.tv_startappName)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_startappIcon)).getDrawable());
        String tip = ((TextView) activity.findViewById(R.id.tv_skill)).getText().toString();
        // Any entry of SKILL_TIPS passes, so the test does not depend on which tip the page
        // chooses.
        assertTrue(Arrays.asList(UserInfoKeys.SKILL_TIPS).contains(tip));
        TextView skip = activity.findViewById(R.id.skip_view);
        assertEquals("跳过 1S", skip.getText().toString());
        assertTrue(VirtualAppHelper.getInstance().getLaunches().isEmpty());

        // Advancing the simulated clock by one second fires the tick, which shows "跳过 0S" and
        // starts the launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 0S", skip.getText().toString());
        awaitLaunch();
        // the engine re-cached the clone at the device's APK, and the stop broadcast closed the page
        assertNotNull(AppListStore.find(AppListStore.loadAppList(), PKG, 1));
        // Polled rather than asserted once, because the page closes only after the worker's launch
        // and the stop broadcast.
        waitFor(activity::isFinishing);
    }

    @Test
    public void skipLaunchesAtOnce_backDoesNotLeave() {
        StartAppsActivity activity = start();
        // Both halves of a back press are sent, since a page may act on either the down or the up
        // event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        // Tapping skip must launch without the clock being advanced at all.
        activity.findViewById(R.id.skip_view).performClick();
        awaitLaunch();
    }
}
