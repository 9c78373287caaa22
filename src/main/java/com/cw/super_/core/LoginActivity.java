/*
 * Phone-and-password sign-in screen. login first checks the inputs locally, then fetches a login
 * config holding an RSA public key. It encrypts the password with that key and posts the phone and
 * ciphertext, and only a code 200 response with data reaches onSignedIn. The register and forget
 * links open RegisterAndForgetActivity and copy back the account it returns. LoginGate hears of a
 * sign-in through AccountPrefs.saveUser, and of the screen closing through onPause whatever the
 * outcome.
 */
package com.cw.super_.core;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.android.app.resource.R;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.common.base.ApiClient;
import com.cw.super_.common.base.RsaUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.PhoneValidator;
import com.selrinor.da.nui.module.login.LoginGate;
import com.torsarix.nui.yhsuper.bean.LoginConfigBean;
import com.torsarix.nui.yhsuper.bean.PwdLoginBean;
import com.torsarix.nui.yhsuper.ui.activity.RegisterAndForgetActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in with phone and password. On success the user goes into AccountPrefs, the
 * "<package>.action.startup.continue" broadcast goes out when the caller asked for it
 * (extra action = "to_startup_continue"), and the result carries "token" and the caller's "url".
 * The flow continues (LoginState.isContinueLogin) only after a payment made signed out (payPreToLogin).
 */
public class LoginActivity extends BaseActivity {
    /**
     * Register and forget use distinct request codes, but onActivityResult fills the fields the
     * same way for both.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_FORGET = 2;

    private EditText phoneInput;
    private EditText passwordInput;

    @Override
    protected View createView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null);
    }

    @Override
    protected void initViews() {
        phoneInput = findViewById(R.id.et_login_phone);
        passwordInput = findViewById(R.id.et_login_pwd);
        findViewById(R.id.bt_login).setOnClickListener(v -> login());
        findViewById(R.id.tv_login_register).setOnClickListener(v -> openAccountPage("REGISTER", R.string.account_register, REQUEST_REGISTER));
        findViewById(R.id.tv_login_forget).setOnClickListener(v -> openAccountPage("FORGET", R.string.account_forget, REQUEST_FORGET));
    }

    /**
     * The title is resolved to a string here before it is passed on. type selects the register or
     * forget mode.
     */
    private void openAccountPage(String type, int title, int requestCode) {
        Intent intent = new Intent(this, RegisterAndForgetActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", getString(title));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves both fields untouched.
        if (resultCode == RESULT_OK && data != null) {
            phoneInput.setText(data.getStringExtra("account"));
            // RegisterAndForgetActivity hands the password back under the key "".
            passwordInput.setText(data.getStringExtra(""));
        }
    }

    private void login() {
        // Both values are trimmed, so a password made only of spaces counts as empty.
        String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        // Checks run in order: empty phone, bad format, empty password. The first failure shows
        // its toast and stops before any request is made.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "手机号码不能为空");
            return;
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入正确的手机号码!");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, "密码不能为空");
            return;
        }
        // The public key is fetched on every attempt, before the password request is sent.
        ApiClient.getService().gainConfigToLogin().enqueue(new Callback<LoginConfigBean>() {
            @Override
            public void onResponse(Call<LoginConfigBean> call, Response<LoginConfigBean> response) {
                LoginConfigBean config = response.body();
                // Without a body or data there is no key, so the attempt ends with a server-error
                // toast.
                if (config == null || config.getData() == null) {
                    ToastUtil.show(context, "服务器异常,请重试");
                    return;
                }
                String password = RsaUtil.encrypt(pwd, config.getData().getPublic_key());
                ApiClient.getService().pwdLogin(phone, password, 1).enqueue(new Callback<PwdLoginBean>() {
                    @Override
                    public void onResponse(Call<PwdLoginBean> call, Response<PwdLoginBean> response) {
                        PwdLoginBean bean = response.body();
                        if (bean == null) {
                            ToastUtil.show(context, "服务器异常,请重试");
                        } else if (bean.getCode() != 200 || bean.getData() == null) {
                            ToastUtil.show(context, bean.getError());
                        } else {
                            onSignedIn(bean.getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<PwdLoginBean> call, Throwable t) {
                        // A transport failure in either request shows the same network-error
                        // toast.
                        ToastUtil.show(context, "网络错误,请重试");
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginConfigBean> call, Throwable t) {
                ToastUtil.show(context, "网络错误,请重试");
            }
        });
    }

    private void onSignedIn(PwdLoginBean.DataBean user) {
        // saveUser stores the account and runs LoginGate's pending callback before anything below
        // it.
        AccountPrefs.getInstance().saveUser(this, user.getUid(), user.getAccess_token(), user.getPhone(), user.getUser_name());
        // Without the payPreToLogin extra, this sets the continue flag to false.
        LoginState.setContinueLogin(getIntent().getBooleanExtra("payPreToLogin", false));
        if ("to_startup_continue".equals(getIntent().getStringExtra("action"))) {
            // setPackage limits delivery to receivers inside this app.
            sendBroadcast(new Intent(getPackageName() + ".action.startup.continue").setPackage(getPackageName()));
        }
        Intent result = new Intent();
        result.putExtra("token", user.getAccess_token());
        // The caller's url extra is sent back unchanged, and it is null if none was given.
        result.putExtra("url", getIntent().getStringExtra("url"));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is true both after a successful finish and when the user backs out, so
        // LoginGate hears of the close either way. A pause caused by another screen on top does
        // not count.
        if (isFinishing()) LoginGate.INSTANCE.onLoginClosed();
    }

    @Override
    public String getPageName() {
        return "登录页面";
    }
}
