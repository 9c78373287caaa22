// Stand-in for the clone engine's package manager (not rebuilt): answers for the clones VirtualAppHelper keeps, and keeps their package flags.
package com.cw.super_.wra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cw.super_.core.common.AppListStore;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.zero.support.common.ContextProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PMW {
    private static final PMW INSTANCE = new PMW();
    private final Map<String, Long> flags = new ConcurrentHashMap<>();

    public static PMW getInstance() {
        return INSTANCE;
    }

    /*只有已装的分身能设；on 为 true 置上 flag 位，否则清掉*/
    public boolean setPackageFlag(int uid, String pkg, long flag, boolean on) {
        if (clone(uid, pkg) == null) return false;
        long old = getPackageFlag(uid, pkg);
        flags.put(pkg + ":" + uid, on ? old | flag : old & ~flag);
        return true;
    }

    public long getPackageFlag(int uid, String pkg) {
        Long value = flags.get(pkg + ":" + uid);
        return value == null ? 0L : value;
    }

    public PackageInfo getPackageInfo(int uid, String pkg, int flags) {
        SkNativeInfoBean2 bean = clone(uid, pkg);
        if (bean == null) return null;
        PackageInfo info;
        try {
            info = context().getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
        }
        info.applicationInfo.sourceDir = bean.getApkPath();
        return info;
    }

    public ApplicationInfo getApplicationInfo(int uid, String pkg, int flags) {
        PackageInfo info = getPackageInfo(uid, pkg, flags);
        return info == null ? null : info.applicationInfo;
    }

    private static SkNativeInfoBean2 clone(int uid, String pkg) {
        return AppListStore.find(AppListStore.loadAppList(), pkg, uid);
    }

    private static Context context() {
        return ContextProvider.getContext();
    }
}
