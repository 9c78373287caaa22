/*
 * Hosts the app's two bottom tabs, a home fragment and a "mine" fragment, and routes incoming
 * intents to them. onCreate builds the tab bar and loads tab data, then handles the launch intent
 * after a short delay; onNewIntent does the same at once for later intents. Tab selection goes
 * through a callback that looks up the fragment in FragmentRouter and shows it with hide/show
 * transactions. An optional splash ad is created in onCreate and driven by every lifecycle
 * callback. A double back press within two seconds exits, and onDestroy may then kill the process.
 */
package com.cw.super_.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.app.alone.AloneManager;
import com.android.app.content.avds.AdNewConfigUtil;
import com.android.app.content.avds.manager.AdLifecycleHelper;
import com.android.app.content.avds.manager.SplashAdManager;
import com.android.app.content.avds.splash.AdHostActivityHelper;
import com.android.app.resource.R;
import com.android.app.util.resource.ResourceUtil;
import com.android.handle.ActivityHandler;
import com.selrinor.da.nui.base.host.FragmentHost;
import com.selrinor.da.nui.module.main.StatusBarFragment;
import com.cw.super_.GameUtil;
import com.cw.super_.AppState;
import com.galtenor.kxqp.util.PermissionHelper;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.common.support.ShortcutInitializer;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.common.support.ShortcutPermissionHelper;
import com.cw.super_.common.support.ContentFragment;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.common.support.TabPagerAdapter;
import com.cw.super_.common.support.MineFragment;
import com.cw.super_.common.AloneLaunchState;
import com.cw.super_.common.ShortcutReceiver;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.LaunchHelper;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.util.LogUtil;
import com.cw.super_.util.VMFU;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;
import com.torsarix.nui.common.ui.TabBarLayout;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;
import com.galtenor.kxqp.ShortCutActivity;
import com.galtenor.kxqp.pay.PayConfigHelper;
import com.galtenor.kxqp.util.ThreadHelper;
import com.galtenor.kxqp.util.DeviceUtil;
import com.cw.super_.helper.UriParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentHost {

    /**
     * Only unregistered and cleared in onDestroy; any unregister failure is caught and printed.
     */
    private ShortcutReceiver shortcutReceiver;
    private Context context;
    /**
     * The fragment now shown in R.id.fl_content; null until the first tab switch completes, which
     * also selects the 150 ms delay for that first switch.
     */
    private Fragment currentFragment = null;
    /**
     * Time of the last back press that only showed the exit toast; a second press within 2000 ms
     * of it exits.
     */
    private long lastBackTime = 0L;
    private boolean backPressEnabled = true;
    /**
     * Set only when a double back press finishes the activity; onDestroy kills the process only if
     * this and AppState.killOnDestroy are both true.
     */
    private boolean killOnExit;
    private TabPagerAdapter tabAdapter;
    /**
     * Whether the splash ad may be shown; cleared in onResume once the ad reports it has been
     * shown, so later resumes skip it.
     */
    private boolean insertTimeOk;
    private TabBarLayout tabBar;
    /**
     * True from the moment a tab selection is accepted until its delayed showFragment runs;
     * selections arriving in that window are refused.
     */
    private boolean tabSwitching;
    private View statusBarView;
    /**
     * Created only when insertTimeOk is true in onCreate; otherwise null, and every lifecycle call
     * on it is null-guarded.
     */
    private SplashAdManager splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DeviceUtil.init();
        setContentView(R.layout.activity_main_super_yh);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        final Intent intent = getIntent();
        ActivityHandler.handleIntent(intent, getPageName());
        ActivityHandler.attach(this);
        // Decided once per activity instance; the ad is loaded here and shown later in onResume.
        insertTimeOk = SplashAdManager.isInsertTimeOk(context);
        Log.d("MainActivitySuperYh", "onCreate: insertTimeIsOk = " + insertTimeOk);
        if (insertTimeOk) {
            splashAd = new SplashAdManager();
            AdLifecycleHelper.setAdManager(splashAd);
            splashAd.load(this, 1);
        }
        // initView must run before the tab bar is used below, since it assigns tabBar and installs
        // the selection callback.
        initView();

        // getTabIndex returns -1 when there is no usable tabId, which is clamped to tab 0.
        int tabIndex = getTabIndex(getIntent());
        final int tabIndexFix = tabIndex < 0 ? 0 : tabIndex;
        tabAdapter = new TabPagerAdapter(this);
        tabBar.updateData(tabAdapter.getTabs(), tabIndexFix);

        setupWindowFlags();

        // Runs now if the server AB config has already been pulled, otherwise it is handed to
        // AdNewConfigUtil to be kept as a pending runnable.
        Runnable pullServerAb = () -> {
            checkPredictConfig();
        };
        if (AdNewConfigUtil.INSTANCE.getHasPullServerAB()) {
            pullServerAb.run();
        } else {
            AdNewConfigUtil.INSTANCE.setDiscountHintRunnable(pullServerAb);
        }

        try {
            ThreadHelper.execute(this::initShortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ServiceRegistry.getInstance().register(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);

        try {
            tabAdapter.loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An explicit tabType extra overrides the URI-derived start tab.
        int type = intent.getIntExtra("tabType", -1);
        if (type >= 0) {
            // The start tab's switch is still pending here; it must not veto this override.
            tabSwitching = false;
            tabBar.setSelected(type);
        }

        ThreadHelper.execute(this::initLaunchHelper);
        Log.d("MainActivitySuperYh", "onCreate: ");

        // The intent's target fragments must exist before checkIntentFrom uses them, so handling
        // waits 1000 ms on slow devices and 200 ms otherwise.
        long timeDelay = DeviceUtil.isSlowDevice() ? 1000 : 200;
        ThreadHelper.postDelayed(() -> handleIntentDelayed(intent), timeDelay);
    }

    private void checkPredictConfig() {
        LogUtil.debug("MainActivitySuperYh", "onCreate: checkPredictConfig");
        PayConfigHelper.checkPredictConfig(context);
    }

    private void initShortcut() {
        ShortcutInitializer.init(context);
    }

    private void initLaunchHelper() {
        LaunchHelper.init(context, null);
        VMFU.getInstance(context).init();
    }

    private void handleIntentDelayed(Intent intent) {
        checkIntentFrom(intent);
    }

    /**
     * Ignores the requested resource and always applies main_activity_theme_sf.
     */
    @Override
    public void setTheme(int resid) {
        super.setTheme(R.style.main_activity_theme_sf);
    }

    /**
     * Asks whether the desktop shortcut was added; "go to settings" tries the shortcut permission
     * screen and falls back to the app settings screen if that throws.
     */
    private void showShortcutDialog() {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_title)).setText("是否添加成功？");
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).setText("若未成功,请在【应用权限】允许超级双开助手【创建桌面快捷方式】。\n若仍不成功,说明您的手机暂不支持此功能。");
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).setGravity(Gravity.LEFT);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_cancel)).setText("成功添加");
        dialog.findViewById(R.id.tv_basic_dialog_cancel).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_ok)).setText("去设置");
        dialog.findViewById(R.id.tv_basic_dialog_ok).setOnClickListener((v) -> {
            try {
                ShortcutPermissionHelper.openPermissionSettings(context);
            } catch (Exception e) {
                e.printStackTrace();
                ShortcutPermissionHelper.openAppSettings(context);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Two sources: an extra from "UIWrapperProvider" reports a return from a cloned app to the
     * home fragment, otherwise URI params pkg and uid launch that app on tab 0. For example pkg=p
     * and uid=3 selects tab 0 and starts the list [p] with uid 3.
     */
    private void checkIntentFrom(Intent intent) {
        final String from = intent.getStringExtra("from");
        Log.d("MainActivitySuperYh", "checkIntentFrom: " + PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN") + ", " + from);
        // Reset on every call so the flag is true only while a URI-driven launch is in progress.
        AloneLaunchState.launchFromUri = false;
        if (TextUtils.equals(from, "UIWrapperProvider")) {
            int uid = intent.getIntExtra("uid", 0);
            String pkgName = intent.getStringExtra("pkgName");
            if (!TextUtils.isEmpty(pkgName)) {
                Fragment fragment = getFragmentAt(0);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onBackFromApp(uid, pkgName);
                }
            }

            // Clears the flag that onResume would otherwise use to show the shortcut dialog.
            PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
        } else {
            final Uri uri = intent.getData();
            Log.d("MainActivitySuperYh", "handleIntentFromUIWrapper: data = " + uri);
            if (uri != null) {
                String pkg = UriParams.getParam(uri, "pkg");
                String uidStr = UriParams.getParam(uri, "uid");
                Log.d("MainActivitySuperYh", "handleIntentFromUIWrapper: pkg = " + pkg + ", uid = " + uidStr);
                if (!TextUtils.isEmpty(pkg)
                        && !TextUtils.isEmpty(uidStr)) {
                    if (tabBar != null) {
                        tabBar.setSelected(0);
                    }
                    try {
                        int uid = Integer.parseInt(uidStr);
                        // Negative uids are ignored; a non-numeric uid throws
                        // NumberFormatException, which the catch below swallows.
                        if (uid >= 0) {
                            List<String> available2AloneApps = new ArrayList<>();
                            available2AloneApps.add(pkg);
                            AloneLaunchState.launchFromUri = true;
                            ((MainFragment) getFragmentAt(0)).startAloneApps(available2AloneApps, 100, uid, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Maps the URI's tabId param: "home" gives 0, "mine" gives 1, and a null intent, a missing
     * tabId or any other value gives -1.
     */
    private int getTabIndex(Intent intent) {
        int index = -1;
        if (intent == null) {
            return index;
        }

        Uri uri = intent.getData();
        String tabId = UriParams.getParam(uri, "tabId");
        if (TextUtils.isEmpty(tabId)) {
            return index;
        }

        switch (tabId) {
            case "home":
                index = 0;
                break;
            case "mine":
                index = 1;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Each lookup also restyles the custom status bar for that fragment, even when it is not the
     * one shown: a StatusBarFragment styles it, any other fragment gets the app_toolbar colour.
     */
    private ContentFragment getFragmentAt(int position) {
        if (statusBarView == null) {
            statusBarView = findViewById(R.id.custom_status_bar);
        }

        ContentFragment fragment = FragmentRouter.getInstance().getFragment(position);
        if (fragment instanceof StatusBarFragment) {
            ((StatusBarFragment) fragment).applyStatusBar(statusBarView);
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.app_toolbar));
        }
        return fragment;
    }

    @Override
    public Fragment getMainFragment() {
        return getFragmentAt(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int type = intent.getIntExtra("tabType", -1);
        // A tabType of 0 forces the home tab; otherwise only a URI tabId above 0, which is "mine",
        // changes the selection, so tabId "home" leaves the current tab as is.
        if (type == 0 && tabBar != null) {
            tabBar.setSelected(0);   // home
        } else {
            int tabIndex = getTabIndex(intent);
            if (tabIndex > 0 && tabBar != null) {
                tabBar.setSelected(tabIndex);
            }
        }
        Log.d("MainActivitySuperYh", "onNewIntent: ");

        // Unlike onCreate, a new intent is handled immediately because the fragments already
        // exist.
        checkIntentFrom(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdLifecycleHelper.onActivityResume(this);
        ThreadHelper.runOnMain(() -> {
            resumeSplash();
        });

        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        Log.d("MainActivitySuperYh", "onResume: from=" + from);
        // The shortcut hint dialog is skipped when the activity was opened from ShortCutActivity.
        if (!TextUtils.equals(from, ShortCutActivity.class.getSimpleName())) {
            boolean isBackTableMain = PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN");
            boolean isNoHint = PrefsStore.getBoolean(context, "SPKEY_ISSELECTED_NOHINT");
            Log.d("MainActivitySuperYh", "onResume: isBackTableMain=" + isBackTableMain);
            // The flag is cleared before showing, so the dialog appears once per set flag;
            // choosing "no hint" suppresses it entirely.
            if (!isNoHint && isBackTableMain) {
                PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
                showShortcutDialog();
            }
        }

        boolean splashing = AdHostActivityHelper.getInstance().isSplashing();
        LogUtil.debug("MainActivitySuperYh", "onResume: splashing=" + splashing + ", " + insertTimeOk);
        if (splashAd != null) {
            // Shows only when no splash screen is on screen and the insert time allowed it in
            // onCreate.
            if (!splashing && insertTimeOk) {
                splashAd.show(this);
            }
            if (splashAd.hasShown()) {
                insertTimeOk = false;
            }
            splashAd.onResume();
        }
    }

    private void resumeSplash() {
        if (splashAd != null) {
            splashAd.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MainActivitySuperYh", "onPause");
        AdLifecycleHelper.onActivityPause();
        // Resets the showing state so that a resume does not treat the ad as still on screen.
        if (splashAd != null && splashAd.isShowing()) {
            splashAd.setShowing(false);
        }
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdLifecycleHelper.onActivityStop();
        if (splashAd != null) {
            splashAd.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("MainActivitySuperYh", "onSaveInstanceState: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (shortcutReceiver != null) {
                unregisterReceiver(shortcutReceiver);
                shortcutReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdLifecycleHelper.onActivityDestroy();
        if (splashAd != null) {
            splashAd.destroy(1);
            AdLifecycleHelper.setAdManager(null);
        }

        GameUtil.resetState(context);

        // Logged under "startGuide" although this runs in onDestroy.
        final String counterPwd = PrefsStore.getString(context, "SPKEY_COUNTER_PWD");
        Log.d("MainActivitySuperYh", "startGuide: counterPwd=" + counterPwd);

        // isNotDisabled is true when the component is not currently disabled, and that includes its
        // default state.
        final ComponentName componentName = new ComponentName(context, "com.android.app.resource.ui.DefaultLauncher");
        final PackageManager packageManager = context.getPackageManager();
        // Disabling happens only when a counter password is stored; DONT_KILL_APP keeps the
        // process alive through the component change.
        boolean isNotDisabled = packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        if (!TextUtils.isEmpty(counterPwd) && isNotDisabled) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        LogUtil.debug("MainActivitySuperYh", "onDestroy: " + AppState.killOnDestroy);
        // The static flag is cleared before killing, so a single kill request is consumed once.
        if (AppState.killOnDestroy && killOnExit) {
            AppState.killOnDestroy = false;
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Runs after initView, so on Lollipop and later these flags are applied on top of those set by
     * initStatusBar: the layout extends under a transparent status bar.
     */
    private void setupWindowFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // KitKat has no status bar colour API, so translucent flags are used, and the navigation
        // bar is made translucent only when there is none on screen.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!hasNavigationBar(this)) {
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, which stays false if the
     * resource id is not found.
     */
    public boolean hasNavigationBar(Activity activity) {
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        // The emulator property overrides the resource value when set
        try {
            @SuppressLint("PrivateApi") Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties is a hidden class reached by reflection; a value of "1" means
            // hardware keys and no navigation bar, "0" forces one, and any other value or a
            // reflection failure keeps the resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return hasNavBar;
    }

    private void initView() {
        Log.d("MainActivitySuperYh", "initView: ");
        initStatusBar();

        tabBar = findViewById(R.id.new_tab_bar);
        // Returning false refuses the selection while an earlier switch is still pending;
        // returning true accepts it and schedules the actual fragment change.
        tabBar.setOnTabSelectedCallback((position, data) -> {
            if (tabSwitching) {
                return false;
            }
            tabSwitching = true;
            final ContentFragment fragment = getFragmentAt(data.getIndex());
            Log.d("MainActivitySuperYh", "initView: " + data.getIndex() + ", " + fragment);
            if (fragment instanceof MainFragment) {
                BiReport.builder().clickView(getPageName(), getPageName() + "-双开应用");
            } else if (fragment instanceof MineFragment) {
                BiReport.builder().clickView(getPageName(), getPageName() + "-我的");
            }
            // The first switch, with nothing shown yet, waits 150 ms; later switches are posted
            // with no delay but still run after this callback returns.
            long delayMillis = currentFragment == null ? 150 : 0;
            ThreadHelper.postDelayed(() -> {
                tabSwitching = false;
                showFragment(data.getIndex(), fragment);
            }, delayMillis);
            return true;
        });
    }

    /**
     * A null fragment is ignored. The first fragment passed becomes current and is added untagged;
     * later ones hide the current fragment and are shown, or added with the tab index as tag, for
     * example "1" for index 1.
     */
    private void showFragment(int index, ContentFragment fragment) {
        if (fragment == null) {
            return;
        }

        final FragmentManager supportFragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (currentFragment == null) {
            currentFragment = fragment;
        }

        if (supportFragmentManager.isDestroyed()) {
            return;
        }

        if (currentFragment == fragment) {
            if (supportFragmentManager.isDestroyed()) {
                return;
            }
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity's
                // state has been saved, when a plain commit would throw.
                transaction.add(R.id.fl_content, fragment).commitAllowingStateLoss();
                // onHiddenChanged(false) is called by hand right after adding, so the fragment
                // runs its visible-state handling at once.
                fragment.onHiddenChanged(false);
            }
        } else {
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(currentFragment)
                        .add(R.id.fl_content, fragment, index + "").commitAllowingStateLoss();
                fragment.onHiddenChanged(false);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("MainActivitySuperYh", "onBackPressed: ");
        // Marks the state as not saved before handing the press to the fragment or to super.
        onStateNotSaved();
        if (!backPressEnabled) {
            return;
        }
        final ContentFragment fragment = getFragmentAt(0);
        try {
            // Only the home fragment, when it is the one shown, gets to consume the back press
            // first.
            if (currentFragment == fragment && fragment.handleBackPressed()) {
                LogUtil.debug("MainActivitySuperYh", "fragment back press");
            } else {
                // For example a press at t=10000 ms shows the toast and records the time; a press
                // at t=11500 ms is 1500 ms later, under 2000, so the router is cleared and the
                // activity finishes.
                if (System.currentTimeMillis() - lastBackTime < 2000L) {
                    FragmentRouter.getInstance().clear();
                    super.onBackPressed();
                    // Set right after finishing starts; onDestroy reads it when the activity is
                    // torn down.
                    killOnExit = true;
                } else {
                    this.lastBackTime = System.currentTimeMillis();
                    String exitTips = String.format(context.getString(R.string.toast_msg),
                            context.getString(R.string.app_name));
                    ToastUtil.show(context, exitTips);
                }
            }
            BiReport.builder().putKey("da_activity", getPageName())
                    .putKey("da_ui_event_name", "onBackPressed")
                    .apply("da_ui_activity_event");
        } catch (Exception e) {
            // Any exception while handling the press falls back to the default back behaviour.
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK opens the new-user page, passing the stored
        // SPKEY_IS_NEWUSER_JS value as is_new_user and new_card=1.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            String isNewUser = PrefsStore.getString(context, "SPKEY_IS_NEWUSER_JS");
            ArticleActivity.start(context, AgreementType.NEW_USER_URL + "?is_new_user=" + isNewUser + "&new_card=1");
        }

        // Request 1000 ending with RESULT_CANCELED still relaunches the app named in the result,
        // off the main thread, when result data is present.
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                final String pkgName = data.getStringExtra("pkgName");
                final int uid = data.getIntExtra("uid", 0);

                Log.d("MainActivitySuperYh", "onActivityResult: pkgName = " + pkgName + ", uid = " + uid);
                ThreadHelper.execute(() -> {
                    notifyAloneApp(pkgName, uid);
                });
            }
        }
    }

    /**
     * A null package name does nothing; otherwise the app is started through AloneManager and then
     * the home fragment is told about the launch.
     */
    private void notifyAloneApp(String pkgName, int uid) {
        if (pkgName != null) {
            AloneManager.instance.startApp(context, pkgName, uid, 0);

            // The tab and the status bar are views: back to the main thread for them.
            ThreadHelper.runOnMain(() -> {
                ContentFragment firstFragment = getFragmentAt(0);
                if (firstFragment instanceof MainFragment) {
                    ((MainFragment) firstFragment).onAloneAppLaunched(uid, pkgName);
                }
            });
        }
    }

    /**
     * Sizes the custom status bar view to the notch-aware status height, when a view with the id
     * "custom_status_bar" exists.
     */
    private void initStatusBar() {
        int resId = ResourceUtil.getId(context, "custom_status_bar");
        if (resId > 0) {
            statusBarView = findViewById(resId);
        }
        if (statusBarView != null) {
            int statusHeight = ResourceUtil.getNotchStatusHeight(context);
            Log.d("MainActivitySuperYh", "statusHeight = " + statusHeight);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        }
        Log.d("MainActivitySuperYh", "clearFullScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Jelly Bean up to JB_MR2 get only LAYOUT_STABLE, so content is not laid out under the
            // status bar there.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // Lollipop and later pair the transparent status bar with a black navigation bar.
                window.setNavigationBarColor(Color.BLACK);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            decorView.setSystemUiVisibility(option);
            // With fitsSystemWindows off, the custom status bar view supplies the top padding
            // instead of the window insets.
            decorView.setFitsSystemWindows(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意权限
            if (PermissionHelper.pendingCallback != null) {
                PermissionHelper.pendingCallback.onGranted();
                // The pending callback is cleared after it runs, so each request is answered once.
                PermissionHelper.pendingCallback = null;
            }
        } else {
            //拒绝权限
            if (PermissionHelper.pendingCallback != null) {
                PermissionHelper.pendingCallback.onDenied();
                PermissionHelper.pendingCallback = null;
            }
        }
    }

    @Override
    public PageReportable getCurrentReportable() {
        if (currentFragment instanceof PageReportable) {
            return (PageReportable) currentFragment;
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "主界面";
    }
}
