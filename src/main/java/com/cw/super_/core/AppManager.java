/*
 * Tracks live screens in a static list. exitApp finishes each one and empties the list.
 */
package com.cw.super_.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的界面栈（BaseActivity 创建时加入、销毁时移除），exitApp 关闭全部界面
 */
public class AppManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void exitApp() {
        // Finishing iterates over a copy, so removals made during the loop cannot disturb it.
        // clear then empties the list even before each screen's onDestroy calls remove.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
