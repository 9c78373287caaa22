/*
 * Robolectric tests of the main screen: tab switching, choosing the opening tab by extra or deep
 * link, starting a clone from a link or on return from a clone, making clones through the add
 * tile, the shortcut dialog, leaving with back, drag mode, and the calculator disguise.
 * VirtualAppHelper records each launch as "pkg:uid". That list and FragmentRouter are shared, so
 * setUp clears both.
 */
package com.cw.super_.ui;

import static com.android.app.resource.TestSupport.installWithLauncher;
import static com.android.app.resource.TestSupport.tabShown;
import static com.android.app.resource.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.mirror.ui.MirrorProducerActivity;
import com.android.app.resource.R;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.common.support.ContentFragment;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.support.AppSelectActivity;
import com.galtenor.kxqp.ui.InitialData;
import com.selrinor.da.nui.component.recycler.drag.DragGridRecyclerView;
import com.torsarix.nui.common.ui.TabBarLayout;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        FragmentRouter.getInstance().clear();
        // Clears launches left by earlier tests, so they cannot satisfy a contains check here.
        VirtualAppHelper.getInstance().getLaunches().clear();
    }

    @After
    public void tearDown() {
        // controller stays null when a test never starts the screen, and the calculator test sets
        // it back to null after destroying it itself.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        FragmentRouter.getInstance().clear();
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The 1100 ms idle lets startup work that is posted with a delay run before the test looks
        // at tabs or clones.
        idle(1100);
        return controller.get();
    }

    private Intent intent() {
        return new Intent(context, MainActivity.class);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Tab 0's view is the clone grid; the helpers below read it directly.
     */
    private static ContentFragment tab(int index) {
        return FragmentRouter.getInstance().getFragment(index);
    }

    private static void saveClone(String pkg, int uid) {
        SkNativeInfoBean2 bean = new SkNativeInfoBean2();
        bean.setAppPackageName(pkg);
        bean.setUid(uid);
        bean.setAppName("Clone");
        // Stores a one-record list with the name "Clone", so the grid shows that clone followed by
        // the add tile.
        AppListStore.saveAppList(Collections.singletonList(bean), false);
    }

    private static boolean firstCloneMarked(MainActivity activity) {
        RecyclerView grid = (RecyclerView) tab(0).getView();
        // Exactly two children means the one clone plus the trailing add tile. The first child
        // being selected is how the grid marks the clone that was started.
        return grid != null && grid.getChildCount() == 2 && grid.getChildAt(0).isSelected();
    }

    /* The home tab's "添加" tile: the picker, then the maker screen, whose install tap comes back as request 1000. */
    private void makeClone(MainActivity activity, String label) {
        RecyclerView grid = (RecyclerView) tab(0).getView();
        // The add tile is always the last child, and index 1 inside each tile is its label, the
        // same index cloneName reads.
        TextView add = (TextView) ((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(1);
        assertEquals("添加", add.getText().toString());
        ((View) add.getParent()).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Builds the picker from the captured intent. setCallingActivity makes getCallingActivity
        // in the picker return the main screen, as after a real startActivityForResult.
        AppSelectActivity picker = Robolectric.buildActivity(AppSelectActivity.class, select).setup().get();
        shadowOf(picker).setCallingActivity(activity.getComponentName());
        ListView apps = picker.findViewById(R.id.lv_app);
        for (int i = 0; i < apps.getCount(); i++) {
            // Picker items are labels; the matching one is clicked, which sets the picker's
            // result.
            if (label.equals(apps.getItemAtPosition(i))) apps.performItemClick(null, i, i);
        }
        // Passing back the original intent lets Robolectric match the request code, so the main
        // screen reacts by starting the maker with request 1000.
        shadowOf(activity).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult make = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, make.requestCode);
        MirrorProducerActivity maker = Robolectric.buildActivity(MirrorProducerActivity.class, make.intent).setup().get();
        // Gives the maker 100 ms to load the app's details before install is tapped.
        idle(100);
        maker.findViewById(R.id.tv_install).performClick();
        shadowOf(activity).receiveResult(make.intent, shadowOf(maker).getResultCode(), shadowOf(maker).getResultIntent());
    }

    private static void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // installWithLauncher is used because the picker only lists apps with a launcher entry.
        installWithLauncher(info);
    }

    private static String cloneName(int position) {
        RecyclerView grid = (RecyclerView) tab(0).getView();
        return ((TextView) ((ViewGroup) grid.getChildAt(position)).getChildAt(1)).getText().toString();
    }

    @Test
    public void opensOnHomeAndTapsSwitchTabs() {
        MainActivity activity = start(intent());
        TabBarLayout bar = activity.findViewById(R.id.new_tab_bar);
        assertEquals(2, bar.getChildCount());
        assertTrue(tabShown(0));

        bar.getChildAt(1).performClick();
        idle(200);
        assertTrue(tabShown(1));
        assertFalse(tabShown(0));

        bar.getChildAt(0).performClick();
        idle(200);
        assertTrue(tabShown(0));
        assertFalse(tabShown(1));
    }

    @Test
    public void tabTypeOneOpensOnMine() {
        // tabType 1 opens the second tab, the mine tab, instead of home.
        start(intent().putExtra("tabType", 1));
        assertTrue(tabShown(1));
        assertFalse(tabShown(0));
    }

    @Test
    public void deepLinkTabIdMineOpensOnMine() {
        start(intent().setData(Uri.parse("superapp://main?tabId=mine")));
        assertTrue(tabShown(1));
    }

    @Test
    public void deepLinkStartsTheCloneThroughTheHomeTab() {
        saveClone("com.example.game", 2);
        // Both pkg and uid come from the link. The launch is recorded as "com.example.game:2", and
        // the home grid then marks that clone.
        MainActivity activity = start(intent().setData(Uri.parse("superapp://main?pkg=com.example.game&uid=2")));
        waitFor(() -> VirtualAppHelper.getInstance().getLaunches().contains("com.example.game:2"));
        waitFor(() -> firstCloneMarked(activity));
    }

    @Test
    public void deepLinkWithNonNumericUidStartsNothing() {
        // The uid "abc" is not a number; after 500 ms, nothing has been launched.
        start(intent().setData(Uri.parse("superapp://main?pkg=com.example.game&uid=abc")));
        idle(500);
        assertTrue(VirtualAppHelper.getInstance().getLaunches().isEmpty());
    }

    @Test
    public void returnFromACloneReachesTheHomeTab() {
        // The NOHINT flag keeps the shortcut dialog away, so only the return path runs. The screen
        // then clears SPKEY_ISBACK_TABLEMAIN.
        saveClone("com.example.game", 3);
        PrefsStore.putBoolean(context, "SPKEY_ISSELECTED_NOHINT", true);
        PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", true);
        MainActivity activity = start(intent().putExtra("from", "UIWrapperProvider")
                .putExtra("uid", 3).putExtra("pkgName", "com.example.game"));
        waitFor(() -> firstCloneMarked(activity));
        assertFalse(PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN"));
    }

    @Test
    public void addTileMakesAndStartsAClone() {
        installApp("com.example.chat", "Chat");
        installApp("com.example.notes", "Notes");
        MainActivity activity = start(intent());
        makeClone(activity, "Chat");
        // The first clone of a package gets uid 0, so the launch reads "com.example.chat:0".
        waitFor(() -> VirtualAppHelper.getInstance().getLaunches().contains("com.example.chat:0"));
        waitFor(() -> firstCloneMarked(activity));
        assertEquals("Chat", cloneName(0));
        String icon = AppListStore.loadAppList().get(0).getIconPath();
        assertTrue(new File(icon).isFile());
        makeClone(activity, "Notes");
        waitFor(() -> VirtualAppHelper.getInstance().getLaunches().contains("com.example.notes:0"));
        // Three children means both clones plus the add tile, and Notes takes position 1 after
        // Chat.
        waitFor(() -> ((RecyclerView) tab(0).getView()).getChildCount() == 3);
        assertEquals("Notes", cloneName(1));
        // Once Chat has a clone, the list InitialData returns for 1 has no entry for its package.
        assertTrue(InitialData.getInstance(context).getAppList(1).stream()
                .noneMatch(app -> app.getAppPackageName().equals("com.example.chat")));

        RecyclerView grid = (RecyclerView) tab(0).getView();
        // Clearing earlier starts means the next lookup finds only what tile 2, the add tile,
        // started.
        shadowOf(activity).clearNextStartedActivities();
        grid.getChildAt(2).performClick();
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(select, Activity.RESULT_CANCELED, null);
        // A cancelled picker starts no maker, and the stored list keeps its two clones.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, AppListStore.loadAppList().size());
    }

    @Test
    public void cancelledCloneScreenStartsThatClone() {
        saveClone("com.example.game", 4);
        MainActivity activity = start(intent());
        // Robolectric records the start without resolving the action, so receiveResult can answer
        // request 1000. The result is cancelled, but its pkgName and uid extras still start clone
        // 4.
        activity.startActivityForResult(new Intent("com.android.app.mirror.PRODUCE"), 1000);
        Intent data = new Intent().putExtra("pkgName", "com.example.game").putExtra("uid", 4);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, data);
        waitFor(() -> VirtualAppHelper.getInstance().getLaunches().contains("com.example.game:4"));
        waitFor(() -> firstCloneMarked(activity));
    }

    @Test
    public void shortcutDialogAfterAddingAShortcut() {
        // A set SPKEY_ISBACK_TABLEMAIN brings up the dialog asking whether the add worked. The
        // flag is cleared once the dialog is shown.
        PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", true);
        start(intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("是否添加成功？", ((TextView) dialog.findViewById(R.id.tv_basic_dialog_title)).getText().toString());
        assertFalse(PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN"));
        TextView ok = dialog.findViewById(R.id.tv_basic_dialog_ok);
        assertEquals("去设置", ok.getText().toString());
        // "去设置" (go to settings) closes the dialog and starts another activity.
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A second start needs the same cleanup as tearDown and setUp, plus the flag set again, so
        // a fresh screen shows the dialog.
        controller.pause().stop().destroy();
        PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", true);
        FragmentRouter.getInstance().clear();
        start(intent());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView cancel = dialog.findViewById(R.id.tv_basic_dialog_cancel);
        // The cancel button, "成功添加" (added successfully), just closes the dialog.
        assertEquals("成功添加", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noShortcutDialogWhenTheUserAskedForNoHint() {
        PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", true);
        PrefsStore.putBoolean(context, "SPKEY_ISSELECTED_NOHINT", true);
        start(intent());
        // SPKEY_ISSELECTED_NOHINT wins over SPKEY_ISBACK_TABLEMAIN: no dialog is ever created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnceToastsTwiceLeaves() {
        MainActivity activity = start(intent());
        // The first back only shows a toast asking for a second press. The second press, right
        // after, finishes the screen.
        activity.onBackPressed();
        idle(100);
        assertEquals("再按一次退出双开助手", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFirstLeavesTheHomeTabsDragMode() {
        saveClone("com.example.game", 5);
        MainActivity activity = start(intent());
        DragGridRecyclerView grid = (DragGridRecyclerView) tab(0).getView();
        // A long press puts the grid into drag mode. Back then only leaves drag mode: no toast,
        // and no finish.
        grid.getChildAt(0).performLongClick();
        assertTrue(grid.isInDraggedModel());
        activity.onBackPressed();
        assertFalse(grid.isInDraggedModel());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void calculatorDisguiseKeptOnLeaving() {
        // The passcode stored under the same key CounterTwoActivity writes is enough: after the
        // screen is destroyed, the DefaultLauncher component is disabled, leaving the calculator
        // icon as the way in.
        PrefsStore.putString(context, "SPKEY_COUNTER_PWD", "1234");
        start(intent());
        controller.pause().stop().destroy();
        controller = null;
        ComponentName launcher = new ComponentName(context, "com.android.app.resource.ui.DefaultLauncher");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                context.getPackageManager().getComponentEnabledSetting(launcher));
    }
}
