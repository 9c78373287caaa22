/*
 * Passes an event name to BiReport's builder through apply.
 */
package com.selrinor.da.nui.stats.event.tracking;

import android.content.Context;

import com.example.bytedancebi.BiReport;

public class EventTracker {
    public static void logEvent(Context context, String event) {
        BiReport.builder().apply(event);
    }
}
