/*
 * Robolectric tests for ShortCutActivity, which takes a shortcut intent carrying pkgName and uid,
 * finishes itself and starts the next screen. setUp stores a one-entry app list through
 * AppListStore. The launch intent's appName and iconpath come from that entry, since the shortcut
 * itself carries only the package and uid. With the SPKEY_PWD preference on, the activity first
 * sends the user through GestureLockActivity and is then opened again with the extras it returns.
 */
package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cw.super_.core.common.AppListStore;
import com.cw.super_.core.common.PrefsStore;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.torsarix.nui.yhsuper.ui.activity.GestureLockActivity;
import com.torsarix.nui.yhsuper.ui.activity.StartAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortCutActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SkNativeInfoBean2 clone = new SkNativeInfoBean2();
        clone.setAppPackageName("com.example.game");
        clone.setUid(2);
        clone.setAppName("Game3");
        clone.setIconPath("/icons/game3.png");
        List<SkNativeInfoBean2> list = new ArrayList<>();
        list.add(clone);
        // The package and uid 2 here match shortcut()'s extras; the app name and icon path checked
        // later exist only in this stored entry.
        AppListStore.saveAppList(list, false);
    }

    private Intent open(Intent intent) {
        // setup() drives the lifecycle through resume, so the activity has already chosen and
        // started its next screen by the time get() returns.
        ShortCutActivity activity = Robolectric.buildActivity(ShortCutActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent shortcut() {
        return new Intent(context, ShortCutActivity.class).putExtra("pkgName", "com.example.game").putExtra("uid", 2);
    }

    @Test
    public void shortcutLaunchesCloneThroughStartScreen() {
        Intent next = open(shortcut());
        assertEquals(StartAppsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.game", next.getStringExtra("packageName"));
        assertEquals(2, next.getIntExtra("uid", 0));
        assertEquals("Game3", next.getStringExtra("appName"));
        assertEquals("/icons/game3.png", next.getStringExtra("iconpath"));
    }

    @Test
    public void lockOn_asksForPatternFirst_thenLaunches() {
        PrefsStore.putBoolean(context, "SPKEY_PWD", true);
        Intent lock = open(shortcut());
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("START_TARGET", -1));
        Bundle target = lock.getParcelableExtra("targetExtras");
        assertEquals("com.example.game", target.getString("pkgName"));

        // the pattern screen comes back with the extras flattened and isNeedPwd = 1
        Intent back = new Intent(context, ShortCutActivity.class).putExtras(target).putExtra("isNeedPwd", 1);
        assertEquals(StartAppsActivity.class.getName(), open(back).getComponent().getClassName());
    }
}
