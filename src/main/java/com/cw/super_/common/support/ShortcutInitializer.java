/*
 * Logs at start-up whether the launcher accepts pinned-shortcut requests. The result only goes to
 * the debug log and nothing is stored.
 */
package com.cw.super_.common.support;

import android.content.Context;
import android.util.Log;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Start-up check of desktop shortcut support (runs on a worker thread).
 */
public class ShortcutInitializer {
    public static void init(Context context) {
        Log.d("ShortcutInitializer", "pin shortcut supported: "
                + ShortcutManagerCompat.isRequestPinShortcutSupported(context));
    }
}
