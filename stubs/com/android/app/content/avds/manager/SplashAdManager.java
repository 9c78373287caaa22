// Stand-in for the interstitial/splash ad manager (ad SDK, not rebuilt): no ad to show; the insert window is closed unless the ad setting "insert_open" opens it.
package com.android.app.content.avds.manager;

import android.app.Activity;
import android.content.Context;

public class SplashAdManager {
    private boolean showing;

    public static boolean isInsertTimeOk(Context context) {
        return isInsertTimeOk(context, 1);
    }

    public static boolean isInsertTimeOk(Context context, int position) {
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE).getBoolean("insert_open", false);
    }

    public void load(Activity activity, int position) {
    }

    public void show(Activity activity) {
    }

    public boolean hasShown() {
        return false;
    }

    public void onResume() {
    }

    public void refresh() {
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void dismiss() {
        showing = false;
    }

    public void destroy(int position) {
        showing = false;
    }
}
