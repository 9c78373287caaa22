/*
 * Robolectric tests for AppStartupTipsActivity's two buttons, each clicked and checked through the
 * next intent it starts. On the default device both buttons open the application details settings
 * screen, the right one for this app's own package. With the manufacturer set to HUAWEI, the left
 * button targets a component in the system manager package instead, and the right one also carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.android.app.resource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTipsActivityTest {

    private Intent click(AppStartupTipsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null if the click started nothing, which makes the assertions below fail on the
        // null intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenAutoStartAndAppDetails() {
        AppStartupTipsActivity activity = Robolectric.setupActivity(AppStartupTipsActivity.class);
        Intent left = click(activity, R.id.tv_left);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, left.getAction());
        Intent right = click(activity, R.id.tv_right);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, right.getAction());
        // The details screen takes a package URI, so its scheme-specific part is the bare package
        // name.
        assertEquals(activity.getPackageName(), right.getData().getSchemeSpecificPart());
    }

    @Test
    public void huawei_autoStartManagerAndSettingIntent() {
        // Set before the activity is created and clicked, so the buttons pick the
        // manufacturer-specific intents.
        ShadowBuild.setManufacturer("HUAWEI");
        AppStartupTipsActivity activity = Robolectric.setupActivity(AppStartupTipsActivity.class);
        Intent left = click(activity, R.id.tv_left);
        assertEquals("com.huawei.systemmanager", left.getComponent().getPackageName());
        Intent right = click(activity, R.id.tv_right);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, right.getAction());
        // Masking checks only that NEW_TASK is set and allows any other flags alongside it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, right.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
