/*
 * Static wrapper over the private preferences file named after the package plus "_preferences".
 * Reads return "" or false when a key is absent, and every write goes through apply.
 */
package com.cw.super_.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences file: every SPKEY_* key lives here.
 */
public class PrefsStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
