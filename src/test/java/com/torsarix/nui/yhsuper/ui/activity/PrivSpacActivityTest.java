/*
 * Covers the private space screen: adding an app through AppSelectActivity, launching a clone in
 * the engine through VirtualAppHelper, and moving clone APKs off external storage on the first
 * visit. cloneOfDeviceApp builds the shared fixture. It writes a one-entry zip to a chosen
 * directory, registers it as a signed launcher app and installs it once in the engine, so each
 * test decides where the APK lives.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import static com.android.app.resource.TestSupport.idle;
import static com.android.app.resource.TestSupport.installWithLauncher;
import static com.android.app.resource.TestSupport.waitFor;
import static com.torsarix.nui.yhsuper.ui.activity.LockTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.app.resource.R;
import com.cw.super_.GameUtil;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.support.AppSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivSpacActivityTest {
    /**
     * Package of both the device app and its clone. The launch record is checked as this name
     * followed by ":0".
     */
    private static final String PKG = "com.example.notes";

    /** A signed app on the device, with a real (empty) APK in dir, cloned once in the engine. */
    private static File cloneOfDeviceApp(File dir) throws Exception {
        File apk = new File(dir, PKG + ".apk");
        // A single classes.dex entry holding one byte makes the file a readable zip.
        // Try-with-resources closes it before its path is handed on.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.signatures = new Signature[]{new Signature("0a0b")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        // sourceDir points at the zip, so the device entry and the engine install refer to the
        // same file.
        info.applicationInfo.sourceDir = apk.getPath();
        installWithLauncher(info);
        // Installs from the file path into the engine, creating the clone that the screen lists.
        VirtualAppHelper.getInstance().installApp(app(), apk.getPath(), false, 0);
        return apk;
    }

    @Test
    public void appPickedIsListedAndLaunchesInTheEngine() throws Exception {
        cloneOfDeviceApp(app().getFilesDir());
        PrivSpacActivity ps = start(PrivSpacActivity.class, null);
        assertEquals(View.VISIBLE, ps.findViewById(R.id.bt_add_privadd).getVisibility());
        ps.findViewById(R.id.bt_add_privadd).performClick();
        // The picker request is kept and later reused as the request code carrier when the result
        // is fed back.
        Intent pick = next(ps);

        // The picker is built from the same intent, so it gets whatever extras the screen set.
        AppSelectActivity picker = start(AppSelectActivity.class, pick);
        ListView apps = picker.findViewById(R.id.lv_app);
        // Item 0 is the nonLocalizedLabel given to the device app.
        assertEquals("Notes", apps.getAdapter().getItem(0));
        apps.performItemClick(null, 0, 0);
        // Hands the picker's result code and data back to ps, because Robolectric does not route
        // results between activities on its own.
        shadowOf(ps).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("添加成功", toast());
        GridView grid = ps.findViewById(R.id.priv_gridView);
        // Two cells: the added clone at 0, and at 1 the tile that reopens the picker.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(AppSelectActivity.class.getName(), next(ps).getComponent().getClassName());

        // Tapping the clone's cell launches it in the engine, which records com.example.notes:0.
        grid.getAdapter().getView(0, null, grid).performClick();
        idle();
        assertTrue(VirtualAppHelper.getInstance().getLaunches().contains(PKG + ":0"));
    }

    @Test
    public void firstVisitMovesClonesOffExternalStorage() throws Exception {
        // Writing the APK under external storage gives the clone an external path, which the first
        // visit relocates to GameUtil.getApkSavePath.
        File external = Environment.getExternalStorageDirectory();
        external.mkdirs();
        cloneOfDeviceApp(external);
        start(PrivSpacActivity.class, null);
        String saved = GameUtil.getApkSavePath(app(), PKG);
        // The move does not finish during start, so this polls until the first stored entry points
        // at the new path.
        waitFor(() -> saved.equals(AppListStore.loadAppList().get(0).getApkPath()));
        assertTrue(new File(saved).isFile());
        // check_and_move_app is expected to be set once the move is done.
        assertTrue(flag("check_and_move_app"));
    }
}
