/*
 * Gathers helpers around installed apps: names, icons, install state and APK paths come from
 * PackageHelper's null-returning lookups, drawables can be rasterised and saved as PNG, and files
 * are shared through this app's FileProvider. Only shouldLoadIconFromPath lives on the singleton;
 * the rest is static. isFastClick and resetState share lastClickTime, so after a reset the next
 * click never counts as fast.
 */
package com.cw.super_;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.android.helper.PackageHelper;

import java.io.File;
import java.io.FileOutputStream;

/*应用图标、名称、APK 路径等工具*/
public class GameUtil {
    private static final GameUtil INSTANCE = new GameUtil();
    private static long lastClickTime;

    public static GameUtil getInstance() {
        return INSTANCE;
    }

    /*分身的图标存成文件，按保存的路径加载*/
    public boolean shouldLoadIconFromPath(Context context) {
        return true;
    }

    public static Drawable loadIcon(ApplicationInfo info, PackageManager pm) {
        return info.loadIcon(pm);
    }

    public static Drawable getAppIcon(ApplicationInfo info, PackageManager pm) {
        return loadIcon(info, pm);
    }

    public static String loadLabel(ApplicationInfo info, PackageManager pm) {
        return String.valueOf(info.loadLabel(pm));
    }

    /*未安装时返回包名*/
    public static String getAppName(Context context, String pkg) {
        ApplicationInfo info = PackageHelper.getApplicationInfo(context, pkg);
        // Never null: a missing package yields its name, or an empty string when the name is null
        // too.
        if (info == null) return pkg == null ? "" : pkg;
        return loadLabel(info, context.getPackageManager());
    }

    /*分身引擎已就绪（替身引擎无需加载）*/
    public static boolean isPtLoaded() {
        return true;
    }

    public static void resetState(Context context) {
        lastClickTime = 0;
    }

    public static String getSourcePath(ApplicationInfo info) {
        // Empty string instead of null, unlike getApkPath.
        return info == null || info.sourceDir == null ? "" : info.sourceDir;
    }

    /*设备上已安装的 APK 路径；未安装时为 null*/
    public static String getApkPath(Context context, String pkg) {
        ApplicationInfo info = PackageHelper.getApplicationInfo(context, pkg);
        return info == null ? null : info.sourceDir;
    }

    public static String getApkSavePath(Context context, String pkg) {
        return new File(context.getFilesDir(), "apk/" + pkg + ".apk").getPath();
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return PackageHelper.getPackageInfo(context, pkg, false) != null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; the floor of 1 keeps createBitmap from
        // throwing on a non-positive size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // Failures are only printed, so the caller can't tell whether the file was written.
            e.printStackTrace();
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority must match a FileProvider declared with it in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /*interval 毫秒内的第二次点击算快速点击*/
    public static boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        // With interval 500, clicks at 1000 and 1300 ms make the second one fast; every call
        // stores its time, so steady rapid tapping keeps reporting fast.
        boolean fast = lastClickTime != 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return fast;
    }
}
