/*
 * Shows short toasts from any thread by posting to the main thread through ThreadHelper; every
 * overload ends in the String one.
 */
package com.cw.super_.common;

import android.content.Context;
import android.widget.Toast;

import com.galtenor.kxqp.util.ThreadHelper;

/**
 * Short toasts, always shown on the main thread.
 */
public class ToastUtil {
    public static final int DEFAULT_TYPE = 0;

    public static void show(Context context, String message) {
        // The application context is captured, so a posted toast never holds the caller's
        // Activity.
        Context app = context.getApplicationContext();
        ThreadHelper.runOnMain(() -> Toast.makeText(app, message, Toast.LENGTH_SHORT).show());
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** type: DEFAULT_TYPE, the one kind of toast there is. */
    public static void show(Context context, int resId, int type) {
        // type is not read; every call shows the same short toast.
        show(context, resId);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}
