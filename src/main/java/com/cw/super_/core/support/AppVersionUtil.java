package com.cw.super_.core.support;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /** 已安装包的版本名，取不到时为空串 */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
