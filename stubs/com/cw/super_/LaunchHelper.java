// Stand-in for the clone engine's launch helper (not rebuilt): nothing to set up.
package com.cw.super_;

import android.content.Context;

public class LaunchHelper {
    public static void init(Context context, Object callback) {
    }
}
