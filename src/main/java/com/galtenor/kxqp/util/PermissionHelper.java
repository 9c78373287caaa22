/*
 * Settles storage read access before running a callback. Where it can, it answers at once;
 * otherwise it starts a runtime request, and the callback waits in the static slot until the
 * activity's result arrives.
 */
package com.galtenor.kxqp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * One slot for the callback of a pending permission request; the activity's
 * onRequestPermissionsResult answers it and clears it.
 */
public class PermissionHelper {
    /**
     * Passed to requestPermissions so the activity can tell this request's result from any other.
     */
    public static final int REQUEST_CODE = 1001;
    /**
     * Holds one request only: a second request made before the first is answered replaces the
     * waiting callback.
     */
    public static Callback pendingCallback;

    public interface Callback {
        void onGranted();

        void onDenied();
    }

    /**
     * Reading the apps' APK files needs storage access: granted at once, or asked for. From Android 13
     * the permission is never granted to this target, and the APKs are readable without it.
     */
    public static void requestPermission(Context context, Callback callback) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else if (context instanceof Activity) {
            pendingCallback = callback;
            ((Activity) context).requestPermissions(new String[]{permission}, REQUEST_CODE);
        } else {
            // A runtime request needs an Activity, so any other context gets onDenied at once.
            callback.onDenied();
        }
    }
}
