// Stand-in for the registration-funnel report channel: logs instead of sending.
package com.selrinor.da.nui.module.report;

import android.util.Log;

public class ReportUtil {

    public static void report(boolean success, String event, String reason) {
        Log.d("ReportUtil", "report " + event + " success=" + success + " reason=" + reason);
    }

    public static void reportPage(String pageName, String eventType) {
        Log.d("ReportUtil", "page " + pageName + " " + eventType);
    }
}
