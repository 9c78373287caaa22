// Stand-in for the clone engine's game list and its config store (not rebuilt): the games are VirtualAppHelper's clones.
package com.cw.super_;

import android.content.Context;
import android.text.TextUtils;

import com.cw.super_.core.common.AppListStore;
import com.galtenor.kxqp.util.FileUtil;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionManager {
    /*刷新列表广播的 action 后缀（前面接本应用包名）*/
    public static final String ACTION_REFRESH = ".action.refresh.applist";
    private static final VersionManager INSTANCE = new VersionManager();
    private final Map<Integer, String> configData = new ConcurrentHashMap<>();
    private Context context;

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public List<GameInfo> getGameList(boolean refresh) {
        List<GameInfo> games = new ArrayList<>();
        for (SkNativeInfoBean2 bean : AppListStore.loadAppList()) {
            GameInfo game = new GameInfo(bean.getAppPackageName(), bean.getAppName(), 0, bean.getAppName(), null, 0);
            game.apkPath = bean.getApkPath();
            game.iconPath = bean.getIconPath();
            games.add(game);
        }
        return games;
    }

    /*把分身的 APK 复制到应用自己的保存路径*/
    public void moveApk(String pkg) {
        for (SkNativeInfoBean2 bean : AppListStore.loadAppList()) {
            if (TextUtils.equals(bean.getAppPackageName(), pkg) && bean.getApkPath() != null) {
                FileUtil.copyFile(bean.getApkPath(), GameUtil.getApkSavePath(context, pkg));
                return;
            }
        }
    }

    public String getBasePath() {
        return context.getFilesDir().getPath() + "/";
    }

    public void updateGame(GameInfo game) {
        ArrayList<SkNativeInfoBean2> list = AppListStore.loadAppList();
        for (SkNativeInfoBean2 bean : list) {
            if (TextUtils.equals(bean.getAppPackageName(), game.packageName)) {
                bean.setApkPath(game.apkPath);
                bean.setIconPath(game.iconPath);
            }
        }
        AppListStore.saveAppList(list, false);
    }

    /*服务端下发的配置（加密串），没有时为 null*/
    public String getConfigData(int type) {
        return configData.get(type);
    }

    public void setConfigData(int type, String data) {
        configData.put(type, data);
    }
}
