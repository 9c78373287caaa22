// Stand-in for the clone engine (VirtualApp-style host, not rebuilt): keeps the clones it is asked to install in AppListStore; a launch starts the real package and is recorded. Makes no APK, signs nothing.
package com.cw.super_;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cw.super_.core.common.AppListStore;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualAppHelper {
    private static final String TAG = "VirtualAppHelper";
    private static final VirtualAppHelper INSTANCE = new VirtualAppHelper();
    /*"包名:uid"，按启动顺序*/
    private final List<String> launches = new CopyOnWriteArrayList<>();

    public static VirtualAppHelper getInstance() {
        return INSTANCE;
    }

    /*把 apk 所属的包装进 uid 号分身；已有的分身只更新路径*/
    public boolean installApp(Context context, String apkPath, boolean replace, int uid) {
        String pkg = packageOf(context, apkPath);
        if (pkg == null) {
            Log.d(TAG, "installApp: unknown apk " + apkPath);
            return false;
        }
        ArrayList<SkNativeInfoBean2> list = AppListStore.loadAppList();
        SkNativeInfoBean2 bean = AppListStore.find(list, pkg, uid);
        if (bean == null) {
            bean = new SkNativeInfoBean2();
            bean.setAppPackageName(pkg);
            bean.setUid(uid);
            bean.setAppName(GameUtil.getAppName(context, pkg));
            bean.setIconPath(saveIcon(context, pkg, uid));
            list.add(bean);
        }
        bean.setApkPath(apkPath);
        AppListStore.saveAppList(list, false);
        return true;
    }

    /*启动分身：设备上有该包就打开它，记下这次启动，再通知启动页关闭*/
    public void startApp(Context context, String apkPath, String pkg, int uid) {
        launches.add(pkg + ":" + uid);
        Log.d(TAG, "startApp: " + pkg + ", " + uid + ", " + apkPath);
        Intent launch = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
        Intent stop = new Intent(context.getPackageName() + ".action.stop.animation");
        stop.setPackage(context.getPackageName());
        context.sendBroadcast(stop);
    }

    public List<String> getLaunches() {
        return launches;
    }

    /*该包下一个分身的 uid：已有分身没用到的最小号*/
    public int nextUid(String pkg) {
        List<SkNativeInfoBean2> list = AppListStore.loadAppList();
        int uid = 0;
        while (AppListStore.find(list, pkg, uid) != null) uid++;
        return uid;
    }

    /*分身自己的图标文件*/
    public static String iconPath(Context context, String pkg, int uid) {
        return new File(context.getFilesDir(), "icons/" + pkg + "_" + uid + ".png").getPath();
    }

    /*分身图标存成文件：设备上有该包时取它的图标*/
    private static String saveIcon(Context context, String pkg, int uid) {
        String path = iconPath(context, pkg, uid);
        try {
            PackageManager pm = context.getPackageManager();
            GameUtil.saveBitmap(GameUtil.drawableToBitmap(GameUtil.loadIcon(pm.getApplicationInfo(pkg, 0), pm)), path);
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    /*包名取自 APK；读不出时取设备上装在此路径的包，再不行取文件名*/
    private static String packageOf(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        if (archive != null) return archive.packageName;
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (apkPath.equals(info.sourceDir)) return info.packageName;
        }
        String name = new File(apkPath).getName();
        return name.endsWith(".apk") ? name.substring(0, name.length() - 4) : null;
    }
}
