/*
 * Only logs the action of each broadcast it receives under the ShortcutReceiver tag; it keeps no
 * state and starts nothing.
 */
package com.cw.super_.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Told by the launcher when a desktop shortcut was added.
 */
public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ShortcutReceiver", "onReceive: " + intent.getAction());
    }
}
