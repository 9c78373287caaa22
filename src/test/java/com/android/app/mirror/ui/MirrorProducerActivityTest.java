/*
 * Robolectric tests of the clone-maker screen. open() starts it the way callers do and checks the
 * request code. The tests then cover four cases: an app missing from the device (the editor),
 * keeping the app's own icon, an installed app (the install layout), and a stored custom icon.
 */
package com.android.app.mirror.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.resource.R;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.common.AppListStore;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MirrorProducerActivityTest {

    /**
     * The intent is taken from what the host recorded rather than built by hand, so each test also
     * covers the extras and the request code 1000 that the companion sets. The main screen waits
     * for that same code.
     */
    private MirrorProducerActivity open(String pkg, int uid) {
        Activity host = Robolectric.setupActivity(Activity.class);
        MirrorProducerActivity.Companion.startActivity(host, pkg, false, uid);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        return Robolectric.buildActivity(MirrorProducerActivity.class, started.intent).setup().get();
    }

    @Test
    public void missingApp_fallsBackToEditor_makesCloneWithChosenNameAndIcon() {
        // The package is not in the package manager, so the screen falls back to the editor. The
        // hint is a default name for uid 1, and the icon list offers five choices.
        MirrorProducerActivity activity = open("com.tencent.mm", 1);
        EditText name = activity.findViewById(R.id.et_app_name);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_edit_app).getVisibility());
        assertEquals("微信2独立版", name.getHint().toString());
        RecyclerView icons = activity.findViewById(R.id.rv_app_icon);
        assertEquals(5, icons.getAdapter().getItemCount());
        TextView install = activity.findViewById(R.id.tv_install);
        assertEquals("开始制作", install.getText().toString());

        // Tapping position 2 picks the icon that the later assert expects to be custom_img_clock.
        // Idling the main looper lets the queued save and status update finish before the checks.
        icons.findViewHolderForAdapterPosition(2).itemView.performClick();
        name.setText("Clock");
        install.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clones are looked up by package and uid together; uid 1 here matches the number passed
        // to open.
        SkNativeInfoBean2 clone = AppListStore.find(AppListStore.loadAppList(), "com.tencent.mm", 1);
        assertEquals("Clock", clone.getAppName());
        assertEquals(LoginState.getCustomIconPath(activity, R.drawable.custom_img_clock), clone.getIconPath());
        assertEquals(1, clone.getAppInstallType());
        TextView status = activity.findViewById(R.id.tv_make_status);
        assertEquals(activity.getString(R.string.mirror_producer_finish), status.getText().toString());
        // When making finishes, the same button stays visible and now reads "安装", which means
        // install.
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals("安装", install.getText().toString());
    }

    @Test
    public void wechatIcon_keptAsTheClonesOwnIcon() {
        // No icon is tapped and no name is typed. The record's icon path comes back empty, yet an
        // icon file exists at VirtualAppHelper.iconPath for this package and uid 2, so the clone
        // uses that file rather than a custom one.
        MirrorProducerActivity activity = open("com.tencent.mm", 2);
        activity.findViewById(R.id.tv_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppListStore.find(AppListStore.loadAppList(), "com.tencent.mm", 2).getIconPath());
        assertTrue(new File(VirtualAppHelper.iconPath(activity, "com.tencent.mm", 2)).isFile());
    }

    @Test
    public void installedApp_showsInstallLayout() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.chat";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.chat";
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(context.getPackageManager()).installPackage(info);

        MirrorProducerActivity activity = open("com.example.chat", 0);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_edit_app).getVisibility());
        assertEquals("安装Chat分身", ((TextView) activity.findViewById(R.id.tv_install)).getText().toString());
        assertTrue(activity.findViewById(R.id.tv_make_tips).getVisibility() == View.VISIBLE);
    }

    @Test
    public void storedCustomIcon_madeAsCustomWithoutATap() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String clock = LoginState.getCustomIconPath(context, R.drawable.custom_img_clock);
        SkNativeInfoBean2 stored = new SkNativeInfoBean2();
        stored.setAppPackageName("com.tencent.mm");
        stored.setUid(3);
        stored.setAppName("Clock");
        stored.setIconPath(clock);
        AppListStore.saveAppList(Collections.singletonList(stored), false);
        MirrorProducerActivity activity = open("com.tencent.mm", 3);
        activity.findViewById(R.id.tv_install).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int plain = BitmapFactory.decodeResource(context.getResources(), R.drawable.custom_img_clock).getWidth();
        assertEquals(plain, BitmapFactory.decodeFile(clock).getWidth());
    }
}
