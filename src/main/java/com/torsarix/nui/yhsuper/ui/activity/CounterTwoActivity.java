/*
 * One screen and one button serve both modes. On every tap, savePwd reads the setPwd extra to
 * decide whether the typed digits are checked against the stored passcode or saved as a new one.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.app.resource.R;
import com.cw.super_.app.common.AppIconSwitcher;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.ui.MainActivity;

/**
 * The calculator disguise. With setPwd (members only) it takes the numeric passcode that the calculator will
 * ask for, stores it under SPKEY_COUNTER_PWD, puts the calculator icon on the launcher and
 * returns RESULT_OK. Without setPwd it is the calculator icon's screen: the stored passcode opens the app.
 */
public class CounterTwoActivity extends BaseActivity {
    private EditText pwdInput;

    @Override
    protected View createView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_counter_two, null);
    }

    @Override
    protected void initViews() {
        pwdInput = findViewById(R.id.et_counter_pwd);
        findViewById(R.id.bt_counter_ok).setOnClickListener(v -> savePwd());
    }

    private void savePwd() {
        // Trimming means spaces typed around the digits are ignored in both the unlock check and
        // the length check.
        String pwd = pwdInput.getText().toString().trim();
        boolean setPwd = getIntent().getBooleanExtra("setPwd", false);
        // The unlock case is tested first, so the member check and the length rule apply only when
        // setPwd is true. The isEmpty test sends a blank entry to the wrong-passcode toast.
        if (!setPwd && !pwd.isEmpty() && pwd.equals(PrefsStore.getString(this, "SPKEY_COUNTER_PWD"))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (!setPwd) {
            ToastUtil.show(this, R.string.calculator_pwd_wrong);
        } else if (!LoginState.isMember()) {
            finish();
        } else if (pwd.length() < 4) {
            showToast("请输入至少4位数字密码");
        } else {
            // The passcode is stored before the calculator alias is enabled, so the screen reached
            // from the new icon already has a passcode to compare against.
            PrefsStore.putString(this, "SPKEY_COUNTER_PWD", pwd);
            AppIconSwitcher.setEnabled(getApplicationContext(), LoginState.CALCULATOR_ALIAS_CLASS, true);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "计算器密码设置";
    }
}
