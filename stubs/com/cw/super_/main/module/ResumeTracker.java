// Stand-in for the resume analytics (log only, no analytics service).
package com.cw.super_.main.module;

import android.content.Context;
import android.util.Log;

public class ResumeTracker {
    public static void markResumed(Context context) {
        Log.d("ResumeTracker", "resumed");
    }
}
