/*
 * Shows the private-space apps as a grid read from InitialData (list 1) and launches the chosen
 * app inside the virtual environment. On first use, initData starts a one-time migration.
 * VersionManager games whose APK path lies under external storage are moved and reinstalled
 * through AppManager on a background thread. Each gets a saved icon and an updated record, and the
 * Handler then refreshes the list on the main thread. Starting an app may first pass a signature
 * check, then ApkChecker and an ABI match. On a mismatch the APK is recopied and reinstalled in
 * the background before launch. A receiver closes the screen when home or recent apps is pressed.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.android.app.sign.SVS;
import com.android.app.sign.SignVerifier;
import com.cw.super_.GameInfo;
import com.cw.super_.GameUtil;
import com.cw.super_.VersionManager;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.common.sign.SignChecker;
import com.cw.super_.support.ApkChecker;
import com.cw.super_.support.AppSelectActivity;
import com.cw.super_.support.ArmUtil;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.support.core.AppGridView;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.support.core.LoadingDialog;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.support.core.PrivAppAdapter;
import com.cw.super_.util.LogUtil;
import com.cw.super_.wra.PMW;
import com.example.bytedancebi.BiReport;
import com.torsarix.nui.AppManager;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.galtenor.kxqp.platforms.GaltenorAppInfo;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.util.PermissionHelper;
import com.galtenor.kxqp.util.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivSpacActivity extends BaseActivity implements  View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private Button addButton;
    private AppGridView gridView;
    private PrivAppAdapter adapter;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Registered in createView and unregistered in onDestroy; the null check there covers an
     * activity destroyed before createView ran.
     */
    private SystemDialogReceiver closeReceiver;
    private AppManager appManager;
    /**
     * Bound to the main looper so work finished on the migration worker thread can touch views
     * again through post.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Finishes the activity when the system closes its dialogs because of the home key or recent
     * apps; for example reason "homekey" finishes, while any other reason or a missing reason
     * extra is ignored.
     */
    class SystemDialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String recentAppsKey = "recentapps";
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKey)) {
                        finish();
                    } else if (reason.equals(recentAppsKey)) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public String getPageName() {
        // The same text is set as the toolbar title in initData and is reported as the page key in
        // the BiReport event.
        return "私密空间";
    }

    @Override
    protected View createView() {
        // Initialised before any view exists because launchApp later asks this instance whether it
        // is ready and whether a package is installed.
        appManager = AppManager.getInstance();
        appManager.init(context);

        closeReceiver = new SystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy; registering elsewhere without matching that
        // call would leave the receiver registered or make the unregister throw.
        registerReceiver(closeReceiver, intentFilter);


        // Reports an onCreate UI event for this page through the BiReport builder.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");

        return LayoutInflater.from(context).inflate(R.layout.activity_priv_spac, null);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_toolbar);
        backView = findViewById(R.id.iv_back);
        addButton = findViewById(R.id.bt_add_privadd);
        gridView = findViewById(R.id.priv_gridView);
        emptyImage = findViewById(R.id.iv_no_app);
        emptyText = findViewById(R.id.tv_noapp_desc);
    }

    @Override
    protected void initData() {
        titleView.setText("私密空间");
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        
        // 检查并迁移存储在外部存储的APP
        checkAndMoveApps();

        List<GaltenorAppInfo> list = InitialData.getInstance(context).getAppList(1);
        // The adapter is created only once; refreshList and onActivityResult repeat this guard
        // because either may run while adapter is still null.
        if (adapter == null) {
            adapter = new PrivAppAdapter(context);
            gridView.setAdapter(adapter);
        }
        adapter.setData(list);
        Log.d("PrivSpacActivity", "listsize initData= " + list.size());

        // The add tile goes through the permission request first, a tapped tile starts that app,
        // and a refresh request reloads from InitialData.
        adapter.setOnAddClickListener(this::onAgreementNeeded);

        adapter.setOnItemClickListener(this::startGame);

        adapter.setOnRefreshListener(this::reloadList);
    }

    private void onAgreementNeeded() {
        //弹出弹窗
        requestPrivacyAgreement();
    }

    /**
     * When SignChecker asks for verification, launching continues later in onSignChecked from the
     * SignVerifier callback; otherwise startApp runs at once.
     */
    private void startGame(GaltenorAppInfo info) {
        String pkgName = info.getAppPackageName();
        boolean needVerify = SignChecker.needVerify(context, this, 0);
        Log.d("PrivSpacActivity", "startGame: pkgName = " + pkgName + ", " + needVerify);
        if (needVerify) {
            //验证
            SignVerifier.verify(context, pkgName,
                res -> onSignChecked(info, res));
        } else {
            startApp(info);
        }
    }

    private void onSignChecked(GaltenorAppInfo info, SVS.Result res) {
        // A failure with code 0 shows the signature error toast and code -1 the network error
        // toast; any other failure code shows nothing, and the app is not started.
        if (!res.success) {
            if (res.code == 0) {
                ToastUtil.show(context, R.string.sign_error);
            } else if (res.code == -1) {
                ToastUtil.show(context, R.string.net_err_try);
            }
        } else {
            startApp(info);
        }
    }

    private void reloadList() {
        refreshList();
    }

    /**
     * On grant, AppSelectActivity opens with request code 100, whose result onActivityResult
     * handles; on denial only a toast is shown.
     */
    private void requestPrivacyAgreement() {
        //弹出申请权限的弹窗
        PermissionHelper.requestPermission(context,
            new PermissionHelper.Callback() {
                @Override
                public void onGranted() {
                    startActivityForResult(new Intent(PrivSpacActivity.this, AppSelectActivity.class), 100);
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(context, R.string.not_agree_permission);
                }
            });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is checked, so the outcome follows the first permission; an empty
        // result array counts as denied. The callback is cleared afterwards so a later permission
        // result cannot fire it a second time.
        if (PermissionHelper.pendingCallback != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.pendingCallback.onGranted();
            } else {
                PermissionHelper.pendingCallback.onDenied();
            }
            PermissionHelper.pendingCallback = null;
        }
    }
    
    /**
     * 检查并迁移存储在外部存储的APP
     * 通过PrefsStore中的标记决定是否检查，检查后写入标记
     */
    private void checkAndMoveApps() {
        // The scan runs only while check_and_move_app is not yet set. A null or empty game list
        // returns early, before the flag is written below.
        if (!PrefsStore.getBoolean(this, "check_and_move_app")) {
            // 获取所有APP
            VersionManager vm = VersionManager.getInstance();
            // init must come before getGameList on the singleton.
            vm.init(this);
            List<GameInfo> allApps = vm.getGameList(false);

            if (allApps == null || allApps.size() == 0) {
                return;
            }

            // 筛选出存储在外部存储的APP
            List<GameInfo> externalApps = new ArrayList<>();
            for (GameInfo app : allApps) {
                // Collects only the apps whose path is under external storage; the rest are left
                // untouched.
                if (isOnExternalStorage(app)) {
                    externalApps.add(app);
                }
            }

            // 如果有需要迁移的APP，则在子线程中执行
            if (externalApps.size() > 0) {
                // Dismissed only in refreshAfterMove, once every selected app has been attempted.
                LoadingDialog.show(this);
                moveAppsAsync(vm, externalApps);
            }
        }
        
        // 写入标记
        PrefsStore.putBoolean(this, "check_and_move_app", true);
    }

    private boolean isOnExternalStorage(GameInfo app) {
        // A plain substring test against the external storage root; for example
        // "/storage/emulated/0/a/b.apk" contains "/storage/emulated/0" and matches, while a null
        // path counts as internal.
        return app.apkPath != null && app.apkPath.contains(Environment.getExternalStorageDirectory().toString());
    }

    private void moveAppsAsync(VersionManager vm, List<GameInfo> apps) {
        // Keeps the per-app moves off the main thread; the loop and the posted refresh run in
        // sequence on the worker.
        ThreadHelper.runOnBackground(() -> moveAppsThenRefresh(apps, vm));
    }

    private void moveAppsThenRefresh(List<GameInfo> apps, VersionManager vm) {
        for (GameInfo app : apps) {
            moveSingleApp(vm, app);
        }
        // Posted after all apps have been attempted, including failed ones, because moveSingleApp
        // catches its own exceptions.
        handler.post(this::refreshAfterMove);
    }

    private void refreshAfterMove() {
        refreshList();
        LoadingDialog.dismiss();
    }

    /**
     * Moves the APK through VersionManager, then installs from GameUtil's save path. Only after a
     * successful install does it read the icon from the system PackageManager and save it as a PNG
     * under basePath "game_res/3rd/icon/<package>.png". It then clears the cached icon, points
     * apkPath at the saved path and stores the record with updateGame.
     */
    private void moveSingleApp(VersionManager vm, GameInfo app) {
        try {
            String pkgName = app.packageName;
            vm.moveApk(pkgName);
            String apkSavePath = GameUtil.getApkSavePath(context, pkgName);
            Log.d("PrivSpacActivity", "需要move的apkSavePath = " +apkSavePath );
            if (AppManager.getInstance().installApk(apkSavePath, 0)) {
                // 获取该APK的icon
                PackageManager pm = getPackageManager();
                // PackageManager.getPackageInfo throws NameNotFoundException when the package is
                // not installed on the device; that lands in the catch below and is logged as a
                // move failure.
                PackageInfo packageInfo = pm.getPackageInfo(app.packageName, 0);
                Drawable appIcon = GameUtil.getAppIcon(packageInfo.applicationInfo, pm);
                app.iconPath = VersionManager.getInstance().getBasePath() + "game_res/3rd/icon/" + pkgName + ".png";
                Bitmap bitmap = GameUtil.drawableToBitmap(appIcon);
                // Returning here skips updateGame, so the stored record keeps its previous
                // apkPath, while iconPath has already been changed on the in-memory object.
                if (null == bitmap) return;
                GameUtil.saveBitmap(bitmap, app.iconPath);
                app.cachedIcon = null;
                app.apkPath = apkSavePath;
                vm.updateGame(app);
            } else {
                LogUtil.e("PrivSpacActivity", "安装失败:" + app);
            }
        } catch (Exception e) {
            LogUtil.e("PrivSpacActivity", "移动失败:" + app + ", " + e);
        }
    }

    /**
     * Checks run in order: ApkChecker, then the APK file's existence, then the ABI match; a
     * missing file is only logged.
     */
    private void startApp(GaltenorAppInfo info) {
        Log.d("PrivSpacActivity", "startApp: " + info);
        if (!ApkChecker.checkApkCanUse(context, info)) {
            Log.d("PrivSpacActivity", "startApp: checkApkCanUse false");
            return;
        }
        String path = info.getPath();
        final File file = new File(path);
        if (file.exists()) {
            boolean arm = ArmUtil.isApkArmMatch(context, info.getAppPackageName(), path);
            Log.d("PrivSpacActivity", "startApp: armMatch = " + arm);
            // On an ABI mismatch, the APK is rebuilt on a worker thread behind the loading dialog;
            // on a match the app launches directly.
            if (!arm) {
                LoadingDialog.show(context);
                ThreadHelper.runOnBackground(() -> prepareAndLaunch(file, info, path));
            } else {
                launchApp(info);
            }
        } else {
            Log.e("PrivSpacActivity", "startApp: file not exists = " + path);
        }
    }

    /**
     * Runs on a worker thread. If the package is installed on the device and checkArmMatch passes,
     * it copies the APK from getApkSavePath back to path and reinstalls it into VirtualAppHelper
     * under the entry's uid. Every branch returns to the main thread, and each of those
     * main-thread steps dismisses the loading dialog.
     */
    private void prepareAndLaunch(File file, GaltenorAppInfo info, String path) {
        // The old file is deleted before any check, so in the failing branches nothing is left at
        // path.
        FileUtil.delete(file);
        boolean appInstalled = GameUtil.isAppInstalled(context, info.getAppPackageName());
        Log.d("PrivSpacActivity", "startApp: appInstalled = " + appInstalled);
        if (appInstalled) {
            boolean check = ArmUtil.checkArmMatch(context, info.getAppPackageName());
            Log.d("PrivSpacActivity", "startApp: checkArmMatch = " + check);
            if (check) {
                String savePath = GameUtil.getApkSavePath(context, info.getAppPackageName());
                boolean copySuccess = FileUtil.copyFile(savePath, path);
                Log.d("PrivSpacActivity", "startApp: copyFile = " + copySuccess + ", " + path);
                if (copySuccess) {
                    // The installApp result is only logged; launching proceeds whatever it
                    // returned.
                    Log.d("PrivSpacActivity", "startApp: ret = "
                            + VirtualAppHelper.getInstance().installApp(context, path, true, info.getUid()));
                    ThreadHelper.runOnMain(() -> launchAfterCopy(info));
                } else {
                    ThreadHelper.runOnMain(PrivSpacActivity::hideLoadingAfterCopyFail);
                }
            } else {
                ThreadHelper.runOnMain(PrivSpacActivity::hideLoadingArmMismatch);
            }
        } else {
            ThreadHelper.runOnMain(this::showUninstallTip);
        }
    }

    private void launchAfterCopy(GaltenorAppInfo info) {
        LoadingDialog.dismiss();
        launchApp(info);
    }

    private static void hideLoadingAfterCopyFail() {
        LoadingDialog.dismiss();
    }

    private static void hideLoadingArmMismatch() {
        LoadingDialog.dismiss();
    }

    private void showUninstallTip() {
        ToastUtil.show(context, R.string.uninstall);
        LoadingDialog.dismiss();
    }

    private void launchApp(GaltenorAppInfo info) {
        Log.d("PrivSpacActivity", "launchApp: " + info);
        // The direct path needs all three conditions: AppManager ready, the package installed for
        // this uid, and a non-null package info from PMW. Otherwise launching is handed to
        // StartAppsActivity.
        if (appManager.isReady() &&
                (info == null || appManager.isInstalled(info.getAppPackageName(), info.getUid())) &&
                PMW.getInstance().getPackageInfo( info.getUid(), info.getAppPackageName(), 0) != null) {
            // The bean carries every launch field, but startNativeApp reads only the APK path,
            // package name and uid.
            SkNativeInfoBean2 skNativeInfoBean2 = new SkNativeInfoBean2();
            skNativeInfoBean2.setDownloadStatus(info.getDownloadStatus());
            skNativeInfoBean2.setFlag(info.getFlag());
            skNativeInfoBean2.setCid(info.getCid());
            skNativeInfoBean2.setGameId(info.getGameId());
            skNativeInfoBean2.setAdt(info.getAdt());
            skNativeInfoBean2.setAppPackageName(info.getAppPackageName());
            skNativeInfoBean2.setAppName(info.getAppName());
            skNativeInfoBean2.setIconPath(info.getIconPath());
            skNativeInfoBean2.setApkPath(info.getPath());
            skNativeInfoBean2.setUid(info.getUid());
            startNativeApp(skNativeInfoBean2);
        } else {
            Intent intent = new Intent(context, StartAppsActivity.class);
            // Uid 0 shows the plain name, and others get uid + 1 appended. The parentheses make
            // that a numeric sum, so uid 1 gives "Name2" rather than "Name11".
            if (info.getUid() == 0) {
                intent.putExtra("appName", info.getAppName());
            } else {
                intent.putExtra("appName", info.getAppName() + (info.getUid() + 1));
            }
            intent.putExtra("iconpath", info.getIconPath());
            intent.putExtra("packageName", info.getAppPackageName());
            intent.putExtra("path", info.getPath());
            intent.putExtra("uid", info.getUid());
            intent.putExtra("isPrivate", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.bt_add_privadd) {
            // The add button opens the selector directly with the same request code 100 as the
            // permission path, so both land in onActivityResult.
            startActivityForResult(new Intent(this, AppSelectActivity.class), 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up apps added or removed while another screen was in
        // front.
        refreshList();
    }

    /**
     * A non-empty list hides the placeholder and the add button and replaces the adapter data. An
     * empty list shows them again but leaves the adapter's previous data in place.
     */
    private void refreshList() {

        List<GaltenorAppInfo> list = InitialData.getInstance(context).getAppList(1);
        if (list.size() > 0) {
            if (adapter == null) {
                adapter = new PrivAppAdapter(context);
                gridView.setAdapter(adapter);
            }
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            adapter.setData(list);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is handled. It reloads the list, shows a
        // toast, and broadcasts the package name plus ACTION_REFRESH with types 101 so listening
        // screens can refresh too.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                Log.d("PrivSpacActivity", data.getStringExtra("pkg"));

                ArrayList<GaltenorAppInfo> list = InitialData.getInstance(context).getAppList(1);
                Log.d("PrivSpacActivity", "listsize Result= " + list.size());
                if (adapter == null) {
                    adapter = new PrivAppAdapter(context);
                    gridView.setAdapter(adapter);
                }
                adapter.setData(list);
                showToast("添加成功");
                Intent updateIntent = new Intent(context.getPackageName() + VersionManager.ACTION_REFRESH);
                updateIntent.putExtra("types", 101);
                context.sendBroadcast(updateIntent);
            }
        }
    }

    public void startNativeApp(SkNativeInfoBean2 info) {
        // The app is started in the virtual environment under the given uid, so the same package
        // can run as separate instances.
        VirtualAppHelper.getInstance().startApp(context, info.getApkPath(), info.getAppPackageName(), info.getUid());
        Log.d("PrivSpacActivity", "app uid = " + info.getUid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when createView never assigned the receiver, which would otherwise make
        // unregisterReceiver fail.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
