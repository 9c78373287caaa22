/*
 * Lists the installed apps that can be launched, leaving out this app and those AddGameData
 * filters out, and returns the picked package name to the caller. Unless the caller is
 * MainActivity, it also saves the picked app's icon to a file and adds the app to InitialData list
 * 1. initData fills apps, sorts it and then builds the names from the sorted list, so list
 * positions match apps indexes.
 */
package com.cw.super_.support;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.app.resource.R;
import com.cw.super_.GameInfo;
import com.cw.super_.GameUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.ui.MainActivity;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;
import com.torsarix.nui.swipe.AddGameData;

import java.io.File;
import java.util.ArrayList;

/*选择应用，包名经 "pkg" 返回；为私密空间选时加入 InitialData 列表 1*/
public class AppSelectActivity extends BaseActivity {
    private final ArrayList<GameInfo> apps = new ArrayList<>();
    private ListView listView;

    @Override
    protected View createView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_app_select, null);
    }

    @Override
    protected void initViews() {
        setTitleBar(getString(R.string.clones_select_app), true);
        listView = findViewById(R.id.lv_app);
        // The position indexes apps directly, which holds because the adapter's names were built
        // from apps after sorting.
        listView.setOnItemClickListener((parent, view, position, id) -> select(apps.get(position)));
    }

    @Override
    protected void initData() {
        PackageManager pm = getPackageManager();
        // The filter map is filled before the loop and cleared after it, so filteredApp is called
        // only while the map is filled.
        AddGameData.fillMFilterMap(this);
        for (ApplicationInfo info : AddGameData.getApplicationInfos(this, true)) {
            // Skips filtered apps, this app itself, and packages without a launch intent.
            if (AddGameData.filteredApp(info) || getPackageName().equals(info.packageName)
                    || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            String label = GameUtil.loadLabel(info, pm);
            apps.add(new GameInfo(info.packageName, label, 0, label, info.sourceDir, 0));
        }
        AddGameData.clearFilterMap();
        AddGameData.getSortedCacheApps(this, apps);
        ArrayList<String> names = new ArrayList<>();
        for (GameInfo app : apps) {
            names.add(app.name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void select(GameInfo app) {
        ComponentName caller = getCallingActivity();
        // 主界面的首页选来做分身的应用不进私密空间
        if (caller == null || !MainActivity.class.getName().equals(caller.getClassName())) {
            // The icon file is named by package, so picking the same package again overwrites the
            // earlier icon.
            String iconPath = new File(getFilesDir(), "icons/" + app.packageName + ".png").getPath();
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(app.packageName, 0);
                Bitmap bitmap = GameUtil.drawableToBitmap(GameUtil.loadIcon(info, getPackageManager()));
                if (bitmap != null) GameUtil.saveBitmap(bitmap, iconPath);
            } catch (Exception e) {
                // A failed icon save is only printed; the app is still added, with an icon path
                // whose file may not exist.
                e.printStackTrace();
            }
            InitialData.getInstance(this).addApp(1, new GaltenorAppInfo(app.packageName, app.pPath, 0, app.name, iconPath));
        }
        // MainFragment.onActivityResult reads this RESULT_OK and the "pkg" extra.
        setResult(RESULT_OK, new Intent().putExtra("pkg", app.packageName));
        finish();
    }

    @Override
    public String getPageName() {
        return "选择应用";
    }
}
