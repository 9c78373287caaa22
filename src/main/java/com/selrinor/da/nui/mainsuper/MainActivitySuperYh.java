/*
 * Runs the main two-tab screen: a multi-space tab and a "me" tab, each a fragment taken from
 * FragmentRouter and swapped into one content container with hide/show transactions. onCreate
 * builds the views, adds the multi tab fragment, styles the system bars, starts preloading and
 * initialisation in the background, loads user info and news, and waits until the main looper
 * first goes idle before it checks the launch intent. Shared preference flags connect the
 * lifecycle steps: a return from a shortcut launch clears "SPKEY_ISBACK_TABLEMAIN", and onResume
 * shows the add-shortcut dialog when that flag is set and the user has not opted out. A back press
 * exits only when a second press follows within two seconds, and permission results go to one
 * pending callback held on PermissionHelper.
 */
package com.selrinor.da.nui.mainsuper;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cw.super_.LaunchHelper;
import com.selrinor.da.nui.R;
import com.cw.super_.util.VMFU;
import com.cw.super_.core.common.BaseActivity;
import com.selrinor.da.nui.core.HomeCallback;
import com.mibelor.glide.ImageLoader;
import com.cw.super_.common.ShortcutReceiver;
import com.galtenor.kxqp.util.PermissionHelper;
import com.android.app.util.resource.ResourceUtil;
import com.example.bytedancebi.PageReportable;
import com.example.bytedancebi.BiReport;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.torsarix.nui.yhsuper.bean.RecommendNewsBean;
import com.galtenor.kxqp.ShortCutActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.common.support.FragmentRouter;
import com.cw.super_.common.support.ShortcutPermissionHelper;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.main.module.ResumeTracker;
import com.cw.super_.ui.MainFragment;
import com.galtenor.kxqp.util.ThreadHelper;
import com.torsarix.nui.yhsuper.ui.activity.ArticleActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivitySuperYh extends BaseActivity implements View.OnClickListener, PageReportable {
    /**
     * onActivityResult matches this request code; an OK result with it opens the new-user article
     * page.
     */
    public  static final int REQUEST_CODE_WEB = 100;
    private ImageView updateBadge;
    private static final String TAG = "MainActivitySuperYh";
    private RadioButton multiTabButton;
    private RadioButton meTabButton;
    /**
     * Id of the fragment container, looked up by name at runtime. A value of 0 means the layout
     * has no "fl_content", and every fragment add or switch is then skipped.
     */
    private int contentId;
    private FrameLayout contentFrame;
    /**
     * The fragment now visible in the container. switchFragment hides it before it shows another,
     * and onBackPressed compares it with the multi tab fragment.
     */
    private Fragment currentFragment = null;
    /**
     * These constants are also the keys passed to FragmentRouter.getFragment.
     */
    private static final int TAB_MULTI = 0;
    private static final int TAB_ME = 1;
    private static final int TAB_OTHER = 2;
    private RelativeLayout multiTabLayout;
    private RelativeLayout meTabLayout;
    private RelativeLayout addModuleHintLayout;
    private HomeCallback homeCallback;
    private RecommendNewsBean.DataBean recommendNews;
    private NewsController newsController;
    private UserInfoLoader userInfoLoader;
    private NativeUserInfoBean userInfo;
    /**
     * Time of the last click that isRepeatClick let through. It changes only when a click is
     * accepted, so rapid taps don't keep extending the window.
     */
    private long lastClickTime;
    private List<RadioButton> tabButtons = new ArrayList<>();
    private List<RelativeLayout> tabLayouts = new ArrayList<>();
    private String pageTitle;
    private String pageDesc;
    private ShortcutReceiver shortcutReceiver;
    private View statusBarView;
    private Context context;
    /**
     * Time of the last back press that showed the exit toast. A second press less than 2000 ms
     * later exits.
     */
    private long lastBackTime = 0;
    /**
     * When false, onBackPressed returns straight away and back presses do nothing.
     */
    private boolean backPressEnabled = true;
    /**
     * Minimum gap in milliseconds between accepted clicks. A tap 999 ms after the last accepted
     * one is a repeat; a tap at 1000 ms is not.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set first because the views, loaders and background runnables below all read
        // it.
        context = this;
        setContentView(R.layout.activity_main_super_yh);
        BiReport.builder().putKey("da_activity",getPageName()).apply("da_ui_exposure");
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,
                "YOUR_WECHAT_APP_ID" , true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        // initMainViews must run before addDefaultFragment because it resolves contentId. If
        // contentId were still 0, no fragment would be added.
        initMainViews();
        newsController = new NewsController(this);
        addDefaultFragment();
        setupStatusBar();
        try {
            // Preloading runs on its own thread so it doesn't block onCreate. The catch covers
            // only creating and starting the thread, not exceptions thrown inside preload.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 初始化预加载
                    Preloader.preload(context);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userInfoLoader == null) {
            userInfoLoader = new UserInfoLoader(context);
        }
        userInfoLoader.load();
        userInfo = ServiceRegistry.getInstance().get(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);
        try {
            // loadNews and refreshNews share one try, so an exception from loadNews skips the
            // refresh. Either failure is logged and onCreate carries on.
            newsController.loadNews();
            newsController.refreshNews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // With no extra the value is -1, so only an explicit 0 takes the branch.
        int tabType = intent.getIntExtra("tabType", -1);
        if(tabType == 0){
            meTabButton.setChecked(false);
        }
        // LaunchHelper.init runs before VMFU's init on the same background thread, so that
        // order always holds.
        ThreadHelper.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LaunchHelper.init(context, null);
                VMFU.getInstance(context).init();
            }
        });
        Log.d(TAG, "onCreate: ");
        // Defers checkIntentFrom until the main message queue first runs out of work. Returning
        // false removes the handler, so it runs only once, for the launch intent. Later intents
        // reach checkIntentFrom through onNewIntent.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                checkIntentFrom(intent);
                return false;
            }
        });
    }
 /**
  * Asks whether the desktop shortcut was added. The cancel-side button means success and only
  * closes the dialog. The ok-side button opens the shortcut permission page and, if that throws,
  * the general app settings page. The dialog is dismissed on both paths.
  */
 private void showAddShortcutDialog() {
        final AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view);
        TextView title = dialog.findViewById(R.id.tv_basic_dialog_title);
        title.setText("是否添加成功？");

        TextView desc = dialog.findViewById(R.id.tv_basic_dialog_desc);
        desc.setText("若未成功,请在【应用权限】允许超级双开助手【创建桌面快捷方式】。\n若仍不成功,说明您的手机暂不支持此功能。");
        desc.setGravity(Gravity.LEFT);
        TextView btnCancel = dialog.findViewById(R.id.tv_basic_dialog_cancel);
        btnCancel.setText("成功添加");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView btnOk = dialog.findViewById(R.id.tv_basic_dialog_ok);
        btnOk.setText("去设置");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到应用权限设置页面
                try {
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
     * Handles launches from ShortCutActivity. It passes the space id ("uid", default 0) and the
     * package name to the multi tab's MainFragment, then clears the back-to-main flag so onResume
     * doesn't show the shortcut dialog for this return. Any other "from" value, including null,
     * does nothing.
     */
    private void checkIntentFrom(Intent intent) {
        String from =  intent.getStringExtra("from");
        Log.d(TAG, "checkIntentFrom: " + PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN") + ", " + from );
        if(TextUtils.equals(from, ShortCutActivity.class.getSimpleName())){
            int spaceId = intent.getIntExtra("uid", 0);
            String pkg = intent.getStringExtra("pkgName");
            // An empty or missing package name skips the fragment call, but the flag below is
            // still cleared.
            if(!TextUtils.isEmpty(pkg)) {
                Fragment tab = FragmentRouter.getInstance().getFragment(TAB_MULTI);
                // The router entry is passed on only if it is a MainFragment; null or any other
                // type is ignored.
                if (tab instanceof MainFragment) {
                    ((MainFragment)tab).onBackFromApp(spaceId, pkg);
                }
            }
            PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
        }
    }

    /**
     * setIntent comes first so onResume reads the new extras. tabType 0 switches to the multi tab
     * only when the content container exists; meTabButton is assumed set by initMainViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int tabType = intent.getIntExtra("tabType", -1);
        if(tabType == 0) {
            if (contentId != 0) {
                if (multiTabButton != null) {
                    multiTabButton.setChecked(true);
                    meTabButton.setChecked(false);
                    Fragment tab = FragmentRouter.getInstance().getFragment(TAB_MULTI);
                    switchFragment(TAB_MULTI, tab);
                }
            }
        }
        Log.d(TAG, "onNewIntent: ");
        // Unlike onCreate, this runs the shortcut check at once and not on idle.
        checkIntentFrom(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeTracker.markResumed(context);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        Log.d(TAG, "onResume: from=" + from);
        // Launches tagged as coming from ShortCutActivity skip the dialog check; checkIntentFrom
        // clears the flag for them instead.
        if(!TextUtils.equals(from, ShortCutActivity.class.getSimpleName())) {
            boolean isBackTableMain = PrefsStore.getBoolean(context, "SPKEY_ISBACK_TABLEMAIN");
            boolean isSelectedNoHint = PrefsStore.getBoolean(context, "SPKEY_ISSELECTED_NOHINT");
            Log.d(TAG, "onResume: isBackTableMain=" + isBackTableMain);
            // The flag is cleared before the dialog is shown, so the dialog appears once per set
            // flag and a later resume won't show it again.
            if (!isSelectedNoHint && isBackTableMain) {
                PrefsStore.putBoolean(context, "SPKEY_ISBACK_TABLEMAIN", false);
                showAddShortcutDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Nulling the field makes a repeat call do nothing. An exception from unregistering is
            // logged so that destroy still completes.
            if(shortcutReceiver != null) {
                unregisterReceiver(shortcutReceiver);
                shortcutReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 21 and up, the status bar becomes transparent and content lays out beneath it. On API
     * 19 exactly, translucent flags are used instead, and the navigation bar is made translucent
     * only when isNavigationBarShown reports no on-screen bar.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if(Build. VERSION. SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 判断底导航是否显示了
            boolean navigationBarShown = isNavigationBarShown(this);
            if(!navigationBarShown) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }
    /**
     * Starts from the framework bool config_showNavigationBar. If the resource is not found,
     * getIdentifier returns 0 and the result stays false. The qemu.hw.mainkeys system property
     * then overrides it: "1" (hardware keys) gives false, "0" gives true, and any other value
     * keeps the resource result.
     */
    public boolean isNavigationBarShown(Activity activity) {
        boolean show = false;

        // 读取系统配置中是否显示导航栏
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            show = resources.getBoolean(resourceId);
        }

        // qemu.hw.mainkeys 可覆盖上述配置
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. If any
            // step fails, the resource-based result is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                show = false;
            } else if ("0".equals(navBarOverride)) {
                show = true;
            }
        } catch (Exception e) {
            Log.w("TAG", e);
        }

        return show;
    }

    /**
     * Adds the multi tab fragment with tag "0" and records it as current. With no container id
     * nothing is added and currentFragment stays null; switchFragment then treats its first target
     * as the current fragment.
     */
    private void addDefaultFragment() {
        int tabIndex = TAB_MULTI;
        Fragment fragment = FragmentRouter.getInstance().getFragment(tabIndex);
        if (contentId != 0) {
            getSupportFragmentManager().beginTransaction().add(contentId, fragment, tabIndex + "").commit();
            currentFragment = fragment;
        }
    }

    private void initMainViews() {
        initFullScreen();
        multiTabButton = findViewById(R.id.rb_multi);
        meTabButton = findViewById(R.id.rb_me);
        multiTabButton.setOnClickListener(this);
        meTabButton.setOnClickListener(this);
        multiTabLayout = findViewById(R.id.rl_multi);
        meTabLayout = findViewById(R.id.rl_me);
        tabLayouts.add(multiTabLayout);
        tabLayouts.add(meTabLayout);
        tabButtons.add(multiTabButton);
        tabButtons.add(meTabButton);
        addModuleHintLayout = findViewById(R.id.rl_add_module_hint_guide);
        addModuleHintLayout.setOnClickListener(this);
        // The id is looked up by name, so a layout without "fl_content" gives 0 and leaves
        // contentFrame null.
        contentId = ResourceUtil.getId(this, "fl_content");
        if (contentId != 0) {
            contentFrame = findViewById(contentId);
        }
        updateBadge = findViewById(R.id.iv_isUpdata);
        // The update badge shows only while the SPKEY_ISNEW_VERSION flag is true.
        if(PrefsStore.getBoolean(context, "SPKEY_ISNEW_VERSION")){
            updateBadge.setVisibility(View.VISIBLE);
        }else {
            updateBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the platform status_bar_height dimension in pixels from system resources, so it
     * doesn't depend on this activity's resources.
     */
    public static int getStatusBarHeight(){
        int statusBarHeight = 0;
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
        Log.d(TAG, "statusBar:_" + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * Keeps every visited tab fragment attached and only toggles visibility, so each tab keeps its
     * view state. Example: the current fragment is multi and the fragment for tab 1 was never
     * added; one transaction hides multi and adds the "me" fragment with tag "1". Switching back
     * later just hides "me" and shows multi.
     */
    private void switchFragment(int position, Fragment switchToFragment) {

        // A null target, for example a router with no entry for the index, leaves the screen
        // unchanged.
        if (switchToFragment == null) return;

        FragmentManager mFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (currentFragment == null) {
            currentFragment = switchToFragment;
        }

        // 切换到同一个Fragment
        if (currentFragment == switchToFragment) {
            // 如果当前Fragment还没有建立
            if (!switchToFragment.isAdded()) {
                transaction.add(contentId, switchToFragment).commit();
            }
            // 直接跳过
            return;
        }

        // 切换到不同Fragment
        if (switchToFragment.isAdded()) {
            transaction.hide(currentFragment).show(switchToFragment).commit();
        } else {
            transaction.hide(currentFragment).add(contentId, switchToFragment, position + "").commit();
        }

        // commit is asynchronous, but the reference changes right away, so the next switch hides
        // the right fragment.
        currentFragment = switchToFragment;
    }

    @Override
    public void onBackPressed() {

        // Marks the fragment state as not saved, so the back handling below doesn't hit the
        // state-loss check after onSaveInstanceState.
        onStateNotSaved();

        if (!backPressEnabled) {
            return;
        }

        // This relies on router entry 0 being a MainFragment. The cast runs before the try.
        MainFragment multiTabFrag = (MainFragment) FragmentRouter.getInstance().getFragment(0);

        try {
            String tip = context.getString(R.string.toast_msg);
            String appName = context.getString(R.string.app_name);
            // The toast text is R.string.toast_msg with the app name filled in by String.format.
            String text = String.format(tip, appName);

            // On the multi tab, the fragment gets the first chance, and a true result from
            // handleBackPressed consumes the press. Otherwise, and on any other tab, the
            // double-press rule applies. Example: presses at t=0 and t=1500 ms clear the router
            // and exit. Presses at t=0 and t=2500 ms only show the toast again and restart the
            // window.
            if (currentFragment == multiTabFrag) {

                if (multiTabFrag.handleBackPressed()) {
                } else {
                    if (System.currentTimeMillis() - lastBackTime < 2000L) {
                        FragmentRouter.getInstance().clear();
                        super.onBackPressed();
                    } else {
                        lastBackTime = System.currentTimeMillis();
                        ToastUtil.show(context, text);
                    }
                }
            } else {
                if (System.currentTimeMillis() - lastBackTime < 2000L) {
                    FragmentRouter.getInstance().clear();
                    super.onBackPressed();
                } else {
                    lastBackTime = System.currentTimeMillis();
                    ToastUtil.show(context, text);
                }
            }
        } catch (Exception e) {
            // Any exception during this handling falls back to the default back behaviour, so the
            // user can still leave.
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Tab buttons and their surrounding layouts share ids in this switch and both go to
        // selectTab. Tapping the hint overlay hides it and stores SPKEY_ADD_MODULE_GUIDE so the
        // hint is recorded as seen.
        switch (v.getId()) {
            case R.id.rb_me:
            case R.id.rl_me:
                    selectTab(TAB_ME);
                break;
            case R.id.rb_multi:
            case R.id.rl_multi:
                    selectTab(TAB_MULTI);
                break;
            case R.id.rl_add_module_hint_guide:
                addModuleHintLayout.setVisibility(View.GONE);
                PrefsStore.putBoolean(context, "SPKEY_ADD_MODULE_GUIDE", true);
                break;
        }
    }

    public void showAddModuleHint() {
        // The null check keeps a call made before initMainViews from throwing.
        if (addModuleHintLayout != null) {
            addModuleHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tab constant doubles as the index into tabButtons, so the order added in initMainViews
     * (multi, then me) must match TAB_MULTI=0 and TAB_ME=1. An index with no button, such as
     * TAB_OTHER, unchecks every button.
     */
    public void selectTab(int tab) {
        Fragment switchToFragment = FragmentRouter.getInstance().getFragment(tab);
        switchFragment(tab, switchToFragment);
        for (int i = 0; i < tabButtons.size(); i++) {
            if (i == tab) {
                tabButtons.get(i).setChecked(true);
            } else {
                tabButtons.get(i).setChecked(false);
            }
        }
    }

    /**
     * Returns true for any click less than DOUBLE_CLICK_INTERVAL after the last accepted click. An
     * accepted click starts a new window.
     */
    private boolean isRepeatClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        if (interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }

    /**
     * Shows a promotion dialog with the image loaded from img. Tapping the image opens link in
     * ArticleActivity and closes the dialog; the close icon only closes it.
     */
    public void showActivityDialog(String link, String img) {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_main_activity_huodong);
        dialog.show();
        ImageView imageView = dialog.findViewById(R.id.iv_activity_img);
        ImageLoader.with(context).load(img).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                ArticleActivity.start(context, link);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the request code must match. Example: a stored value "1" opens
        // NEW_USER_URL + "?is_new_user=1&new_card=1". A missing value is concatenated as the text
        // "null".
        if(resultCode == RESULT_OK &&  requestCode == REQUEST_CODE_WEB){
            String is_newuser = PrefsStore.getString(context, "SPKEY_IS_NEWUSER_JS");
            ArticleActivity.start(context, AgreementType.NEW_USER_URL +"?is_new_user="+is_newuser + "&new_card=1");
        }
    }

    /**
     * Sizes the custom status-bar placeholder view to the real status bar height, so content
     * starts below the bar while the window draws edge to edge. setFitsSystemWindows(false) keeps
     * the decor view from adding its own padding, because the placeholder provides that space.
     * From API 19 the flags include LAYOUT_FULLSCREEN; API 16–18 gets only LAYOUT_STABLE.
     */
    private void initFullScreen() {
        //自定义沉浸式状态栏
        int identifier = ResourceUtil.getId(context, "custom_status_bar");
        if (identifier > 0) {
            statusBarView = findViewById(identifier);
        }
        if (statusBarView != null) {
            int statusHeight = ResourceUtil.getStatusBarHeight(context);
            Log.d(TAG, "statusHeight = " + statusHeight);
            // LinearLayout params here assume the placeholder's parent is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            statusBarView.setLayoutParams(params);
        }
        Log.d(TAG, "clearFullScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            //API <= 18 只使用 SYSTEM_UI_FLAG_LAYOUT_STABLE,否则再加上 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            int visiblity = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE :
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            //API >= 21 时可直接设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //让状态栏变透明的代码，这能够使状态栏也填充满
                // Make transparent status bar
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getNavigationBarColor();
                //同时设置状态栏颜色，否则无法透明
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                // On API 21 and up the navigation bar is set to black while the status bar stays
                // transparent.
                window.setNavigationBarColor(Color.BLACK);

            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            decorView.setSystemUiVisibility(visiblity);
            decorView.setFitsSystemWindows(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts, for any request code. An empty grantResults array, as with
        // a cancelled request, is treated as denied. The callback is cleared after one call, so a
        // later result cannot fire it again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 已授予权限
            if (null != PermissionHelper.pendingCallback) {
                PermissionHelper.pendingCallback.onGranted();
                PermissionHelper.pendingCallback = null;
            }
        } else {
            if (null != PermissionHelper.pendingCallback) {
                PermissionHelper.pendingCallback.onDenied();
                PermissionHelper.pendingCallback = null;
            }
        }
    }

    @Override
    public String getPageName() {
        // onCreate reports this page name in its exposure event.
        return "主界面";
    }
}
