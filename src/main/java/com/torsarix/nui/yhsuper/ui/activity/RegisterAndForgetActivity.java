/*
 * Runs one screen for either phone-number registration or password reset, chosen from the intent's
 * "type" extra. The user enters a phone number, requests an SMS code from the app server, types
 * the code and a password, and submits. The code the server returns is kept in SharedPreferences
 * with its send time, and submitForm checks the entered code against it locally. On a match the
 * password is RSA-encrypted with a freshly fetched public key and sent to the register or reset
 * endpoint. On success the account and password go back to the caller as the activity result. A
 * main-looper Handler runs the 60-second resend countdown, and an SMSSDK event handler turns SDK
 * callbacks into toasts.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.app.resource.R;
import com.selrinor.da.nui.stat.event.StatEventBuilder;
import com.selrinor.da.nui.module.report.ReportUtil;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.common.base.ApiClient;
import com.cw.super_.common.base.ChannelUtil;
import com.cw.super_.core.common.PhoneValidator;
import com.cw.super_.common.base.RsaUtil;
import com.cw.super_.common.base.GsonUtil;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.common.ToastUtil;
import com.cw.super_.common.SdkUtil;
import com.cw.super_.common.SignUtil;
import com.cw.super_.common.AgreementSpans;
import com.cw.super_.util.LogUtil;
import com.torsarix.nui.yhsuper.bean.LoginConfigBean;
import com.torsarix.nui.yhsuper.bean.PhoneMsgBean;
import com.torsarix.nui.yhsuper.bean.RegisterNumberBean;
import com.galtenor.kxqp.info.AppInfo;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册和忘记密码的activity
 */
