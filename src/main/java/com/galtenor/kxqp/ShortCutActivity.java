/*
 * Works as an activity with no UI: it reads the shortcut's extras, then either sends them to the
 * gesture lock or starts StartAppsActivity, and always finishes. The lock gets the full original
 * extras as targetExtras, with START_TARGET 2.
 */
package com.galtenor.kxqp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cw.super_.GameUtil;
import com.cw.super_.core.common.AppListStore;
import com.cw.super_.core.common.PrefsStore;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.torsarix.nui.yhsuper.ui.activity.GestureLockActivity;
import com.torsarix.nui.yhsuper.ui.activity.StartAppsActivity;

/*分身桌面快捷方式的入口（extras：pkgName、uid）。开着手势锁时先验证，验证后带 isNeedPwd=1 回到这里；再经启动页打开分身*/
public class ShortCutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String pkgName = intent.getStringExtra("pkgName");
        // A missing uid reads as 0.
        int uid = intent.getIntExtra("uid", 0);
        // With no package name nothing is started and the activity only closes.
        if (!TextUtils.isEmpty(pkgName)) {
            // An isNeedPwd of 1 skips the check, so a return from the lock doesn't ask again;
            // otherwise the lock appears only when SPKEY_PWD is true.
            if (intent.getIntExtra("isNeedPwd", 0) != 1 && PrefsStore.getBoolean(this, "SPKEY_PWD")) {
                Intent lock = new Intent(this, GestureLockActivity.class);
                lock.putExtra("START_TARGET", 2);
                lock.putExtra("targetExtras", intent.getExtras());
                startActivity(lock);
            } else {
                startActivity(launchIntent(pkgName, uid));
            }
        }
        finish();
    }

    private Intent launchIntent(String pkgName, int uid) {
        // Prefers the saved clone entry for this package and uid. Without one, the name and APK
        // path come from GameUtil and iconpath is null.
        SkNativeInfoBean2 clone = AppListStore.find(AppListStore.loadAppList(), pkgName, uid);
        Intent start = new Intent(this, StartAppsActivity.class);
        start.putExtra("appName", clone != null ? clone.getAppName() : GameUtil.getAppName(this, pkgName));
        start.putExtra("iconpath", clone != null ? clone.getIconPath() : null);
        start.putExtra("packageName", pkgName);
        start.putExtra("path", clone != null ? clone.getApkPath() : GameUtil.getApkPath(this, pkgName));
        start.putExtra("uid", uid);
        return start;
    }
}
