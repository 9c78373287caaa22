/*
 * Opens system settings pages for this app: a vendor permission editor, the standard app details
 * page, or a vendor auto-start manager chosen by device manufacturer. openAutoStartSetting tries
 * the vendor page listed for this manufacturer. When no row matches, or starting the page throws,
 * it falls back to openAppSettings.
 */
package com.cw.super_.common.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galtenor.kxqp.util.IntentUtil;

/*打开系统设置页：权限、应用详情、自启动*/
public class ShortcutPermissionHelper {
    /*各厂商的自启动管理页*/
    private static final String[][] AUTO_START = {
            {"xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"huawei", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"oppo", "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"vivo", "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
    };

    /*MIUI 的应用权限页；别的系统上没有这个页面，startActivity 会抛出异常*/
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The package extra names this app to the editor. NEW_TASK lets a non-activity context
        // start it.
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        context.startActivity(IntentUtil.getSettingIntent(context.getPackageName()));
    }

    /*本机厂商的自启动管理页；没有时打开应用详情*/
    public static void openAutoStartSetting(Activity activity) {
        // Each row is manufacturer, package, activity class. The manufacturer is compared ignoring
        // case, so "Xiaomi" matches the row "xiaomi".
        for (String[] item : AUTO_START) {
            if (item[0].equalsIgnoreCase(Build.MANUFACTURER)) {
                Intent intent = new Intent().setComponent(new ComponentName(item[1], item[2]));
                try {
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        openAppSettings(activity);
    }
}
