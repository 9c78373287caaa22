/*
 * Checks an app entry before use and turns away null entries and blank package names or paths.
 */
package com.cw.super_.support;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.kxqp.platforms.GaltenorAppInfo;

import java.io.File;

/** Whether an app entry points at an APK file that can be read. */
public class ApkChecker {
    public static boolean checkApkCanUse(Context context, GaltenorAppInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAppPackageName()) || TextUtils.isEmpty(info.getPath())) {
            return false;
        }
        File apk = new File(info.getPath());
        // isFile excludes directories and missing paths, canRead needs read permission, and length
        // > 0 rejects empty files.
        return apk.isFile() && apk.canRead() && apk.length() > 0;
    }
}
