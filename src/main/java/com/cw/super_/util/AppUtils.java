/*
 * Supports the about page: getRecordNumber renders the record string as HTML, and the three hidden
 * entries either open this package's system details screen or show text in a dialog through
 * show(). show() builds a plain alert whose one confirm button just closes it.
 */
package com.cw.super_.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import com.android.app.resource.R;
import com.cw.super_.core.support.AppVersionUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 关于页用到的备案号和三个隐藏的开发入口（日志、调试、测试）
 */
public class AppUtils {

    /** 备案号，可含链接 */
    public static CharSequence getRecordNumber(Context context) {
        return Html.fromHtml(context.getString(R.string.app_record_number));
    }

    /** 显示本进程最近的日志 */
    public static void openLogViewer(Activity activity) {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the buffer and exits instead of following it, -t 200 keeps the last 200
            // lines and --pid limits them to this process, so the loop below ends when the output
            // closes.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "200", "--pid=" + android.os.Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (Exception e) {
            // Any failure is appended after the lines read so far, so the dialog still opens with
            // whatever was collected.
            log.append(e);
        }
        show(activity, "日志", log.toString());
    }

    /** 打开本应用的系统详情页 */
    public static void openDebugPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /** 显示版本和设备信息 */
    public static void openTestPage(Activity activity) {
        // The message has two lines: package and version name, then maker, model and Android
        // release.
        show(activity, "测试", activity.getPackageName() + " "
                + AppVersionUtil.getVersionName(activity, activity.getPackageName())
                + "\n" + Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE);
    }

    private static void show(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }
}
