/*
 * Builds the intent for a package's system app-details screen. FLAG_ACTIVITY_NEW_TASK lets it
 * start from a non-activity context.
 */
package com.galtenor.kxqp.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentUtil {
    /*该应用的系统设置（应用详情）页*/
    public static Intent getSettingIntent(String pkg) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
