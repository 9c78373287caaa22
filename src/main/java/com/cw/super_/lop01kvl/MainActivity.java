/*
 * Runs the main tabbed screen. onCreate builds the status bar strip, the tab bar and its adapter,
 * optionally loads an interstitial ad, and starts background setup. A tab selection looks up a
 * fragment through FragmentRouter, and switchFragment adds or hides and shows it in fl_content,
 * with currentFragment tracking what is visible. Launch intents can preselect a tab or hand a
 * package back to MainFragment. The PrefsStore flag SPKEY_ISBACK_TABLEMAIN is shared by
 * handleIntentFrom and onResume to decide when the shortcut dialog appears. The ad follows the
 * lifecycle: it loads in onCreate, shows in onResume, pauses in onPause and is destroyed in
 * onDestroy.
 */
package com.cw.super_.lop01kvl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.app.content.avds.manager.SplashAdManager;
import com.android.app.content.avds.splash.AdHostActivityHelper;
import com.android.app.resource.R;
import com.android.handle.ActivityHandler;
import com.selrinor.da.nui.module.main.StatusBarFragment;
import com.selrinor.da.nui.base.host.FragmentHost;
import com.cw.super_.AppState;
import com.cw.super_.LaunchHelper;
import com.cw.super_.common.support.ContentFragment;
import com.cw.super_.common.support.ShortcutInitializer;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.common.support.TabPagerAdapter;
import com.cw.super_.common.support.MineFragment;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.main.module.ResumeTracker;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.common.support.ShortcutPermissionHelper;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.util.LogUtil;
import com.example.bytedancebi.PageReportable;
import com.example.bytedancebi.BiReport;
import com.torsarix.nui.common.bean.TabSelectEvent;
import com.torsarix.nui.common.ui.TabBarLayout;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;
import com.galtenor.kxqp.ShortCutActivity;
import com.galtenor.kxqp.util.ThreadHelper;
import com.android.app.util.resource.ResourceUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.ui.MainFragment;
import com.cw.super_.util.VMFU;
import com.galtenor.kxqp.util.PermissionHelper;

import java.lang.reflect.Method;

public class MainActivity extends BaseActivity implements View.OnClickListener, FragmentHost {

    /**
     * Holds this activity. It is used as the Context for prefs, dialogs, resources and the
     * background tasks.
     */
    private Context context;
    private TabPagerAdapter tabAdapter;

    /**
     * Assigned in initMainViews. Its selection callback drives onTabSelected.
     */
    private TabBarLayout tabBar;
    /**
     * The fragment now visible in fl_content. It is null until the first switchFragment call, and
     * it is compared by identity in switchFragment and onBackPressed.
     */
    private Fragment currentFragment = null;
    private PushReceiver pushReceiver;
    /**
     * Time in ms of the last back press that showed the exit toast. A second press less than 2000
     * ms later exits.
     */
    private long lastBackPressTime = 0;
    /**
     * When false, onBackPressed ignores the back key completely.
     */
    private boolean backExitEnabled = true;
    private RelativeLayout hintGuideLayout;

    /**
     * Cleared once splashAd reports hasShown, so later resumes do not show the ad again.
     */
    private boolean insertTimeOk; //插屏广告是否符合展示时间段
    /**
     * Created only when insertTimeOk was true in onCreate and otherwise stays null, so every use
     * checks for null first.
     */
    private SplashAdManager splashAd;
    /**
     * The custom status bar strip. It is found in setFullScreenLayout or lazily in getTabFragment
     * and recolored for each tab.
     */
    private View statusBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window and content
        // are created.
        setTheme(R.style.main_activity_theme_sf);
        super.onCreate(savedInstanceState);
        context = MainActivity.this;

        setContentView(R.layout.activity_main_super_yh);
        Intent intent = getIntent();

        ActivityHandler.handleIntent(intent, getPageName());
        ActivityHandler.attach(this);
        // The time window is checked once per creation, and the ad is loaded only if it passes.
        insertTimeOk = SplashAdManager.isInsertTimeOk(context);
        Log.d("MainActivitySuperYh", "onCreate: insertTimeIsOk = " + insertTimeOk);
        if (insertTimeOk) {
            splashAd = new SplashAdManager();
            splashAd.load(this, 1);
        }

        // Must run before updateData because it assigns tabBar. It also sizes statusBarView before
        // any getTabFragment call uses it.
        initMainViews();
        tabAdapter = new TabPagerAdapter(this);
        // Shows the adapter's tabs with index 0 selected at first.
        tabBar.updateData(tabAdapter.getTabs(), 0);
        setupStatusBar();

