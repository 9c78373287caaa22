// Stand-in for the server switch that asks for a signature check before a launch: always asks.
package com.cw.super_.common.sign;

import android.app.Activity;
import android.content.Context;

public class SignChecker {
    public static boolean needVerify(Context context, Activity activity, int scene) {
        return true;
    }
}
