/*
 * Reads an installed package's version name through PackageHelper and turns both a missing package
 * and a null version name into an empty string, so callers never get null.
 */
package com.cw.super_.core.support;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.helper.PackageHelper;

public class AppVersionUtil {

    /** 已安装包的版本名，取不到时为空串 */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = PackageHelper.getPackageInfo(context, packageName, false);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
