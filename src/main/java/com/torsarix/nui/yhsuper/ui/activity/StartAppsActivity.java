/*
 * Shows a loading screen for an app run inside the host's virtual space, and then launches that
 * app. createView registers a receiver that closes the screen on a stop broadcast. initData reads
 * the target from the intent extras, shows a random tip and the app's icon and name, and may open
 * an ad screen first. A countdown run through countdownHandler reaches zero and calls launchGame.
 * startGame keeps retrying each second until GameUtil reports it is loaded. It then passes the
 * work to startGameInternal, which may rebuild the app's cache entry before VirtualAppHelper
 * starts it.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.content.avds.InitFactory;
import com.android.app.content.avds.manager.SplashAdManager;
import com.android.app.content.avds.callback.AdCallbackManager;
import com.android.app.resource.R;
import com.cw.super_.GameUtil;
import com.cw.super_.VirtualAppHelper;
import com.cw.super_.feature.InterstitialAdActivity;
import com.cw.super_.core.support.UserInfoKeys;
import com.cw.super_.feature.common.AppCacheManager;
import com.cw.super_.feature.common.AdTimeChecker;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.util.LogUtil;
import com.cw.super_.wra.PMW;
import com.example.bytedancebi.BiReport;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.torsarix.nui.yhsuper.bean.SkNativeInfoBean2;
import com.galtenor.kxqp.util.ThreadHelper;

import java.util.Random;

/*启动应用页面*/
public class StartAppsActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout splashLayout;
    private ImageView animView;
    private ImageView iconView;
    private TextView appNameView;
    private TextView skillView;
    /*开屏广告的容器*/
    private ViewGroup splashContainer;
    private TextView skipView;
    /**
     * Seconds shown on the skip label. The handler launches once this is 0 or below, and
     * startGame's retries reuse the same tick while it stays at 0.
     */
    private int countdown;
    private ImageView splashImage;

    /**
     * The launch target comes from the "packageName", "path" and "uid" extras in initData, and
     * launchGame hands all three to startGame.
     */
    private String targetPackage;
    private String gamePath;
    private int uid;
    /*启动的应用是否私密应用*/
    private boolean isPrivate;

    /**
     * This is static, so it outlives this activity. Each non-private launch that rebuilds the
     * cache overwrites it with the bean passed to AppCacheManager.makeAppCache.
     */
    private static SkNativeInfoBean2 appInfo;
    @Override
    protected void initViews() {
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        iconView = findViewById(R.id.iv_startappIcon);
        appNameView = findViewById(R.id.tv_startappName);
        animView = findViewById(R.id.gifView);
        skillView = findViewById(R.id.tv_skill);

        splashContainer = findViewById(R.id.splash_container);
        //跳过布局
        skipView = findViewById(R.id.skip_view);
        skipView.setOnClickListener(this);
        splashLayout = findViewById(R.id.ll_splash);
        splashImage = findViewById(R.id.iv_splash);
    }

    @Override
    protected View createView() {
        // The receiver is registered before the layout is inflated, so the stop broadcast works
        // for the whole life of the screen. onDestroy unregisters it.
        receiver = new StopAnimationReceiver();
        IntentFilter filter = new IntentFilter();
        // This action must match the string rebuilt in onReceive, because the receiver finishes
        // only on an exact match.
        filter.addAction(getPackageName() + ".action.stop.animation");
        mActivity.registerReceiver(receiver, filter);
        return LayoutInflater.from(mActivity).inflate(R.layout.layout_start_app, null);
    }

    @Override
    protected void initData() {
        LogUtil.d("startAppsActivity", "initData");
        Random random = new Random();
        // nextInt(length) returns 0 to length-1, so with 5 tips the index is 0 to 4. An empty
        // SKILL_TIPS array would make nextInt throw.
        int index = random.nextInt(UserInfoKeys.SKILL_TIPS.length);
        skillView.setText(UserInfoKeys.SKILL_TIPS[index]);
        String appName = getIntent().getStringExtra("appName");
        String iconPath = getIntent().getStringExtra("iconpath");
        targetPackage = getIntent().getStringExtra("packageName");
        gamePath = getIntent().getStringExtra("path");
        // The uid is 0 when the extra is absent.
        uid = getIntent().getIntExtra("uid", 0);
        isPrivate = getIntent().getBooleanExtra("isPrivate",false);
        //动画
        Glide.with(mActivity).load(R.raw.startapp_anim).into(new DrawableImageViewTarget(animView));
        try {
            // The icon comes either from the file path in the "iconpath" extra, with a
            // placeholder, or from the package as installed on the device.
            if (GameUtil.getInstance().shouldLoadIconFromPath(mActivity)) {
                Glide.with(mActivity).load(iconPath).placeholder(R.drawable.default_icon).into(iconView);
            } else {
                PackageManager pm = mActivity.getPackageManager();
                try {
                    // getPackageInfo throws NameNotFoundException if the package is not installed
                    // on the device. The inner catch then leaves the icon empty and still sets the
                    // name.
                    PackageInfo packageInfo = pm.getPackageInfo(targetPackage, 0);
                    if (packageInfo != null) {
                        Drawable drawable = GameUtil.loadIcon(packageInfo.applicationInfo, pm);
                        Glide.with(mActivity).load(drawable).into(iconView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            appNameView.setText(appName);
        } catch (Exception e) {
        }

        // If an ad screen was opened, no countdown starts here; onAdFinished starts it later at 0.
        // Otherwise a one-second countdown runs before the launch.
        if (!showInterstitialAd()) {
            startCountdown(1);
        }

    }

    //尝试展示广告
    private boolean showInterstitialAd() {
        Intent intent = new Intent(mActivity, InterstitialAdActivity.class);
        // The splash-ad time check and the interstitial check below are made separately, and each
        // adds its own extra. InterstitialAdActivity receives only the positions that passed.
        boolean timeIsOk = AdTimeChecker.isTimeOk(2, InitFactory.getPref("sl", 2), this);
        if (timeIsOk) {
            intent.putExtra("position", 2);
        }
        //插屏广告
        boolean insertTimeIsOk = SplashAdManager.isInsertTimeOk(mActivity, 2);
        if (insertTimeIsOk) {
            intent.putExtra("interstitial_position", 2);
        }

        boolean isNeedShow = timeIsOk || insertTimeIsOk;

        LogUtil.d("startAppsActivity", "tryShowAd: timeIsOk:" + timeIsOk + " insertTimeIsOk：" + insertTimeIsOk);
        if (isNeedShow) {
            // The finish listener is set on the shared AdCallbackManager before the ad activity
            // starts, so the callback is in place when that screen finishes.
            AdCallbackManager.getInstance().setOnAdFinishListener(() -> {
                onAdFinished();
            });
            mActivity.startActivity(intent);
            // Passing 0 and 0 turns off the transition animation, so the ad screen appears over
            // this one without a visible switch.
            mActivity.overridePendingTransition(0,0);
        }
        return isNeedShow;
    }

    private void onAdFinished() {
        LogUtil.d("startAppsActivity", "tryShowAd: handleNex");
        // A countdown of 0 makes the first tick launch at once, so the app starts right after the
        // ad with no further wait.
        startCountdown(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the user cannot leave this screen. It closes only through the
        // launch path or the stop broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private StopAnimationReceiver receiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) mActivity.unregisterReceiver(receiver);
    }

    class StopAnimationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("===1",action);
            String stopAnimationAction = getPackageName() + ".action.stop.animation";
            // Only the action built from this package's name finishes the activity; any other
            // action is logged and ignored.
            if (stopAnimationAction.equals(action)) {
                finish(); //如果接受到广播，关闭此Activity
            }
        }
    }

    public void launchGame() {
        Log.d("tag===",targetPackage+",,,"+gamePath+",,,"+uid);
        // This reads the fields set in initData, so it must run after initData.
        startGame(targetPackage, gamePath,uid );
    }

    /*启动游戏的方法*/
    public void startGame(String packageName, String path, int uid) {
        /*确认游戏加载完成*/
        boolean ptLoaded = GameUtil.isPtLoaded();
        Log.d("startAppsActivity", "startGame: ptLoaded = " + ptLoaded);

        // Not loaded yet: the countdown tick comes back in a second and tries again.
        if (!ptLoaded) {
            // The countdown is already 0 here, so the next tick calls launchGame again. This
            // repeats every second until the virtual space reports it is loaded, and tapping skip
            // meanwhile retries at once.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            return;
        }


        Log.d("startAppsActivity", "startGame: " + packageName + ", " + path + ", "  + uid + ", ptLoaded = " + ptLoaded);
        // The path is put in a one-element array so that startGameInternal can swap in a newer APK
        // path before launching.
        String[] targetApkPaths = new String[]{path};
        // This is handed to ThreadHelper.execute instead of running inline. It reads isPrivate
        // from the field set in initData.
        ThreadHelper.execute(() -> startGameInternal(uid, packageName, targetApkPaths));
    }

    /**
     * Picks the APK path to launch. Private apps always use the path from the intent. For other
     * apps the virtual space's stored ApplicationInfo is compared with the APK currently installed
     * on the device, and the cache entry is rebuilt with the current path when they disagree.
     */
    private void startGameInternal(int uid, String packageName, String[] targetApkPaths) {
        ApplicationInfo applicationInfo = PMW.getInstance().getApplicationInfo(uid, packageName, 0);
        String applicationInfoPath = GameUtil.getSourcePath(applicationInfo);
        Log.d("startAppsActivity", "startGame: applicationInfo = " + applicationInfoPath + ", " + packageName + ", " + uid + ", " + targetApkPaths[0] + ", " + isPrivate);
        String targetApkPath = GameUtil.getApkPath(mActivity, packageName);
        if (!isPrivate) {
            // Here the cache is rebuilt when there is no stored info, or its path lies inside the
            // host package, or its path differs from the installed one. For example, a stored path
            // of /data/app/x-1/base.apk against an installed /data/app/x-2/base.apk rebuilds the
            // cache and launches x-2.
            if (applicationInfo == null || applicationInfoPath.contains(mActivity.getPackageName())
                    || !TextUtils.equals(applicationInfoPath, targetApkPath)) {
                //如果老缓存不存在，or老缓存APP自身，or老缓存路径和新apk路径不相等
                targetApkPaths[0] = targetApkPath;
                appInfo = new SkNativeInfoBean2();
                appInfo.setAppPackageName(packageName);
                appInfo.setUid(uid);
                appInfo.setApkPath(targetApkPath);
                Log.d("startAppsActivity", "startGame: makeAppCacheNew " + targetApkPaths[0] + ", " + uid + ", appInfo = " + appInfo);
                AppCacheManager.makeAppCache(mActivity, appInfo);
            }
        }

        // This launches whichever path is in slot 0: the intent's path, or the replacement set
        // above.
        VirtualAppHelper.getInstance().startApp(mActivity, targetApkPaths[0], packageName, uid);
    }

    /*更新时间*/
    public void startCountdown(int seconds) {
        //最初的时间
        this.countdown = seconds;
        //发送消息
        countdownHandler.sendEmptyMessageDelayed(0, 0);
    }

    /*最初的时间都是0*/
    private final int initialCountdown = 0;
    /*发送消息*/
    private Handler countdownHandler = new Handler() {
        // Tracing startCountdown(1): the first tick shows 1, decrements to 0 and reposts after 1
        // s. The second tick shows 0 and calls launchGame.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The label shows the value before it is decremented, so it counts down to "0S"
                // before the launch.
                skipView.setText(String.format("跳过 " + countdown + "S"));
                if (countdown <= 0) {
                    countdownHandler.removeMessages(0);
                    launchGame();
                } else {
                    countdown--;
                    //倒计时
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_view:
                // A pending message means a countdown tick or a load retry is still queued.
                // Removing it first keeps a skip tap from launching twice. While the ad screen is
                // up nothing is queued, so the tap is only logged.
                if (countdownHandler.hasMessages(0)) {
                    countdownHandler.removeMessages(0);
                    launchGame();
                } else {
                    Log.d("remainTime = ", "" + countdown);
                }
                break;
        }
    }
    @Override
    public String getPageName() {
        return "私密空间启动应用页面";
    }

}
