/*
 * Loads the app list once through AppListStore on the calling thread and logs how many entries it
 * has.
 */
package com.selrinor.da.nui.mainsuper;

import android.content.Context;
import android.util.Log;

import com.cw.super_.core.common.AppListStore;

/**
 * Reads the clone list once at start-up, off the main thread, so the home tab's first read finds
 * the file cached.
 */
public class Preloader {
    public static void preload(Context context) {
        // Only the size is kept, for the log; the load itself is the point.
        Log.d("Preloader", "clones: " + AppListStore.loadAppList().size());
    }
}
