/*
 * Reads one manifest meta-data value of any installed package, giving the default when the
 * package, the meta-data block or the key is missing.
 */
package com.cw.super_.common.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The install channel, from the package's manifest meta-data "CHANNEL". */
public class ChannelUtil {

    public static String getChannel(Context context, String packageName) {
        return getMetaData(context, packageName, "CHANNEL", "official");
    }

    public static String getMetaData(Context context, String packageName, String key, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns non-string values, such as a number, into text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return def;
    }
}