        try {
            // The catch only covers errors raised while scheduling the task, not errors thrown
            // inside it on the other thread.
            ThreadHelper.execute(() -> {
                //初始化在桌面添加快捷方式的类
                ShortcutInitializer.init(context);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        ServiceRegistry.getInstance().register(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);

        try {
            // A loadData failure is logged and ignored so that the screen still opens.
            tabAdapter.loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing tabType extra gives -1, which keeps the default first tab.
        int type = intent.getIntExtra("tabType", -1);
        if (type >= 0) {
            tabBar.setSelected(type);
        }

        ThreadHelper.execute(() -> {
            LaunchHelper.init(context, null);
            VMFU.getInstance(context).init();
        });

        Log.d("MainActivitySuperYh", "onCreate: ");
        // After 1000 ms, the intent captured here (the launch intent) is handled once the queue of
        // the running thread is idle, not any intent set later by onNewIntent.
        ThreadHelper.postDelayed(() -> {
            //主线程空闲时再处理启动意图的来源
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    handleIntentFrom(intent);
                    // Returning false removes the idle handler, so handleIntentFrom runs once for
                    // this path.
                    return false;
                }
            });
        }, 1000);

        // Push setup also waits 1000 ms, so it does not compete with the first layout.
        ThreadHelper.executeDelayed(() -> {
            PushSdk.initPushSdk(MainActivity.this);
            PushSdk.connectToHMSAgent(MainActivity.this);

        }, 1000);
    }


