/*
 * Tells whether the app may list installed apps. Before Android 11 no permission is needed. From
 * Android 11 on, the answer is whether the manifest requests QUERY_ALL_PACKAGES.
 */
package com.selrinor.da.nui.core.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    /*读取已安装应用列表的权限：Android 11 起需在清单声明 QUERY_ALL_PACKAGES，之前无需授权*/
    public static boolean checkHasAppInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true;
        try {
            // Only the manifest request is checked; this is not a runtime grant.
            String[] requested = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest requests no permissions.
            if (requested == null) return false;
            for (String p : requested) {
                if ("android.permission.QUERY_ALL_PACKAGES".equals(p)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
