/*
 * Works as a start command rather than a check. It starts BackendServer, resolves the activity,
 * turns an am-start style extras string into intent extras and runs the activity for one second of
 * looper time. It then prints the activity's state, its visible texts in reading order, the latest
 * toast and the next started activity, and saves a PNG of the window.
 */
package com.android.app.resource;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: opens an activity in Robolectric as the host does and prints its screen.
 * -Dstart.activity=<class> (default: the manifest's MAIN/LAUNCHER activity, as a home screen finds it);
 * -Dstart.extras="--es key text --ei key 1 --ez key true -d uri" (as am start takes them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before the activity, so requests made during startup have something to
        // reach; its start result is printed.
        System.out.println("server: " + standin.backend.BackendServer.start());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            // setPackage limits the launcher query to this app's own activities. If there is no
            // match, found.get(0) throws and the run stops.
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            android.content.pm.ActivityInfo info = found.get(0).activityInfo;
            // An activity-alias resolves with targetActivity set. The alias name has no class
            // behind it, so Class.forName needs the target name.
            name = info.targetActivity != null ? info.targetActivity : info.name;
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        // Splits on whitespace, so values cannot contain spaces. For example, "--ei tabType 1 --ez
        // setPwd true" becomes an int extra tabType=1 and a boolean extra setPwd=true. An empty
        // property gives one empty token, and the loop never runs.
        String[] args = System.getProperty("start.extras", "").trim().split("\\s+");
        // Each option moves i past its own operands with ++i, and the loop's i++ then steps to the
        // next option. Unknown tokens are skipped one at a time.
        for (int i = 0; i + 1 < args.length; i++) {
            switch (args[i]) {
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                default: break;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Runs the main-looper tasks due within one second, including delayed posts made during
        // startup, before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Activity activity = controller.get();
        // "(finished)" means the activity called finish during startup. The "started:" line below
        // then shows where it went.
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : " (resumed)"));
        View root = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        // Sorts top to bottom, then left to right. List.sort is stable, so texts at the same
        // position keep their view-tree order.
        texts.sort((a, b) -> {
            int[] pa = new int[2], pb = new int[2];
            a.getLocationOnScreen(pa);
            b.getLocationOnScreen(pb);
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        for (TextView t : texts) {
            System.out.println("  " + t.getText().toString().replace('\n', ' '));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            System.out.println("started: " + next);
        }
        // A window that has not been laid out has no size, so no picture is drawn. Native graphics
        // mode is what makes draw produce real pixels.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, so the file lands under the working directory and is overwritten on
            // each run.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png.getAbsolutePath());
        }
    }

    private static void collect(View view, List<TextView> out) {
        // isShown is false when the view or any ancestor is not visible, so returning here skips
        // the whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
