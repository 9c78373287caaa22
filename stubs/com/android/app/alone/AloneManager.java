// Stand-in for the independent-clone ("独立分身") engine (not rebuilt): a built-in package info for the app it clones, and launches through VirtualAppHelper.
package com.android.app.alone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cw.super_.GameUtil;
import com.cw.super_.VirtualAppHelper;

public class AloneManager {
    public static final AloneManager instance = new AloneManager();

    public void startApp(Context context, String pkg, int uid, int flags) {
        VirtualAppHelper.getInstance().startApp(context, GameUtil.getApkPath(context, pkg), pkg, uid);
    }

    /*设备上没有该应用时所用的内置包信息*/
    public static PackageInfo getAloneInfo(Context context, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }
}
