/*
 * Binds a phone number to the private-space lock, or re-verifies the stored one, by checking an
 * SMS code. The "isSetting" extra picks the mode. First-time mode reads the number the user types;
 * setting mode always uses SPKEY_SAFE_LOCK_PHONENUM from PrefsStore. requestSmsCode sends a signed
 * request and saves the returned code and its send time in a separate preferences file, keyed by
 * phone number. verifySmsCode later reads those keys and compares them with what the user typed. A
 * self-rescheduling Handler keeps the resend button disabled during a countdown, and onDestroy
 * stops it.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.common.SignUtil;
import com.cw.super_.common.base.ApiClient;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.PhoneValidator;
import com.cw.super_.core.common.PrefsStore;
import com.cw.super_.util.LogUtil;
import com.example.bytedancebi.BiReport;
import com.torsarix.nui.yhsuper.bean.PhoneMsgBean;
import com.galtenor.kxqp.info.AppInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 安全手机设置界面
 */
public class SafePhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView descText;
    private RelativeLayout inputLayout;
    private EditText phoneInput;
    private ImageView clearPhoneIcon;
    private TextView safePhoneText;
    private EditText smsCodeInput;
    private TextView getSmsCodeText;
    private TextView toolbarTitle;
    private ImageView backIcon;
    private Button confirmButton;
    private String pwd;
    private boolean settingMode;
    private SharedPreferences prefs;

    // 倒计时
    private int countdown = 60;
    /**
     * Drives the resend countdown: each message 0 decrements countdown and posts itself again one
     * second later, so a single sendEmptyMessage starts the whole run. Starting from 60, the first
     * tick shows "59s". Countdown reaches 0 about 59 seconds later, which restores the label,
     * resets countdown to 60 and makes the button clickable again.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                countdown--;
                if (countdown <= 0) {
                    getSmsCodeText.setText("重新获取");
                    countdown = 60;
                    getSmsCodeText.setClickable(true);
                    countdownHandler.removeMessages(0);
                } else {
                    getSmsCodeText.setText(countdown + "s");
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    protected View createView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This file holds MSG_CODE_<phone> and MSG_TIME_<phone>, written by requestSmsCode and
        // read by verifySmsCode. The open mode depends on the API level.
        prefs = context.getSharedPreferences("MSG_INDENTIFY_CODE", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : MODE_MULTI_PROCESS);
        BiReport.builder().putKey("da_activity", getPageName()).putKey("da_ui_event_name", "onCreate").apply("da_ui_activity_event");
        return LayoutInflater.from(context).inflate(R.layout.activity_safe_phone, null);
    }

    @Override
    protected void initViews() {
        descText = findViewById(R.id.tv_safe_disc);
        inputLayout = findViewById(R.id.rl_input_safephone);
        phoneInput = findViewById(R.id.et_safephone_number);
        clearPhoneIcon = findViewById(R.id.iv_clean_phone_number);
        safePhoneText = findViewById(R.id.tv_safe_phone_num);
        smsCodeInput = findViewById(R.id.et_sms_code);
        getSmsCodeText = findViewById(R.id.tv_get_sms_code);
        toolbarTitle = findViewById(R.id.tv_toolbar);
        backIcon = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.bt_safephone_affirm);
    }

    @Override
    protected void initData() {
        // pwd is persisted only when first-time verification succeeds. With no "isSetting" extra
        // the screen runs in first-time mode.
        String title = getIntent().getStringExtra("title");
        settingMode = getIntent().getBooleanExtra("isSetting", false);
        pwd = getIntent().getStringExtra("pwd");
        if (title != null) {
            toolbarTitle.setText(title);
        }
        backIcon.setVisibility(View.VISIBLE);
        // First-time mode shows the editable phone field. Setting mode hides it and shows the
        // stored number as styled HTML.
        if (!settingMode) {
            descText.setText("首次使用需要验证手机号码，方便忘记密码时找回");
            inputLayout.setVisibility(View.VISIBLE);
            safePhoneText.setVisibility(View.GONE);
        } else {
            descText.setText("为了您的隐私安全，请验证手机号码");
            safePhoneText.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            String safePhonetext = "<font size='15' color='#4a4a4a' >您的安全手机     </font>" + "<font size='15' color='#2196f3' >" + PrefsStore.getString(context, "SPKEY_SAFE_LOCK_PHONENUM") + "</font>";
            safePhoneText.setText(Html.fromHtml(safePhonetext));
        }

        backIcon.setOnClickListener(this);
        getSmsCodeText.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the phone field has text.
                if (clearPhoneIcon != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_sms_code:
                // No request is sent without a network, so the countdown is not started either.
                if (AppInfo.isNetworkAvailable(context)) {
                    if (!settingMode) {
                        String phoneNum = phoneInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(phoneNum)) {
                            if (PhoneValidator.isPhoneNumber(phoneNum)) {
                                requestSmsCode(phoneNum);
                            } else {
                                showToast("请输入正确的手机号码!");
                            }
                        } else {
                            showToast("手机号码不能为空");
                        }
                    } else {
                        // Setting mode sends the stored number without running PhoneValidator on
                        // it.
                        requestSmsCode(PrefsStore.getString(context, "SPKEY_SAFE_LOCK_PHONENUM"));
                    }

                } else {
                    showToast("当前无网络连接");
                }
                break;
            case R.id.iv_clean_phone_number:
                phoneInput.getText().clear();
                break;
            case R.id.bt_safephone_affirm:
                if (!settingMode) {
                    String phoneNum = phoneInput.getText().toString().trim();
                    String smsCode = smsCodeInput.getText().toString().trim();
                    // Both fields must be non-empty after trimming before the phone format is
                    // checked.
                    if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsCode)) {
                        if (PhoneValidator.isPhoneNumber(phoneNum)) {
                            // Only the phone is passed in; verifySmsCode reads the typed code from
                            // smsCodeInput itself.
                            verifySmsCode(phoneNum);
                        } else {
                            showToast("请输入正确的手机号码!");
                        }
                    } else {
                        showToast("手机号码或验证码不能为空");
                    }
                } else {
                    String smsCode = smsCodeInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(smsCode)){
                        verifySmsCode(PrefsStore.getString(context, "SPKEY_SAFE_LOCK_PHONENUM"));
                    }else {
                        showToast("验证码不能为空");
                    }

                }

                break;
        }
    }

    private void verifySmsCode(String phoneNum) {
        String smsCode = smsCodeInput.getText().toString().trim();
        // The stored code and time are looked up for this exact number, so a code requested for a
        // different number never matches.
        String msgCode = prefs.getString("MSG_CODE_" + phoneNum, "");
        long curCodeTime = prefs.getLong("MSG_TIME_" + phoneNum, 0);
        long curTime = System.currentTimeMillis();
        // Age in whole minutes, truncated by integer division. A code sent 30 min 59 s ago gives
        // 30 and is still accepted; one sent 31 minutes ago gives 31 and is rejected as expired.
        int diffTime = (int) ((curTime - curCodeTime) / 60000);
        Log.d("SafePhoneActivity", "diffTime = " + diffTime);
        // curCodeTime == 0 means no code was ever stored for this number. msgCode is then "", and
        // since callers reject an empty typed code, the equality check fails and the wrong-code
        // toast is shown.
        if (diffTime <= 30 || curCodeTime == 0) {
            if (smsCode.equals(msgCode)) {
                //正确
                if (!settingMode) {
                    //初次设置，存入对应的值
                    PrefsStore.putString(context, "SPKEY_SAFE_LOCK_PWD", pwd);
                    // First-time success stores the password from the intent, marks it as set and
                    // saves the trimmed phone number. It then opens PrivSpacActivity and closes
                    // this screen.
                    PrefsStore.putBoolean(context, "SPKEY_ISSETTING_SAFE_PWD", true);
                    PrefsStore.putString(context, "SPKEY_SAFE_LOCK_PHONENUM", phoneInput.getText().toString().trim());
                    //进入私密空间界面
                    Intent intent = new Intent(context, PrivSpacActivity.class);
                    startActivity(intent);
                    showToast("设置成功");
                    finish();
                } else {
                    // Re-verification clears the stored password and its flag. SafeLockActivity is
                    // then opened with revise=true.
                    PrefsStore.putString(context, "SPKEY_SAFE_LOCK_PWD", "");
                    PrefsStore.putBoolean(context, "SPKEY_ISSETTING_SAFE_PWD", false);
                    Intent intent = new Intent(context, SafeLockActivity.class);
                    intent.putExtra("revise",true);
                    context.startActivity(intent);
                    finish();
                }

            } else {
                showToast("验证码错误");
            }
        } else {
            showToast("您输入的验证码已过期，请重新获取验证码！");
        }
    }

    private void requestSmsCode(final String phoneNum) {
        // Builds the signed request payload from the phone number with type 4.
        String encoded = SignUtil.getInstance().buildSmsSign(phoneNum,4, context);
        // The request runs asynchronously. The countdown below starts at once, without waiting for
        // this callback.
        ApiClient.getService().getPhoneMsg(encoded).enqueue(new Callback<PhoneMsgBean>() {
            @Override
            public void onResponse(Call<PhoneMsgBean> call, Response<PhoneMsgBean> response) {
                if (response.isSuccessful()) {
                    PhoneMsgBean phoneMsgBean = response.body();
                    LogUtil.debug("SafePhoneActivity", "pwdLoginBean = " + phoneMsgBean);
                    if (phoneMsgBean != null) {
                        int code = phoneMsgBean.getCode();
                        switch (code) {
                            // Code 200 with a non-empty code is the only path that stores the code
                            // and the current time for verifySmsCode to read.
                            case 200:
                                PhoneMsgBean.DataBean data = phoneMsgBean.getData();
                                if (data != null) {
                                    String smsCode = data.getCode();
                                    if (!TextUtils.isEmpty(smsCode)) {
                                        showToast("验证码已发送");
                                        prefs.edit().putString("MSG_CODE_" + phoneNum, smsCode).apply();
                                        prefs.edit().putLong("MSG_TIME_" + phoneNum, System.currentTimeMillis()).apply();
                                    } else {
                                        Log.d("SafePhoneActivity", "code is empty");
                                    }
                                } else {
                                    showToast("服务器异常,请重试");
                                }
                                break;
                            // 1002 is only logged, so the user sees no message.
                            case 1002:
                                Log.d("SafePhoneActivity", "已被注册。。。");
                                break;
                            case 1000:
                                showToast("获取失败，请稍后再试");
                                break;
                            case 1001:
                                showToast("今日获取验证码次数已达上限");
                                break;
                            // Any other code shows the error text from the response body.
                            default:
                                showToast(phoneMsgBean.getError());
                                break;
                        }
                    } else {
                        LogUtil.debug("SafePhoneActivity", "3333333");
                        showToast("服务器异常,请重试");
                    }
                } else {
                    LogUtil.debug("SafePhoneActivity", "2222222");
                    showToast("服务器异常,请重试");
                }
            }

            @Override
            public void onFailure(Call<PhoneMsgBean> call, Throwable t) {
                Log.d("SafePhoneActivity", "onFailure " + t);
                showToast("网络错误,请重试");
            }
        });
        // Starts the countdown and disables the button even if the request later fails. The SMS
        // field then takes focus.
        countdownHandler.sendEmptyMessage(0);
        getSmsCodeText.setClickable(false);
        smsCodeInput.setFocusable(true);
        smsCodeInput.setFocusableInTouchMode(true);
        smsCodeInput.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler stops updating views after the activity is
        // destroyed.
        countdownHandler.removeMessages(0);
    }

    @Override
    public String getPageName() {
        return "安全手机界面";
    }
}
