/*
 * Runs the first-run guide screen. A Lottie animation drives a progress button from 0 to 100. When
 * it completes, the button becomes tappable and a 3-second auto-advance is scheduled. Both paths
 * lead to enterMain, which stores a "nav" flag in the "hello" preferences, dismisses the shared
 * SpaceManager, opens MainActivity and finishes this screen. onDestroy clears the context given to
 * the SpaceManager singleton, so it does not keep this activity.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.app.resource.R;
import com.cw.super_.feature.common.SpaceManager;
import com.cw.super_.feature.common.ProgressButton;
import com.cw.super_.ui.MainActivity;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;

import java.util.ArrayList;
import java.util.List;

public class SuperNavActivity extends FragmentActivity  implements PageReportable {

    private SpaceManager spaceManager;
    private LottieAnimationView animationView;
    private ProgressButton progressButton;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * This holds the activity itself, and it is handed to SpaceManager in enterMain.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_super_nav);
        initAnimation();
        applyStatusBarFlags();
        BiReport.builder().putKey("da_activity", getPageName()).putKey("da_ui_event_name", "onCreate").apply("da_ui_activity_event");
    }
    private void enterMain() {
        // The tap and the 3-second post can both call this, and the 100% frame may be reported
        // more than once. After the first call finish() has run, so every later call returns here.
        if (isFinishing()) return;
        SharedPreferences sp = getSharedPreferences("hello", MODE_PRIVATE);
        sp.edit().putBoolean("nav", true).apply();
        spaceManager = SpaceManager.getInstance();
        spaceManager.setContext(context);
        spaceManager.setMessage(R.string.starting);
        // The shared SpaceManager is given this context and the "starting" message, then dismissed
        // before MainActivity opens.
        spaceManager.dismiss();
        startActivity(new Intent(SuperNavActivity.this, MainActivity.class));
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spaceManager != null) {
            // spaceManager is set only in enterMain, so it is still null if the screen closes
            // before the guide finishes.
            spaceManager.setContext(null);
        }
        //关闭动画资源
        SpaceManager.getInstance().dismiss();
    }
    private void initAnimation() {
        animationView  = findViewById(R.id.animation_view);
        progressButton = findViewById(R.id.rg_button);
        animationView.setAnimation("guide.json");
        animationView.playAnimation();
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated fraction runs from 0.0 to 1.0. Times 100 and cast to int, 0.457
                // becomes progress 45.
                float progress = animation.getAnimatedFraction(); //使用这个值啊
                Log.d("SuperNavActivity", "onAnimationUpdate: "+progress);
                progressButton.setProgress((int)(animation.getAnimatedFraction() * 100));
                progressButton.setText("正在生成双开空间...");
                // Only the final frame reaches exactly 100 after truncation; 0.999 still gives 99.
                if ((int)(animation.getAnimatedFraction() * 100) == 100) {
                    progressButton.setText("开启使用");
                    progressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BiReport.builder().putKey("da_activity",getPageName()).putKey("da_button","开始使用").apply("da_click");
                            enterMain();
                        }
                    });
                    // After 3 seconds the screen moves on without a tap. The isFinishing check in
                    // enterMain makes this harmless if the user already tapped.
                    progressButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterMain();
                        }
                    },3000);
                }
            }
        });
    }
    private void applyStatusBarFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // On KitKat and later the status bar is made translucent, so the layout draws beneath
            // it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public String getPageName() {
        return "首次安装引导页";
    }
}
