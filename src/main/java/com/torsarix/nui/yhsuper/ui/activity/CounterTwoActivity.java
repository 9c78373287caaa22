package com.torsarix.nui.yhsuper.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.app.resource.R;
import com.cw.super_.app.common.AppIconSwitcher;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.PrefsStore;

/**
 * The calculator disguise, for members only. With setPwd it takes the numeric passcode that the calculator will
 * ask for, stores it under SPKEY_COUNTER_PWD, puts the calculator icon on the launcher and
 * returns RESULT_OK.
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
        String pwd = pwdInput.getText().toString().trim();
        if (!getIntent().getBooleanExtra("setPwd", false) || !LoginState.isMember()) {
            finish();
        } else if (pwd.length() < 4) {
            showToast("请输入至少4位数字密码");
        } else {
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
