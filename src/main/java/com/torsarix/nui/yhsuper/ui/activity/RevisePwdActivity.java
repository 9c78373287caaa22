/*
 * Runs a gesture-pattern screen whose drawing and matching happen inside GestureLockView, while
 * this activity reacts to that view's listener callbacks by changing the prompt text, revealing
 * the redraw/save row and writing flags into PrefsStore. When "SPKEY_REVISE_PWD" is true on entry,
 * the prompts ask for the current pattern first. Pressing save calls glLock.save(), and the
 * outcome returns through onSaveSuccess or onSaveFailed. On success the pending pattern in
 * "SPKEY_NEW_PWD_CONTENT" is promoted to "SPKEY_PWD_CONTENT". A forgot-pattern dialog compares
 * typed text with "SIGN_PWD_SAFE_NUM", and on a match it wipes the stored pattern and opens
 * GestureLockActivity; onDestroy clears the transient keys so the next visit starts fresh.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.common.core.GestureLockListener;
import com.cw.super_.common.core.GestureLockView;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.common.ToastUtil;
import com.example.bytedancebi.BiReport;

/**
 * 绘制手势密码界面
 */
public class RevisePwdActivity extends BaseActivity implements View.OnClickListener {

    private View rootView;
    private ImageView ivBack;
    private TextView tvHandle;
    private TextView tvTitle;
    private GestureLockView glLock;
    private TextView tvNotification;
    private TextView tvSignPwdRedraw;
    private TextView tvSignPwdSave;
    private boolean isRevisePwd;
    private TextView tvSignPwdHint;
    private TextView tvForgetSignPwd;
    private LinearLayout llRedrawAndOk;
    /**
     * Created while the activity is constructed on the main thread, so the delayed runnable in
     * onFirstDrawn runs there and may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected View createView() {
        // Kept in a field because initViews finds every child view through rootView, which relies
        // on createView having run first.
        rootView=LayoutInflater.from(this).inflate(R.layout.activity_gesture_lock2, null);
        return rootView;
    }

    @Override
    protected void initViews() {
        BiReport.builder()
                .putKey("da_activity",getPageName())
                .putKey("da_ui_event_name","onCreate")
                .apply("da_ui_activity_event");

        tvNotification = rootView.findViewById(R.id.tv_notification012);
        ivBack = rootView.findViewById(R.id.iv_back2);
        tvHandle = rootView.findViewById(R.id.tv_handle2);
        tvTitle = rootView.findViewById(R.id.tv_title2);
        glLock = rootView.findViewById(R.id.gustureLock2);
        llRedrawAndOk = rootView.findViewById(R.id.ll_redrawAndok);
        tvSignPwdRedraw = rootView.findViewById(R.id.tv_signpwd_redraw);
        tvSignPwdSave = rootView.findViewById(R.id.tv_signpwd_save);
        tvSignPwdHint = rootView.findViewById(R.id.tv_signpwd_hint);
        tvForgetSignPwd = rootView.findViewById(R.id.tv_forget_sign_pwd);
        ivBack.setOnClickListener(this);
        tvHandle.setOnClickListener(this);
        tvSignPwdRedraw.setOnClickListener(this);
        tvSignPwdSave.setOnClickListener(this);
        tvForgetSignPwd.setOnClickListener(this);
        // Read only once here; later writes to this key (redraw, save, onDestroy) do not update
        // isRevisePwd for this instance.
        isRevisePwd = PrefsStore.getBoolean(context, "SPKEY_REVISE_PWD");
        if (isRevisePwd) {//修改密码需先验证旧密码
            tvNotification.setText("请先验证密码");
            tvTitle.setText("修改密码");
        }
        if (glLock != null) {
            glLock.setGuestureLockListener(new GestureLockListener() {
                @Override
                public void onDrawStart() {
                    tvNotification.setText("完成后松开手指");
                }

                @Override
                public void onFirstDrawn() {
                    tvNotification.setText("已记录图案");
                    // The 500 ms delay leaves "已记录图案" visible briefly before the confirm prompt
                    // replaces it and the redraw/save row appears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvNotification.setText("再次绘制密码确认");
                            llRedrawAndOk.setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                }

                @Override
                public void onTooFewPoints() {
                    tvNotification.setText("至少需要连接四个点，请重试");
                }

                @Override
                public void onConfirmMismatch() {
                    tvNotification.setText("两次绘制的密码不一样");
                }

                @Override
                public void onVerifySuccess() {
                    ToastUtil.show(context, "验证成功");
                    tvNotification.setText("绘制新解锁图案，请至少连接4个点");
                    tvSignPwdHint.setVisibility(View.VISIBLE);
                    // Persists the verification outcome; onVerifyFailed writes false and onDestroy
                    // resets it to false when the screen closes.
                    PrefsStore.putBoolean(context, "SPKEY_IS_PROOF_SUCCESS", true);
                }

                @Override
                public void onVerifyFailed() {
                    ToastUtil.show(context, "验证失败");
                    PrefsStore.putBoolean(context, "SPKEY_IS_PROOF_SUCCESS", false);
                    tvNotification.setText("验证失败，请重新绘制");
                }

                @Override
                public void onConfirmSuccess() {
                    tvNotification.setText("您的新手势密码");
                    // The save button stays enabled after a matching confirmation until the redraw
                    // button disables it again.
                    tvSignPwdSave.setEnabled(true);
                    tvSignPwdSave.setTextColor(Color.parseColor("#2196f3"));
                }

                @Override
                public void onSaveSuccess() {//新密码替换旧密码
                    // Copies the pending pattern into the main key, then empties the pending key
                    // and drops the revise flag, so later visits start in set mode rather than
                    // verify mode.
                    String newPwd = PrefsStore.getString(context, "SPKEY_NEW_PWD_CONTENT");
                    PrefsStore.putString(context, "SPKEY_PWD_CONTENT", newPwd);
                    PrefsStore.putString(context, "SPKEY_NEW_PWD_CONTENT", "");
                    PrefsStore.putBoolean(context, "SPKEY_REVISE_PWD", false);
                    ToastUtil.show(context, "修改成功");
                    finish();
                }

                @Override
                public void onSaveFailed() {
                    ToastUtil.show(context, "保存失败，请重试!!!");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back2:
                finish();
                break;
            case R.id.tv_signpwd_redraw://重新绘制
                if (tvNotification != null) {
                    tvNotification.setText("绘制解锁图案，请至少连接4个点");
                    // Resets the drawing view and hides the row so the user starts over from the
                    // first draw; the pending pattern and revise flag are cleared with it.
                    glLock.reset();
                    llRedrawAndOk.setVisibility(View.GONE);
                    tvSignPwdSave.setEnabled(false);
                    PrefsStore.putString(context, "SPKEY_NEW_PWD_CONTENT", "");
                    PrefsStore.putBoolean(context, "SPKEY_REVISE_PWD", false);
                }
                break;
            case R.id.tv_signpwd_save:
                if (glLock!=null){
                    glLock.save();
                }
                break;
            case R.id.tv_forget_sign_pwd://忘记密码
                showSafePwdDialog();
                break;
        }
    }

    /**
     * 输入弹窗
     */
    private void showSafePwdDialog() {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_input_sign_safepwd_layout);
        Window dialogWindow = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside the
        // dialog window.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Looked up after show(), by which point the dialog's content view is installed;
        // findViewById on the dialog could return null before that.
        EditText etSafeNum=dialog.findViewById(R.id.et_safe_num);
        View tvDialogCancel = dialog.findViewById(R.id.tv_dialog_cancel);
        View tvDialogOk = dialog.findViewById(R.id.tv_dialog_ok);
        tvDialogCancel.setOnClickListener(view -> dismissDialog(dialog,view));
        tvDialogOk.setOnClickListener(view -> checkSafeNum(dialog,etSafeNum,view));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 检测安全码
     */
    private void checkSafeNum(AlertDialog dialog,EditText etSafeNum,View v) {
        String safeNum = etSafeNum.getText().toString().trim();
        // When LoginState.isValid rejects the input, nothing happens: no toast is shown and the
        // dialog stays open.
        boolean isCorrect = LoginState.isValid(safeNum);
        if (isCorrect){
            String safePwd = PrefsStore.getString(context, "SIGN_PWD_SAFE_NUM");
            // TextUtils.equals returns false if the stored value is null and the typed text is
            // not, so a missing safe number never matches.
            if (TextUtils.equals(safeNum,safePwd)){//密码一致,可以清除
                // Clears both pattern flags and the pattern content before sending the user to
                // GestureLockActivity in set mode.
                PrefsStore.putBoolean(context,"SPKEY_HAVE_PWD",false);
                PrefsStore.putBoolean(context,"SPKEY_PWD",false);
                PrefsStore.putString(context,"SPKEY_PWD_CONTENT","");
                showToast("已为你清除密码,请重新设置");
                Intent intent = new Intent(context, GestureLockActivity.class);
                intent.putExtra("isSetPwd",true);
                startActivityForResult(intent,1);
                dialog.dismiss();
                finish();
            }else {
                showToast("密码不匹配");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the revise, proof and pending-pattern keys on every exit, including back and
        // forgot-pattern, so no half-finished change carries over.
        super.onDestroy();
        PrefsStore.putBoolean(context,"SPKEY_REVISE_PWD",false);
        PrefsStore.putBoolean(context,"SPKEY_IS_PROOF_SUCCESS",false);
        PrefsStore.putBoolean(context,"SPKEY_REVISE_PWD",false);
        PrefsStore.putString(context,"SPKEY_NEW_PWD_CONTENT","");
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getPageName() {
        // Also sent as "da_activity" in the onCreate event reported by initViews.
        return "修改手势密码页面";
    }
}