public class RegisterAndForgetActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    /**
     * 输入手机号码
     */
    private EditText accountInput;
    /**
     * 删除手机号码按钮
     */
    private ImageView clearAccountButton;
    /**
     * 输入验证码
     */
    private EditText smsCodeInput;
    /**
     * 获取短信验证码
     */
    private TextView getCodeView;
    /**
     * 输入密码
     */
    private EditText passwordInput;
    /**
     * 密码是否明文显示按钮
     */
    private ImageView pwdVisibilityButton;
    /**
     * 立即注册按钮
     */
    private Button registerButton;
    /**
     * 用户协议 TextView
     */
    private TextView agreementText;
    /**
     * Shows only after initData makes it visible; clicking it finishes the activity.
     */
    private ImageView backButton;
    /**
     * Created lazily by showProgressDialog and reused afterwards; stays null until the first
     * submit reaches the public-key request.
     */
    private ProgressDialog progressDialog;

    private LinearLayout agreementLayout;
    /**
     * 勾选服务协议
     */
    private CheckBox protocolCheckBox;

    /**
     * Opened in createView. Holds one "MSG_CODE_<phone>" and one "MSG_TIME_<phone>" entry per
     * number; the code-request callback writes them and submitForm reads them.
     */
    private SharedPreferences preferences;
    // 发送验证码后 60s 倒计时，防止重复点击
    private int countdown = 60;

    /**
     * 短信回调接口
     */
    EventHandler smsEventHandler = new EventHandler() {
        // Called by SMSSDK for each SDK event; registered in initData and unregistered in
        // onDestroy.
        @Override
        public void afterEvent(int event, int result, Object data) {
            // A result of -1 is the branch this code treats as completion. Only event 2 leads to a
            // toast there; event 3 is accepted silently and every other event is ignored.
            if( result == -1) {
                //回调完成
                if( event == 3 ) {
                } else if( event == 2 ) {
                    ToastUtil.show(context, "发送验证码成功");
                }
            } else {
                //回调错误
                Throwable throwable = (Throwable) data;
                // On the error path, data is cast to Throwable without a type check.
                throwable.printStackTrace();
                // Only result 0 goes on to parse the error text; any other non-(-1) result just
                // prints the stack trace.
                if(result == 0) {
                    String msg = throwable.getMessage();
                    LogUtil.debug("RegAndForgetActivity", "afterEvent: msg = " + msg);
                    // A null or empty message leaves nothing to parse, so the method returns
                    // without a toast.
                    if(msg == null || TextUtils.isEmpty(msg)) {
                        return;
                    }
                    try {
                        // The exception message is read as JSON and only its "code" field is used.
                        // Codes without a case reach default and show nothing.
                        int errorCode = GsonUtil.fromJson(msg, ErrorResponse.class).getCode();
                        switch (errorCode) {
                            case 462:
                                ToastUtil.show(context, "每分钟发送短信的数量超过限制");
                                break;
                            case 463:
                                ToastUtil.show(context, "手机号码每天发送次数超限");
                                break;
                            case 464:
                                ToastUtil.show(context, "每台手机每天发送次数超限");
                                break;
                            case 465:
                                ToastUtil.show(context, "");
                                break;
                            case 472:
                                ToastUtil.show(context, "客户端请求发送短信验证过于频繁");
                                break;
                            case 477:
                                ToastUtil.show(context, "当前手机号发送短信的数量超过限额");
                                break;
                            case 478:
                                ToastUtil.show(context, "当前手机号发送超过限额");
                                break;
                            case 500:
                                ToastUtil.show(context, "");
                                break;
                            case 400:
                                ToastUtil.show(context, "客户端请求不能被识别");
                                break;
                            case 600:
                                ToastUtil.show(context, "");
                                break;
                            case 601:
                                ToastUtil.show(context, "短信发送受限");
                                break;
                            default:
                                break;
                        }

                    } catch (Exception e) {
                        // A message that is not valid JSON is only printed, so the user sees no
                        // toast.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is bound to the main looper, which outlives the activity. Removing pending
        // what==0 messages stops the countdown from rescheduling itself and writing to views after
        // destroy.
        countdownHandler.removeMessages(0);
        if (smsEventHandler != null) {
            // Pairs with registerEventHandler in initData, so the SDK stops calling back into a
            // destroyed activity.
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
    }

    /**
     * 错误信息格式
     */
    private class ErrorResponse{
        /**
         * Filled by Gson from the "code" field of the SDK error JSON.
         */
        private int code;

        public int getCode() {return code;}
    }

    /**
     * 页面类型：注册， 忘记密码
     */
    public enum PageMode {
        /**
         * FORGER is the password-reset mode. The extra string "FORGET" maps to it in initData.
         */
        REGISTER, FORGER
    }

    /**
     * 页面类型
     */
    private PageMode pageMode;

    @Override
    protected View createView() {
        // Opened here so the preferences field exists before any click handler reads or writes
        // codes.
        preferences = context.getSharedPreferences("MSG_INDENTIFY_CODE", MODE_PRIVATE);
        return LayoutInflater.from(context).inflate(R.layout.activity_register_and_forget, null);
    }

    @Override
    protected void initViews() {
        // The title and back button are looked up inside the toolbar view, not on the whole
        // layout.
        RelativeLayout toolbar = findViewById(R.id.tool_bar);
        titleView = toolbar.findViewById(R.id.tv_toolbar);
        backButton = toolbar.findViewById(R.id.iv_back);

        accountInput = findViewById(R.id.et_register_account_number);
        clearAccountButton = findViewById(R.id.iv_clean_account_number_register);

        smsCodeInput = findViewById(R.id.et_register_smscode);
        getCodeView = findViewById(R.id.tv_get_code);

        passwordInput = findViewById(R.id.et_register_pwd);
        pwdVisibilityButton = findViewById(R.id.iv_visibility_pwd);

        registerButton = findViewById(R.id.bt_now_register);

        agreementText = findViewById(R.id.tv_user_agreement);
        agreementLayout = findViewById(R.id.ll_user_agreement);

        protocolCheckBox = findViewById(R.id.check_box_protocol);

        // The protocol note gets three clickable ranges, one each for the user agreement, privacy
        // policy and summary words.
        String proString = context.getString(R.string.protocol_note);
        SpannableString string = new SpannableString(proString);

        int color = getResources().getColor(R.color.app_toolbar);

        ClickableSpan policeSpan = AgreementSpans.createPrivacySpan(context,true, color);
        ClickableSpan proSpan = AgreementSpans.createProtocolSpan(context,true, color);
        String userProWord = getString(R.string.user_protocol_2);

        // Each keyword must appear in protocol_note. If it is missing, indexOf returns -1 and
        // setSpan rejects the negative start with an exception.
        int proPosition = proString.indexOf(userProWord);
        string.setSpan(proSpan, proPosition, proPosition+userProWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String policeWord = getString(R.string.privacy_police);
        int policePosition = proString.indexOf(policeWord);
        string.setSpan(policeSpan, policePosition, policePosition+policeWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan summarySpan = AgreementSpans.createSummarySpan(context,true, color);
        String summaryWord = getString(R.string.summary);
        int summaryPosition = proString.indexOf(summaryWord);
        string.setSpan(summarySpan, summaryPosition, summaryPosition+summaryWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets taps reach the ClickableSpans; without it the spans
        // would only be styled text.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(string);
        agreementText.append("");
    }

    /**
     * 判断是否已经勾选用户协议
     * @return 如果尚未勾选服务协议（并已提示），返回true, 否则 false
     */
    public boolean blockIfProtocolUnchecked() {
        // Returns true only after showing the hint, so callers must stop their action when it is
        // true. A missing check box never blocks.
        if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
            LoginState.showProtocolHint(context, protocolCheckBox);
            return true;
        }
        return false;
    }
    @Override
    protected void initData() {
        // Registered before anything else here and released in onDestroy.
        SMSSDK.registerEventHandler(smsEventHandler);//注册短信回调

        Intent intent = getIntent();
        // The caller must supply "type" as "REGISTER" or "FORGET". getStringExtra returns null
        // when the extra is absent, and any other value only logs and leaves pageMode unset.
        String typeFlag = intent.getStringExtra("type");

        if( typeFlag.equals("REGISTER") ) {
            pageMode = PageMode.REGISTER;
        } else if( typeFlag.equals("FORGET") ) {
            pageMode = PageMode.FORGER;
        } else {
            Log.d("---", "-==-=");
        }

        /*根据从相应页面传过来的标题初始化 toolbar*/
        String title = intent.getStringExtra("title");
        // The title is optional; without it the toolbar keeps its layout text.
        if(title != null) {
            titleView.setText(title);
        }

        // This switch needs pageMode to have been set above, because a switch on a null enum
        // throws.
        switch (pageMode) {
            case REGISTER:
                agreementLayout.setVisibility(View.VISIBLE);
                registerButton.setText("");
                break;
            case FORGER:
                agreementLayout.setVisibility(View.GONE);
                registerButton.setText("");
                break;
            default:
                break;
        }

        // Sent once per screen open. pageName() depends on pageMode, so this must come after the
        // type is parsed.
        new StatEventBuilder().setPageName(pageName()).setChannel(ChannelUtil.getChannel(this, getPackageName())).setVersion(SdkUtil.getSdkVersion(this)).send();
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        pwdVisibilityButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        /*监听手机号码输入框，当输入框不为空，调出删除按钮图标*/
        String mobile = accountInput.getText().toString().trim();
        // Sets the register button's starting state from whatever text the field already holds.
        // The watcher below keeps it in sync after that.
        if(!TextUtils.isEmpty(mobile)) {
            //注册按钮可以点击
            registerButton.setClickable(true);
            registerButton.setBackgroundResource(R.drawable.bt_bg_white_radius_selected);
        } else {
            registerButton.setClickable(false);
            registerButton.setBackgroundResource(R.drawable.bt_bg_qianblue_radius3dp_nomal);
        }
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit toggles the clear button's visibility and the register button's
                // clickability together, based on whether the field is empty.
                if(!TextUtils.isEmpty(s.toString())) {
                    if(clearAccountButton != null && registerButton != null) {
                        clearAccountButton.setVisibility(View.VISIBLE);
                        registerButton.setClickable(true);
                        registerButton.setBackgroundResource(R.drawable.bt_bg_white_radius_selected);
                    }
                } else {
                    if(clearAccountButton != null && registerButton != null) {
                        clearAccountButton.setVisibility(View.GONE);
                        registerButton.setClickable(false);
                        registerButton.setBackgroundResource(R.drawable.bt_bg_qianblue_radius3dp_nomal);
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
        // Dispatch is by view id. agreementText is registered as a listener but has no case here,
        // so its taps only reach the link spans.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clean_account_number_register:
                accountInput.getText().clear();
                break;
            case R.id.tv_get_code:
                // reportPage does nothing outside register mode.
                reportPage("");

                // Checks run in this order: network, then non-empty number, then PhoneValidator
                // format; each failure shows its own toast and sends nothing.
                if (AppInfo.isNetworkAvailable(context)) {
                    String cellPhoneNumberString = accountInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(cellPhoneNumberString)) {
                        if (PhoneValidator.isPhoneNumber(cellPhoneNumberString)) {
                            //获取验证码
                            int smsType = 0;
                            // The SMS type sent to the server is 1 for register and 3 for reset.
                            // It stays 0 only if pageMode is neither.
                            switch (pageMode) {
                                case REGISTER:
                                    smsType = 1;
                                    break;
                                case FORGER:
                                    smsType = 3;
                                    break;
                                default:
                                    break;
                            }
                            LogUtil.debug("RegAndForgetActivity", "smsType = " + smsType);
                            // The request argument is a signed string built by SignUtil from the
                            // number, the SMS type and the context.
                            String returnSign = SignUtil.getInstance().buildSmsSign(cellPhoneNumberString, smsType, context);
                            // 调用接口，请求短信验证码
                            ApiClient.getService().getPhoneMsg(returnSign).enqueue(new Callback<PhoneMsgBean>() {
                                @Override
                                public void onResponse(Call<PhoneMsgBean> call, Response<PhoneMsgBean> response) {
                                    // HTTP success is checked first; the business result comes
                                    // from the body's own code field.
                                    if (response.isSuccessful()) {
                                        PhoneMsgBean phoneMsgBean = response.body();
                                        LogUtil.debug("RegAndForgetActivity", "phoneMsgBean = " + phoneMsgBean);

                                        if (phoneMsgBean == null ) {
                                            Log.d("RegAndForgetActivity", "3333333");
                                            ToastUtil.show(context, "");
                                            return;
                                        }
                                        switch (phoneMsgBean.getCode()) {
                                            // A 200 with an empty data code only logs, so nothing
                                            // is stored and a later submit for that number finds
                                            // no saved code.
                                            case 200:
                                                PhoneMsgBean.DataBean data = phoneMsgBean.getData();
                                                if (data != null) {
                                                    String code = data.getCode();
                                                    if (TextUtils.isEmpty(code)) {
                                                        Log.d("RegAndForgetActivity", "code is empty");;
                                                    }else {
                                                        ToastUtil.show(context, "验证码已发送");
                                                        // Both keys end in the trimmed phone number; for
                                                        // 13800000000 they are "MSG_CODE_13800000000" and
                                                        // "MSG_TIME_13800000000". A new request for the same
                                                        // number overwrites both, so only the latest code is
                                                        // accepted.
                                                        preferences.edit().putString("MSG_CODE_" + cellPhoneNumberString, code).apply();
                                                        preferences.edit().putLong("MSG_TIME_" + cellPhoneNumberString, System.currentTimeMillis()).apply();
                                                    }
                                                } else {
                                                    ToastUtil.show(context, "");
                                                    return;
                                                }
                                                break;
                                            case 1000:
                                                ToastUtil.show(context, "");
                                                break;
                                            case 1001:
                                                ToastUtil.show(context, "今日获取验证码次数已达上限");
                                                break;
                                            case 1002:
                                                ToastUtil.show(context, "当前手机号已被注册");
                                                break;
                                            case 1003:
                                                ToastUtil.show(context, "手机号未注册，请注册后使用");
                                                break;
                                            default:
                                                // Any unlisted code shows the server's error text as
                                                // is.
                                                ToastUtil.show(context, phoneMsgBean.getError());
                                                break;
                                        }
                                    } else {
                                        Log.d("RegAndForgetActivity",  "2222222");
                                        dismissProgressDialog();
                                        ToastUtil.show(context, "");
                                        return;
                                    }

                                }

                                @Override
                                public void onFailure(Call<PhoneMsgBean> call, Throwable t) {
                                    dismissProgressDialog();
                                    Log.d("RegAndForgetActivity", "onFailure " + t);
                                    ToastUtil.show(context, "");
                                }
                            });
                            // These steps run right after enqueueing, without waiting for the
                            // response. The code button is disabled and the countdown starts even
                            // if the request later fails.
                            getCodeView.setClickable(false);
                            smsCodeInput.setFocusable(true);
                            smsCodeInput.setFocusableInTouchMode(true);
                            smsCodeInput.requestFocus();
                            // The first message is handled at once, taking countdown from 60 to
                            // 59, and each later one is scheduled a second apart.
                            countdownHandler.sendEmptyMessage(0);
                        } else {
                            ToastUtil.show(context, "请输入正确的手机号码!");
                        }
                    } else {
                        ToastUtil.show(context, "手机号码不能为空");
                    }
                } else {
                    ToastUtil.show(context, "当前无网络连接");
                }
                break;
            case R.id.iv_visibility_pwd:
                togglePasswordVisibility();
                break;
            case R.id.bt_now_register:
                submitForm();

                break;
            default:
                break;
        }
    }

    /**
     * 校验输入并提交注册或重置密码
     */
    private void submitForm(){

        // Only registration requires the protocol check box; reset skips it.
        if(pageMode == PageMode.REGISTER) {
            if (blockIfProtocolUnchecked()) {
                return;
            }
        }

        // Nothing is reported for the reset page, since reportPage returns early there.
        reportPage(pageMode == PageMode.REGISTER ? "" : "");

        /*手机号码*/
        String account = accountInput.getText().toString().trim();
        /*短信验证码*/
        String code = smsCodeInput.getText().toString().trim();
        /*密码*/
        String pwd = passwordInput.getText().toString().trim();

        // Checks run in this order: number present, number format, code present, password present,
        // password rule, code age, code match. The first failure reports, toasts and returns.
        if (!TextUtils.isEmpty(account)) {
            if (!PhoneValidator.isPhoneNumber(account)) {
                reportResult(false, "手机号不正确");
                ToastUtil.show(context, "请输入正确的手机号码");
                return;
            }

            if (TextUtils.isEmpty(code)) {
                reportResult(false, "");
                ToastUtil.show(context, "验证码不能为空");
                return;
            }

            if (TextUtils.isEmpty(pwd)) {
                reportResult(false, "");
                ToastUtil.show(context, "密码不能为空");
                return;
            }

            // The password rule lives in SignUtil; the toast text comes from the password_group
            // string.
            if (!SignUtil.isValidPassword(pwd)) {
                reportResult(false, "密码格式不正确");
                ToastUtil.show(context, R.string.password_group);
                return;
            }

            // With no entry for this number, msgTime is 0 and the age check below is skipped. The
            // match check still fails, because the entered code is non-empty and the stored
            // default is not.
            String msgCode = preferences.getString("MSG_CODE_" + account, "");
            long msgTime = preferences.getLong("MSG_TIME_" + account, 0);
            long currentTime = System.currentTimeMillis();
            // Age is in whole minutes, truncated. A code sent 1,890,000 ms ago gives 31 and is
            // rejected; one sent 1,850,000 ms ago gives 30 and still passes, since the test is
            // strictly greater than 30.
            int diffTime = (int) ((currentTime - msgTime)/(60 * 1000));
            Log.d("RegAndForgetActivity", "diffTime = " + diffTime);
            if( diffTime > 30 && msgTime != 0 ) {
                reportResult(false, "");
                ToastUtil.show(context, "您输入的验证码已过期，请重新获取验证码！");
                return;
            }
            // An exact, case-sensitive string match against the saved code, after trimming the
            // input.
            if(!TextUtils.equals(code, msgCode)) {
                reportResult(false, "");
                ToastUtil.show(context, "");
                return;
            }

            //公钥加密密码
            getPublicKeyAndRequestRegister(account, pwd);

        } else {
            reportResult(false, "");
            ToastUtil.show(context, "手机号码不能为空");
        }
    }

    private void reportResult(boolean result, String reason) {
        // Result reporting is register-only. A null reason becomes an empty string before being
        // passed on.
        if(pageMode != PageMode.REGISTER) {
            return;
        }
        if( reason == null) {
            reason = "";
        }
        ReportUtil.report(result, "", reason);
    }

    private void reportPage(String eventType) {
        // Page events are register-only, like reportResult.
        if( pageMode != PageMode.REGISTER ) {
            return;
        }
        ReportUtil.reportPage(pageName(), eventType);
    }

    /**
     * 获取公钥并加密
     * @param account 手机号码
     * @param pwd     注册密码
     */
    private void getPublicKeyAndRequestRegister(String account, String pwd) {
        LogUtil.debug("RegAndForgetActivity", "getPublicKeyAfterRegister: "+account);
        // The dialog opened here is dismissed on every failure path below and by both final
        // requests, whether they succeed or fail.
        showProgressDialog();
        ApiClient.getService().gainConfigToLogin().enqueue(new Callback<LoginConfigBean>() {
            @Override
            public void onResponse(Call<LoginConfigBean> call, Response<LoginConfigBean> response) {
                if(response.isSuccessful()) {
                    LoginConfigBean configBean = response.body();
                    if(configBean != null) {
                        // A non-null body is assumed to carry non-null data.
                        String publicKey = configBean.getData().getPublic_key();
                        //密码加密
                        String password = RsaUtil.encrypt(pwd, publicKey);

                        // Both requests send only the encrypted password. The plain one is passed
                        // along only to return it to the caller.
                        switch (pageMode) {
                            case REGISTER:
                                requestRegister(account, pwd, password);
                                break;
                            case FORGER:
                                requestForgetPassword(account, pwd, password);
                                break;
                            default:
                                break;
                        }

                    } else {
                        reportResult(false, "");
                        dismissProgressDialog();
                        ToastUtil.show(context, "");
                    }
                } else {
                    reportResult(false, "");
                    dismissProgressDialog();
                    ToastUtil.show(context, "");
                }

            }

            @Override
            public void onFailure(Call<LoginConfigBean> call, Throwable t) {
                reportResult(false, "");
                dismissProgressDialog();
                ToastUtil.show(context, "");
            }
        });
    }

    /**
     * 忘记密码
     * @param account 账户(手机号码)
     * @param pwd     密码
     * @param password 经过公钥加密好的密码
     */
    private void requestForgetPassword(String account, String pwd, String password) {
        LogUtil.debug("RegAndForgetActivity", "forgetPwd: ");
        // The account, the encrypted password and a constant 1 are sent.
        ApiClient.getService().forgetPwd(account, password, 1).enqueue(new Callback<RegisterNumberBean>() {
            @Override
            public void onResponse(Call<RegisterNumberBean> call, Response<RegisterNumberBean> response) {
                if(response.isSuccessful()) {
                    RegisterNumberBean registerNumberBean = response.body();
                    if(registerNumberBean != null) {
                        LogUtil.debug("RegAndForgetActivity", "onResponse: " + registerNumberBean);
                        // On 200 the account and plain password are put in the result intent with
                        // RESULT_OK, then the activity finishes, so the caller receives them in
                        // onActivityResult.
                        if(registerNumberBean.getCode() == 200) {
                            ToastUtil.show(context, "");
                            dismissProgressDialog();
                            Intent intent = new Intent();
                            intent.putExtra("account", account);
                            intent.putExtra("", pwd);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            // A non-200 code keeps the screen open and shows the server's error
                            // text.
                            dismissProgressDialog();
                            ToastUtil.show(context, registerNumberBean.getError());
                        }
                    } else {
                        dismissProgressDialog();
                        ToastUtil.show(context, "");
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtil.show(context, "");
                }
            }

            @Override
            public void onFailure(Call<RegisterNumberBean> call, Throwable t) {
                dismissProgressDialog();
                ToastUtil.show(context, "");
            }
        });
    }

    /**
     * 注册
     * @param account 账户（手机号码）
     * @param pwd     密码
     * @param password 公钥加密的密码
     */
    private void requestRegister(String account, String pwd, String password) {
        // Same flow as requestForgetPassword, plus analytics results for each outcome.
        ApiClient.getService().registerNumber(account, password, 1).enqueue(new Callback<RegisterNumberBean>() {
            @Override
            public void onResponse(Call<RegisterNumberBean> call, Response<RegisterNumberBean> response) {
                if(response.isSuccessful()) {
                    RegisterNumberBean registerNumberBean = response.body();
                    if(registerNumberBean != null) {
                        if(registerNumberBean.getCode() == 200){
                            reportResult(true, "");
                            // Even on success, the toast text is the body's error field.
                            ToastUtil.show(context, registerNumberBean.getError());
                            dismissProgressDialog();
                            Intent intent = new Intent();
                            intent.putExtra("account", account);
                            intent.putExtra("", pwd);
                            setResult(RESULT_OK, intent);

                            finish();
                        } else {
                            // The server's error text becomes the reported failure reason;
                            // reportResult turns null into an empty string.
                            reportResult(false, registerNumberBean.getError());
                            dismissProgressDialog();
                            ToastUtil.show(context, registerNumberBean.getError());
                        }
                    } else {
                        reportResult(false, "");
                        dismissProgressDialog();
                        ToastUtil.show(context, "");
                    }
                } else {
                    reportResult(false, "");
                    dismissProgressDialog();
                    ToastUtil.show(context, "");
                }
            }

            @Override
            public void onFailure(Call<RegisterNumberBean> call, Throwable t) {
                reportResult(false, "");
                dismissProgressDialog();
                ToastUtil.show(context, "");
            }
        });
    }

    /**
     * 密码是否明文显示
     */
    private boolean pwdShowFlag = false;
    /**
     * Switches between plain and masked display, changing the icon to match. pwdShowFlag records
     * the current state, and the selection is then set to the text length so the cursor ends at
     * the end.
     */
    private void togglePasswordVisibility() {
        if (pwdShowFlag == false) {
            pwdVisibilityButton.setImageResource(R.drawable.icon_pwd_visible);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdShowFlag = true;
        } else {
            pwdVisibilityButton.setImageResource(R.drawable.icon_pwd_invvisible);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdShowFlag = false;
        }

        // 光标移到末尾
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * The dialog is created on first use and reused after that; touches outside it do not cancel
     * it.
     */
    private void showProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在注册中。。。");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // The custom layout is applied after show() on every call, replacing the dialog's default
        // content view.
        progressDialog.setContentView(R.layout.progress_ly);
    }

    private void dismissProgressDialog(){
        // Safe to call before any dialog exists, which the code-request failure paths rely on.
        if( progressDialog != null ) {
            progressDialog.dismiss();
        }
    }

    /**
     * 发送倒计时
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is used, matching sendEmptyMessage(0) in onClick and the
            // self-scheduled messages below.
            if (msg.what == 0) {
                countdown--;
                // Starting from 60, the first message shows 59. After 59 more one-second steps
                // countdown reaches 0, so about 59 seconds after the tap the button re-enables and
                // the counter resets to 60 for the next request.
                if (countdown <= 0) {
                    getCodeView.setText("");
                    countdown = 60;
                    getCodeView.setClickable(true);
                    // Clears any extra pending countdown messages so a stray one cannot start a
                    // new count.
                    countdownHandler.removeMessages(0);;
                } else {
                    getCodeView.setText(countdown + "");
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public String getPageName() {
        // Delegates to pageName() so analytics and the base class use the same name.
        return pageName();
    }

    /**
     * Anything other than REGISTER, including a null pageMode, gives the reset-page name.
     */
    public String pageName() {
        return pageMode == PageMode.REGISTER ?
                "用户注册页面" : "忘记密码页面";
    }
}
