/*
 * Static helpers the tests share. idle drains the main looper once. waitFor repeats that while
 * worker threads run. installWithLauncher makes a package show up as an openable app. tabShown
 * reads a tab's state from FragmentRouter.
 */
package com.android.app.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cw.super_.common.support.ContentFragment;
import com.cw.super_.common.support.FragmentRouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/** Steps the tests share: waiting for worker threads and the stand-in server, the device's apps, the main tabs. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The loop allows 250 rounds of idle plus a 20 ms sleep, about 5 s in all. The sleep gives
        // worker threads time to post, and the idle runs what they posted. For example, a result
        // posted after 300 ms passes in about 15 rounds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, which fails the test instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that never becomes true fails the test
        // here.
        assertTrue(condition.getAsBoolean());
    }

    /** Installs the package on the device with a launcher activity, as an app a user can open. */
    public static void installWithLauncher(PackageInfo info) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The component name is the package plus ".Main". A MAIN/LAUNCHER filter is added for it,
        // so a launcher-category query finds the package, as the tests' app picker does.
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Whether the main screen's tab at this index is on screen. */
    public static boolean tabShown(int index) {
        ContentFragment fragment = FragmentRouter.getInstance().getFragment(index);
        // Tabs are switched by hiding and showing them. A tab counts as shown only when it is
        // added and not hidden, so a tab that was never added counts as not shown.
        return fragment.isAdded() && !fragment.isHidden();
    }
}
