/*
 * Drives a gesture-pattern lock screen in one of three modes picked from intent extras: setting a
 * new pattern, verifying the stored one, or closing the lock. The drawing view reports progress
 * through listener callbacks that update the prompt text. A confirmed new pattern opens a
 * security-question screen with request code 100, and only its RESULT_OK result copies the drafted
 * pattern into the saved slot. A successful verify or a matching safe number goes through
 * navigateByTarget, which acts on START_TARGET. The paths share preference keys for the saved
 * pattern, its draft and the lock flags, and several hand back a click_back extra to the caller.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.common.core.GestureLockView;
import com.cw.super_.common.core.GestureLockListener;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.ui.MainActivity;
import com.example.bytedancebi.BiReport;
import com.galtenor.kxqp.ShortCutActivity;

public class GestureLockActivity extends BaseActivity implements View.OnClickListener {
    private GestureLockView gestureLockView;
    private TextView handleText;
    private View rootView;
    private TextView notificationText;
    private TextView redrawText;
    private TextView saveText;
    private LinearLayout contentLayout;
    /**
     * Set from the isSetPwd, isClose and isForgetPwd extras; when all are absent they default to
     * false, which selects verify mode.
     */
    private boolean setPwdMode;
    private boolean closeMode;
    private boolean forgetPwdMode;
    private LinearLayout redrawAndOkLayout;
    private Handler handler = new Handler();
    private TextView hintText;
    private TextView forgetPwdText;
    private TextView titleText;
    /**
     * Stays -1 when START_TARGET is absent; navigateByTarget acts only on 1, 2 and 3, and close
     * mode forces it to 3.
     */
    private int startTarget = -1;
    /**
     * Starts true. It is cleared on a successful verify or a safe-number match and set again when
     * the security question returns OK; onDestroy reads it together with forgetPwdMode.
     */
    private boolean pwdEnabled = true;

    @Override
    protected View createView() {
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_gesture_lock, null);
        return rootView;
    }

    @Override
    protected void initViews() {

        // This first event is keyed by getPageName(); a second event further down is keyed by the
        // title the chosen mode leaves on screen.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        contentLayout = rootView.findViewById(R.id.ll_content);
        notificationText = rootView.findViewById(R.id.tv_notification01);
        ImageView backBtn = rootView.findViewById(R.id.iv_back);
        handleText = rootView.findViewById(R.id.tv_handle);
        titleText = rootView.findViewById(R.id.tv_title);
        redrawAndOkLayout = rootView.findViewById(R.id.ll_redrawAndok);
        redrawText = rootView.findViewById(R.id.tv_signpwd_redraw);
        saveText = rootView.findViewById(R.id.tv_signpwd_save);
        hintText = rootView.findViewById(R.id.tv_signpwd_hint);
        forgetPwdText = rootView.findViewById(R.id.tv_forget_sign_pwd);

        handleText.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        redrawText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        Intent intent = getIntent();
        setPwdMode = intent.getBooleanExtra("isSetPwd", false);
        closeMode = getIntent().getBooleanExtra("isClose", false);
        forgetPwdMode = getIntent().getBooleanExtra("isForgetPwd", false);
        startTarget = getIntent().getIntExtra("START_TARGET", -1);

        // 关闭或验证密码时标题不加“设置”前缀
        boolean verifyOrCloseMode = false;
        // Close mode shows the back arrow but hides the save handle. The forget link appears only
        // when the stored SIGN_PWD_SAFE_NUM passes LoginState.isValid, because showSafeNumDialog
        // compares against that value.
        if (closeMode) {
            hintText.setVisibility(View.INVISIBLE);
            notificationText.setText("请绘制您的手势密码");
            backBtn.setVisibility(View.VISIBLE);
            handleText.setVisibility(View.GONE);
            titleText.setText("关闭密码");
            startTarget = 3;
            if (LoginState.isValid(PrefsStore.getString(context, "SIGN_PWD_SAFE_NUM"))) {
                forgetPwdText.setVisibility(View.VISIBLE);
            }
            verifyOrCloseMode = true;
        } else if (!setPwdMode) {
            contentLayout.setVisibility(View.INVISIBLE);
            backBtn.setVisibility(View.GONE);
            handleText.setVisibility(View.GONE);
            titleText.setText("验证密码");
            verifyOrCloseMode = true;
            if (LoginState.isValid(PrefsStore.getString(context, "SIGN_PWD_SAFE_NUM"))) {
                forgetPwdText.setVisibility(View.VISIBLE);
            }
        }
        // Read after the branches: close and verify modes have already replaced the title, while
        // set mode keeps the layout's title and gets the prefix. For example, verify mode reports
        // "验证密码" unchanged.
        String activityTitle = titleText.getText().toString();
        if (verifyOrCloseMode == false) {
            activityTitle = "设置" + activityTitle;

        }
        BiReport.builder()
                .putKey("da_activity", activityTitle)
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");

        gestureLockView = rootView.findViewById(R.id.gustureLock);
        if (gestureLockView != null) {
            // Tells the view whether a drawn pattern should be recorded as new or checked against
            // the stored one, which decides which callbacks below fire.
            gestureLockView.setIsSetPwd(setPwdMode);
            gestureLockView.setGuestureLockListener(new GestureLockListener() {
                @Override
                public void onNewPassword() {
                    if (notificationText != null) {
                        notificationText.setText("您的新手势密码");
                        // The save text stays disabled until the view reports a complete new
                        // pattern, so tapping it earlier does nothing.
                        saveText.setEnabled(true);
                        saveText.setTextColor(Color.parseColor("#2196f3"));
                    }
                }

                @Override
                public void onSaveFailed() {
                    ToastUtil.show(context, "保存失败，请重试!!!");
                }

                @Override
                public void onDrawStart() {
                    if (notificationText != null)
                        notificationText.setText("完成后松开手指");
                }

                @Override
                public void onFirstPatternRecorded() {
                    if (notificationText != null) {
                        notificationText.setText("已记录图案");
                        // The 500 ms delay keeps the recorded message visible before the confirm
                        // prompt replaces it and the redraw/OK row appears.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notificationText.setText("再次绘制图案进行确认");
                                redrawAndOkLayout.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                }

                @Override
                public void onTooFewPoints() {
                    if (notificationText != null) {
                        notificationText.setText("至少需要连接四个点，请重试");
                    }
                }

                @Override
                public void onPatternConfirmed() {
                    // Request code 100 must match the check in onActivityResult; otherwise the
                    // confirmed pattern is never moved out of its draft key.
                    Intent intent1 = new Intent(context, SignPwdSafeQuestion.class);
                    startActivityForResult(intent1, 100);
                }

                @Override
                public void onPatternMismatch() {
                    if (notificationText != null)
                        notificationText.setText("两次绘制的密码不一样");
                }

                @Override
                public void onVerifySuccess() {
                    // Cleared so that onDestroy does not forward a second time after this screen
                    // finishes.
                    pwdEnabled = false;
                    // Close mode clears the lock flags and saved pattern and returns click_back
                    // true. It does this directly instead of going through navigateByTarget, even
                    // though startTarget is 3 here.
                    if (closeMode) {
                        ToastUtil.show(context, "您的手势密码已关闭");
                        PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
                        PrefsStore.putBoolean(context, "SPKEY_PWD", false);
                        PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
                        Intent intent111 = new Intent();
                        intent111.putExtra("click_back", true);
                        setResult(Activity.RESULT_OK, intent111);
                        finish();
                    } else {
                        navigateByTarget(false);
                    }
                }

                @Override
                public void onVerifyFailed() {
                    ToastUtil.show(context, "验证失败");
                }
            });
        }
    }

    /**
     * needPwd is true only when coming from a safe-number reset. Target 1 opens MainActivity and,
     * with needPwd, stacks a fresh set-pattern screen on top. Target 2 either relaunches this
     * screen in set and forget mode, or opens ShortCutActivity with isNeedPwd 1. Target 3 clears
     * the lock and returns click_back true. Any other value, such as the default -1, only reaches
     * the finish call.
     */
    private void navigateByTarget(boolean needPwd) {
        if (startTarget == 1) {
            Intent intent0 = new Intent(context, MainActivity.class);
            copyTargetExtras(intent0, false);
            startActivity(intent0);
            if (needPwd) {
                Intent intent12 = new Intent(this, GestureLockActivity.class);
                intent12.putExtra("isSetPwd", true);
                startActivity(intent12);
            }

        } else if (startTarget == 2) {
            if (needPwd) {
                Intent intent01 = new Intent(context, GestureLockActivity.class);
                intent01.putExtra("START_TARGET", 2);
                intent01.putExtra("isSetPwd", true);
                intent01.putExtra("isForgetPwd", true);
                // Passing true nests the bundle under targetExtras, so the relaunched instance can
                // read it again with copyTargetExtras when it forwards later.
                copyTargetExtras(intent01, true);
                startActivity(intent01);
            } else {
                Intent intent1 = new Intent(this, ShortCutActivity.class);
                copyTargetExtras(intent1, false);
                intent1.putExtra("isNeedPwd", 1);
                startActivity(intent1);
            }
        } else if (startTarget == 3) {
            ToastUtil.show(context, "您的手势密码已关闭");
            PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
            PrefsStore.putBoolean(context, "SPKEY_PWD", false);
            PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
            Intent intent111 = new Intent();
            intent111.putExtra("click_back", true);
            setResult(Activity.RESULT_OK, intent111);

        }
        // Runs for every target, so this screen never stays on the back stack after navigating.
        finish();
    }

    /**
     * With needPwd false, each key of the incoming targetExtras bundle is merged directly into the
     * intent, so a key k arrives as a top-level extra k. With true, the whole bundle is kept under
     * targetExtras. A missing bundle adds nothing.
     */
    private void copyTargetExtras(Intent intent0, boolean needPwd) {
        Bundle targetEx = getIntent().getParcelableExtra("targetExtras");
        if (targetEx != null) {
            if (needPwd) {
                intent0.putExtra("targetExtras", targetEx);
            } else {
                intent0.putExtras(targetEx);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the question screen being cancelled, leaves the draft in
        // place, and onDestroy blanks it.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            pwdEnabled = true;
            //保存密码
            String pwdContent = PrefsStore.getString(context, "SPKEY_DRAW_PWD_CONTENT");
            PrefsStore.putString(context, "SPKEY_PWD_CONTENT", pwdContent);
            PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", true);
            PrefsStore.putString(context, "SPKEY_DRAW_PWD_CONTENT", "");
            PrefsStore.putBoolean(context, "SPKEY_PWD", true);
            ToastUtil.show(context, "保存成功");
            Intent intent2 = new Intent();
            intent2.putExtra("click_back", false);
            setResult(Activity.RESULT_OK, intent2);
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                // In close mode, back just leaves with no result. Otherwise it discards the
                // half-set pattern and reports click_back true.
                if (closeMode) { finish(); break; }
                PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
                PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
                Intent intent1 = new Intent();
                intent1.putExtra("click_back", true);
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            case R.id.tv_handle:
                // Both save controls call the same view save; tv_handle is hidden in close and
                // verify modes.
                if (gestureLockView != null)
                    gestureLockView.save();//保存密码
                break;
            case R.id.tv_signpwd_redraw:
                // Redraw resets the view and clears the draft, the saved content and the have-pwd
                // flag, so the user starts over from the first drawing.
                if (notificationText != null) {
                    notificationText.setText("绘制解锁图案，请至少连接4个点");
                    gestureLockView.reset();
                    redrawAndOkLayout.setVisibility(View.GONE);
                    PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
                    PrefsStore.putString(context, "SPKEY_DRAW_PWD_CONTENT", "");
                    PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
                }
                break;
            case R.id.tv_signpwd_save:
                if (gestureLockView != null)
                    gestureLockView.save();//保存密码
                break;
            case R.id.tv_forget_sign_pwd:
                showSafeNumDialog();
                break;
        }
    }


    private void showSafeNumDialog() {
        final AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_input_sign_safepwd_layout);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's EditText bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final EditText editText = dialog.findViewById(R.id.et_safe_num);
        (dialog.findViewById(R.id.tv_dialog_cancel)).setOnClickListener(view -> dismissDialog(dialog, view));
        (dialog.findViewById(R.id.tv_dialog_ok)).setOnClickListener(view -> verifySafeNum(dialog, editText, view));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The input is trimmed first. If it fails LoginState.isValid nothing happens, not even a
     * toast. A match disables the lock and takes the reset path with needPwd true.
     */
    private void verifySafeNum(AlertDialog dialog, EditText editText, View view) {
        String safeNum = editText.getText().toString().trim();
        if (LoginState.isValid(safeNum)) {
            String safeNumNow = PrefsStore.getString(context, "SIGN_PWD_SAFE_NUM");
            if (TextUtils.equals(safeNum, safeNumNow)) {
                pwdEnabled = false;
                PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
                PrefsStore.putBoolean(context, "SPKEY_PWD", false);
                PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
                dialog.dismiss();
                navigateByTarget(true);
            } else {
                showToast("密码不匹配");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In set mode, system back behaves like the back arrow: the partial pattern is dropped and
        // click_back true is returned before finishing.
        if (setPwdMode) {
            PrefsStore.putBoolean(context, "SPKEY_HAVE_PWD", false);
            PrefsStore.putString(context, "SPKEY_PWD_CONTENT", "");
            Intent intent = new Intent();
            intent.putExtra("click_back", true);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draft is always blanked here, so a pattern that was drawn but never confirmed does
        // not carry over to the next visit.
        PrefsStore.putString(context, "SPKEY_DRAW_PWD_CONTENT", "");
        // In forget mode with target 2, leaving while pwdEnabled is still true still forwards to
        // ShortCutActivity through navigateByTarget(false). Clearing the flag afterwards keeps
        // this to a single forward.
        if (pwdEnabled && forgetPwdMode) {
            if (startTarget == 2) {
                navigateByTarget(false);
            }
            pwdEnabled = false;
        }
    }

    @Override
    public String getPageName() {
        return "手势密码页面";
    }
}
