/*
 * Gives the running device's API level from Build.VERSION, the same whatever context is passed.
 */
package com.cw.super_.common;

import android.content.Context;
import android.os.Build;

public class SdkUtil {
    /** The device's Android API level. */
    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
