/*
 * Wraps PackageManager lookups so callers get null, never an exception, for an empty name or a
 * package that is not installed.
 */
package com.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/*设备（宿主）上已安装的包*/
public class PackageHelper {
    /*withSignatures 为 true 时一并取签名；未安装时为 null*/
    public static PackageInfo getPackageInfo(Context context, String pkgName, boolean withSignatures) {
        // Checked first so an empty or null name never reaches PackageManager.
        if (TextUtils.isEmpty(pkgName)) return null;
        try {
            return context.getPackageManager().getPackageInfo(pkgName,
                    withSignatures ? PackageManager.GET_SIGNATURES : 0);
        } catch (Exception e) {
            // Any failure, NameNotFoundException included, becomes null.
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return null;
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