    /**
     * 显示添加快捷方式弹框
     */
    private void showShortcutDialog() {
        // The cancel button, labelled as success, only closes the dialog. The ok button opens the
        // shortcut permission settings.
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_title)).setText("是否添加成功？");
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc))
                .setText("若未成功,请在【应用权限】允许超级双开助手【创建桌面快捷方式】。\n若仍不成功,说明您的手机暂不支持此功能。");
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).setGravity(Gravity.LEFT);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_cancel)).setText("成功添加");
        dialog.findViewById(R.id.tv_basic_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_ok)).setText("去设置");
        dialog.findViewById(R.id.tv_basic_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the shortcut permission page cannot be opened, the general app settings
                    // page is opened instead. The dialog closes in either case.
                    ShortcutPermissionHelper.openPermissionSettings(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShortcutPermissionHelper.openAppSettings(context);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 处理来自 UIWrapperProvider 的意图
     */
    private void handleIntentFrom(Intent intent) {
        // Only intents whose "from" extra is "UIWrapperProvider" are acted on; others are only
        // logged. TextUtils.equals accepts null, so a missing extra simply does not match.
        String from = intent.getStringExtra("from");
        Log.d("MainActivitySuperYh", "checkIntentFrom: "
                + PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN")
                + ", " + from);
        if (TextUtils.equals(from, "UIWrapperProvider")) {
            int uid = intent.getIntExtra("uid", 0);
            String pkgName = intent.getStringExtra("pkgName");

            // The app is passed on only when a package name is present and tab 0 is a
            // MainFragment. The uid defaults to 0.
            if (!TextUtils.isEmpty(pkgName)) {
                ContentFragment tabFragment = getTabFragment(0);
                if (tabFragment instanceof MainFragment) {
                    ((MainFragment) tabFragment).onBackFromApp(uid, pkgName);
                }
            }

            // Clearing the flag makes the next onResume skip the shortcut dialog. From onNewIntent
            // this runs before onResume. On the onCreate path it runs only after the delay.
            PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
        }
    }

    /**
     * Every call also restyles statusBarView for the requested tab, including the tab 0 lookups in
     * handleIntentFrom and onBackPressed.
     */
    private ContentFragment getTabFragment(int tabType) {
        if (statusBarView == null) {
            statusBarView = findViewById(R.id.custom_status_bar);
        }
        // onBackPressed compares the result with currentFragment by identity, so it relies on
        // FragmentRouter returning the same instance for a given type.
        ContentFragment tabFragment = FragmentRouter.getInstance()
                .getFragment(tabType);
        // A null fragment fails instanceof and gets the default toolbar color.
        if (tabFragment instanceof StatusBarFragment) {
            ((StatusBarFragment) tabFragment).applyStatusBar(statusBarView);
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.app_toolbar));
        }

        return tabFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes onResume read this intent's "from" extra instead of
        // the launch one.
        setIntent(intent);
        int type = intent.getIntExtra("tabType", -1);
        // Only tab 0 is selected here, while onCreate accepts any non-negative tabType.
        if (type == 0) {
            if (tabBar != null) {
                tabBar.setSelected(0);
            }
        }

        Log.d("MainActivitySuperYh", "onNewIntent: ");
        // Handled at once here, unlike the delayed idle path in onCreate.
        handleIntentFrom(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismissal goes through ThreadHelper.runOnMain before this resume decides whether to show
        // the ad again.
        ThreadHelper.runOnMain(this::dismissSplashAd);

        ResumeTracker.markResumed(context);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        Log.d("MainActivitySuperYh", "onResume: from=" + from);
        // When the intent came from ShortCutActivity, the shortcut-dialog check is skipped.
        if (!TextUtils.equals(from, ShortCutActivity.class.getSimpleName())) {
            boolean isBackTableMain = PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN");
            boolean isSelectedNoHint = PrefsStore.getBoolean(context, "SPKEY_ISSELECTED_NOHINT");
            Log.d("MainActivitySuperYh", "onResume: isBackTableMain=" + isBackTableMain);
            //用来判断添加桌面快捷方式的返回，再判断是否点击不在提示选择框
            if (!isSelectedNoHint && isBackTableMain) {
                // The flag is reset before the dialog is shown, so each return from adding a
                // shortcut shows it at most once.
                PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
                showShortcutDialog();
            }
        }

        boolean splashing = AdHostActivityHelper.getInstance().isSplashing();
        LogUtil.log("MainActivitySuperYh", "onResume: splashing=" + splashing + ", " + insertTimeOk);
        if (splashAd != null) {
            // No ad is shown while the splash is still showing. A later resume can retry until
            // hasShown() reports true.
            if (!splashing && insertTimeOk) {
                splashAd.show(this);
            }
            // After a show that succeeds, insertTimeOk becomes false, so this activity instance
            // does not call show again.
            if (splashAd.hasShown()) {
                insertTimeOk = false;
            }
        }
    }

    private void dismissSplashAd() {
        if (splashAd != null) {
            splashAd.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("MainActivitySuperYh", "onPause");
        if (splashAd != null) {
            // A showing flag that is still set is cleared before the ad gets its onPause.
            if (splashAd.isShowing()) {
                splashAd.setShowing(false);
            }
        }
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // The field is nulled after unregistering so a repeated call does not unregister
            // twice. Any exception is only logged.
            if (pushReceiver != null) {
                unregisterReceiver(pushReceiver);
                pushReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (splashAd != null) {
            // Uses the same argument, 1, as the load call in onCreate.
            splashAd.destroy(1);
        }

        LogUtil.log("MainActivitySuperYh", "onDestroy: " + AppState.killOnDestroy);
        //退出app时杀死下进程
        if (AppState.killOnDestroy) {
            // The flag is reset first because killProcess ends the process and nothing after it
            // runs.
            AppState.killOnDestroy = false;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 设置透明状态栏
     */
    private void setupStatusBar() {
        // From Lollipop on, content is laid out under a transparent status bar. On KitKat only,
        // translucent flags are used instead. Below KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The navigation bar is made translucent only when the device reports no on-screen
            // navigation bar.
            if (!hasNavigationBar(this)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 判断是否有虚拟导航栏
     */
    public boolean hasNavigationBar(Activity activity) {
        // Starts from the framework resource config_showNavigationBar and keeps false if that
        // resource is missing.
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property qemu.hw.mainkeys overrides the resource: "1" means no on-screen
            // bar and "0" forces one. Any other value, or a reflection failure, keeps the resource
            // value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.w("TAG", e);
        }
        return hasNavigationBar;
    }

    private void initMainViews() {
        // Sizes statusBarView before tabBar exists, so the first tab styling has a view to color.
        setFullScreenLayout();
        hintGuideLayout = findViewById(R.id.rl_add_module_hint_guide);
        hintGuideLayout.setOnClickListener(this);
        tabBar = findViewById(R.id.new_tab_bar);
        tabBar.setOnTabSelectedCallback(this::onTabSelected);
    }


    /**
     * Always returns true. Clicks are reported only for MainFragment and MineFragment; other tab
     * types are switched without a report.
     */
    private boolean onTabSelected(int index, TabSelectEvent tab) {
        // Uses the event's own index, not the index parameter.
        ContentFragment fragment = getTabFragment(tab.getIndex());
        if (fragment instanceof MainFragment) {
            BiReport.builder().clickView(getPageName(), getPageName() + "-双开应用");
        } else if (fragment instanceof MineFragment) {
            BiReport.builder().clickView(getPageName(), getPageName() + "-我的");
        }

        switchFragment(tab.getIndex(), fragment);
        return true;
    }

    /**
     * A null fragment is ignored. On the first call currentFragment is still null, so the fragment
     * becomes current and is added without a tag. Example: tab 0 is added first; choosing tab 1
     * hides tab 0 and adds tab 1 with tag "1"; choosing tab 0 again hides tab 1 and shows tab 0.
     */
    private void switchFragment(int tabType, ContentFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (currentFragment == null) {
            currentFragment = fragment;
        }
        // Choosing the current tab again does nothing once it has been added.
        if (currentFragment == fragment) {
            if (!fragment.isAdded()) {
                transaction.add(R.id.fl_content, fragment).commit();
                // Called directly after adding so the fragment is told it is visible. Hide and
                // show transactions trigger this on their own.
                fragment.onHiddenChanged(false);
            }
        } else {
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commit();
            } else {
                transaction.hide(currentFragment)
                        .add(R.id.fl_content, fragment, tabType + "")
                        .commit();
                fragment.onHiddenChanged(false);
            }
            currentFragment = fragment;
        }
    }


    @Override
    public void onBackPressed() {
        onStateNotSaved();
        if (!backExitEnabled) {
            return;
        }
        ContentFragment tabFragment = getTabFragment(0);

        try {
            // The main tab can consume back first, but only while it is the visible fragment.
            if ((currentFragment == tabFragment) && tabFragment.handleBackPressed()) {
                // 主界面，处理了fragment的返回键监听，则直接返回
                LogUtil.log("MainActivitySuperYh", "fragment back press");
            } else if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                // Example: a press at t=0 shows the toast, and a press at t=1500 clears the
                // router's fragments and finishes. A press at t=2500 would instead show the toast
                // again and restart the timer.
                FragmentRouter.getInstance().clear();
                super.onBackPressed();
            } else {

                lastBackPressTime = System.currentTimeMillis();
                String toastMessage = String.format(context.getString(R.string.toast_msg),
                        context.getString(R.string.app_name));
                ToastUtil.show(context, toastMessage);
            }
            // Every press that gets here is reported, including a press that exits.
            BiReport.builder().putKey("da_activity", getPageName())
                    .putKey("da_ui_event_name", "onBackPressed").apply("da_ui_activity_event");
        } catch (Exception e) {
            // Any exception falls back to the default back behavior.
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_add_module_hint_guide == id) {
            // Once dismissed, the guide is recorded as seen under SPKEY_ADD_MODULE_GUIDE.
            hintGuideLayout.setVisibility(View.GONE);
            PrefsStore.putBoolean(context, "SPKEY_ADD_MODULE_GUIDE", true);
        }
    }


    @Override
    public PageReportable getCurrentReportable() {
        // Null before any tab is shown or when the current tab is not a PageReportable.
        if (currentFragment instanceof PageReportable) {
            return (PageReportable) currentFragment;
        }
        return null;
    }

    @Override
    public String getPageName() {
        return "主界面";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK opens the new-user page. Example: a stored "true" gives
        // NEW_USER_URL?is_new_user=true&new_card=1. A missing value is joined into the string as
        // "null".
        if (resultCode == RESULT_OK && requestCode == 100) {
            String isNewUser = PrefsStore.getString(context, "SPKEY_IS_NEWUSER_JS");
            String url = AgreementType.NEW_USER_URL
                    + "?is_new_user=" + isNewUser
                    + "&new_card=" + 1;
            ArticleActivity.start(context, url);
        }
    }

    private void setFullScreenLayout() {
        // The id is looked up by name. A result of 0 means it was not found, and statusBarView
        // stays null.
        int id = ResourceUtil.getId(context, "custom_status_bar");
        if (id > 0) {
            statusBarView = findViewById(id);
        }

        if (statusBarView != null) {
            // The strip takes the notch-aware status bar height, which pushes the content below
            // the transparent status bar.
            int statusHeight = ResourceUtil.getNotchStatusHeight(context);
            Log.d("MainActivitySuperYh", "statusHeight = " + statusHeight);
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
        }

        Log.d("MainActivitySuperYh", "clearFullScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            int option;
            // Up to JELLY_BEAN_MR2 only the stable flag is used. Later versions also lay content
            // out under the status bar.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getNavigationBarColor();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // The status bar becomes transparent while the navigation bar is set to black.
                window.setNavigationBarColor(Color.BLACK);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            decorView.setSystemUiVisibility(option);
            // The decor does not pad itself for the system bars, because the sized statusBarView
            // supplies the top offset.
            decorView.setFitsSystemWindows(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked. An empty result array, as when a request is cancelled,
        // counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (PermissionHelper.pendingCallback != null) {
                PermissionHelper.pendingCallback.onGranted();
                // The shared callback is cleared after use so it fires only once per request.
                PermissionHelper.pendingCallback = null;
            }
        } else {
            //权限被拒绝
            if (PermissionHelper.pendingCallback != null) {
                PermissionHelper.pendingCallback.onDenied();
                PermissionHelper.pendingCallback = null;
            }
        }
    }
}
