/*
 * Static wrappers that open a private SharedPreferences file by name on each call and read or
 * write one key; reads return the given default when the key is absent.
 */
package com.cw.super_.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences kept in a named file.
 */
public class SpManager {

    private static SharedPreferences prefs(Context context, String file) {
        // Android caches SharedPreferences per file name, so opening it on every call reuses one
        // instance.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static String getString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        putBoolean(context, file, key, value, false);
    }

    /** commit: write at once instead of in the background. */
    public static void putBoolean(Context context, String file, String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = prefs(context, file).edit().putBoolean(key, value);
        if (commit) {
            // commit blocks the caller until the write finishes and returns a result that is
            // ignored here; apply updates memory at once and writes in the background.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putLong(Context context, String file, String key, long value) {
        // putLong always uses apply.
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
