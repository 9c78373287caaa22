// Stand-in for the ad layer's lifecycle hooks: holds the main screen's ad manager, no ads to pause or resume.
package com.android.app.content.avds.manager;

import android.app.Activity;

public class AdLifecycleHelper {
    private static SplashAdManager adManager;

    public static void setAdManager(SplashAdManager manager) {
        adManager = manager;
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause() {
    }

    public static void onActivityStop() {
    }

    public static void onActivityDestroy() {
    }
}
