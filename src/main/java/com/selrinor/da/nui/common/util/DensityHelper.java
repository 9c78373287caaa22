/*
 * Converts dp and sp to whole pixels. Every dp overload ends in dp2px, so all of them round the
 * same way.
 */
package com.selrinor.da.nui.common.util;

import android.content.Context;

/**
 * dp and sp to pixels.
 */
public class DensityHelper {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dp2pxInt(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp values follow it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static class DimenUtils {

        public static int dp(Context context, int dp) {
            return dp2px(context, dp);
        }

        public static int dp(Context context, float dp) {
            return dp2px(context, dp);
        }
    }
}
