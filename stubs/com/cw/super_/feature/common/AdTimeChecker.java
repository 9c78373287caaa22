// Stand-in for the ad SDK's launch-ad timer (not rebuilt): with no ad, no launch ad is ever due.
package com.cw.super_.feature.common;

import android.content.Context;

public class AdTimeChecker {
    public static boolean isTimeOk(int position, int interval, Context context) {
        return false;
    }
}
