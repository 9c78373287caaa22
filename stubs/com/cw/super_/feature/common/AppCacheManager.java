// Stand-in for the clone engine's app cache (not rebuilt): re-points the clone at the given APK.
package com.cw.super_.feature.common;

import android.content.Context;

import com.cw.super_.VirtualAppHelper;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

public class AppCacheManager {
    public static void makeAppCache(Context context, SkNativeInfoBean2 info) {
        if (info == null) return;
        VirtualAppHelper.getInstance().installApp(context, info.getApkPath(), true, info.getUid());
    }
}
