/*
 * Settings screen that turns the gesture password on or off and opens the revise screen. The
 * on/off state is the PrefsStore flag SPKEY_PWD. onResume redraws the screen from that flag, and
 * onActivityResult updates it after GestureLockActivity returns with request code 1.
 * showGestureOpened and showGestureClosed switch the title and enable or disable the revise row.
 * Changing the setting requires a logged-in user according to LoginGate.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.selrinor.da.nui.module.login.LoginGate;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.PrefsStore;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;

/**
 * 手势密码
 */
public class SignPwdActivity extends BaseActivity implements PageReportable{
    private RelativeLayout setPwdLayout;
    private TextView pwdTitleText;
    private TextView settingHintText;
    private TextView revisePwdText;
    private RelativeLayout revisePwdLayout;
    private View contentView;
    private String logTag= "SignPwdActivity";

    @Override
    protected View createView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.activity_sign_pwd, null);
        BiReport.builder().putKey("da_activity", getPageName()).putKey("da_ui_event_name", "onCreate").apply("da_ui_activity_event");
        return contentView;
    }

    @Override
    protected void initViews() {
        setPwdLayout = contentView.findViewById(R.id.rl_setting_pwd);
        pwdTitleText = contentView.findViewById(R.id.tv_settingpwd);
        settingHintText = contentView.findViewById(R.id.tv_setting_hint);
        revisePwdText = contentView.findViewById(R.id.tv_revise_pwd);
        TextView toolbarTitle = contentView.findViewById(R.id.tv_toolbar);
        toolbarTitle.setText("手势密码");
        ImageView backIcon = contentView.findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SignPwdActivity) context).finish();
            }
        });
        revisePwdLayout = contentView.findViewById(R.id.rl_revise_pwd);
        revisePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check uses SPKEY_HAVE_PWD, not SPKEY_PWD. SPKEY_REVISE_PWD is set to true
                // before RevisePwdActivity opens.
                if (PrefsStore.getBoolean(context, "SPKEY_HAVE_PWD")){
                    PrefsStore.putBoolean(context, "SPKEY_REVISE_PWD", true);
                    Intent intent = new Intent(context, RevisePwdActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.show(context,"请先设置手势密码");
                }

            }
        });
    }

    @Override
    protected void initData() {
        setPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without login it shows a toast and opens LoginActivity. Otherwise
                // GestureLockActivity opens in set mode (isSetPwd) when SPKEY_PWD is false, or in
                // close mode (isClose) when it is true.
                if (LoginGate.INSTANCE.isLoggedIn(context)) {
                    if (!PrefsStore.getBoolean(context, "SPKEY_PWD")) {
                        Intent intent = new Intent(context, GestureLockActivity.class);
                        intent.putExtra("isSetPwd", true);
                        startActivityForResult(intent,1);
                    } else {
                        Intent intent = new Intent(context, GestureLockActivity.class);
                        intent.putExtra("isClose", true);
                        startActivityForResult(intent,1);
                    }
                }else {
                    ToastUtil.show(context,"请先进行登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flag every time the screen becomes visible, so changes made on other
        // screens show here.
        boolean pwdFlag = PrefsStore.getBoolean(context, "SPKEY_PWD");
        if (pwdFlag) {
           showGestureOpened();
        } else {
            showGestureClosed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled. click_back=true turns the password off; any other
        // result turns it on and stores true.
        if (requestCode==1 && resultCode == RESULT_OK && data != null){
            boolean isBack = data.getBooleanExtra("click_back",false);
            if (isBack){
               disableGesturePwd();
            }else {
                showGestureOpened();
                PrefsStore.putBoolean(context, "SPKEY_PWD", true);
            }

        }
    }

    public void disableGesturePwd() {
        // The null check skips both the UI update and the preference write if views are not set up
        // yet.
        if (settingHintText != null){
            showGestureClosed();
            PrefsStore.putBoolean(context, "SPKEY_PWD", false);
        }

    }

    /**
     * When the password is on, the revise row is enabled with dark text and the hint is hidden.
     * showGestureClosed reverses all four changes.
     */
    private void showGestureOpened() {
        pwdTitleText.setText("关闭手势密码");
        revisePwdText.setTextColor(Color.parseColor("#4a4a4a"));
        revisePwdLayout.setEnabled(true);
        settingHintText.setVisibility(View.GONE);
    }

    private void showGestureClosed() {
        pwdTitleText.setText("设置手势密码");
        revisePwdText.setTextColor(Color.parseColor("#d8d8d8"));
        revisePwdLayout.setEnabled(false);
        settingHintText.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageName() {
        return "手势密码";
    }
}
