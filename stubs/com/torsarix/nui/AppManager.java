// Stand-in for the clone engine's app manager (not rebuilt): installs and answers through VirtualAppHelper's clones.
package com.torsarix.nui;

import android.content.Context;

import com.cw.super_.VirtualAppHelper;
import com.cw.super_.core.common.AppListStore;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private Context context;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isReady() {
        return context != null;
    }

    public boolean installApk(String path, int uid) {
        return context != null && VirtualAppHelper.getInstance().installApp(context, path, false, uid);
    }

    public boolean isInstalled(String pkg, int uid) {
        return AppListStore.find(AppListStore.loadAppList(), pkg, uid) != null;
    }
}
