/*
 * Asks for a two-character answer for recovering the gesture password. The answer is saved under
 * SIGN_PWD_SAFE_NUM, then RESULT_OK is returned and the screen closes.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.common.PrefsStore;
import com.example.bytedancebi.BiReport;

/**
 * 手势密码安全问题
 */
public class SignPwdSafeQuestion extends BaseActivity {
    private TextView questionDescText;
    private EditText answerInput;
    private Button saveButton;

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_signpwd_safequestion, null);
    }

    @Override
    protected void initViews() {
        BiReport.builder().putKey("da_activity", getPageName()).putKey("da_ui_event_name", "onCreate").apply("da_ui_activity_event");
        setTitleBar("手势密码", true);
        answerInput = findViewById(R.id.et_safe_num);
        saveButton = findViewById(R.id.bt_save_safe_num);
        questionDescText = findViewById(R.id.tv_question_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder("请设置安全问题，用于找回手势密码");
        // Colors characters at indices 3 to 6 of the prompt (end index 7 is exclusive) in red.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4141")), 3, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        questionDescText.setText(builder);
        saveButton.setOnClickListener(view -> saveAnswer(view));
    }

    private void saveAnswer(View view) {
        String answer = answerInput.getText().toString().trim();
        // When LoginState.isValid rejects the answer, nothing happens and no message is shown.
        if (LoginState.isValid(answer)) {
            // The trimmed answer must be exactly 2 characters long. A 3-character answer gets the
            // toast and the screen stays open.
            if (answer.length() != 2) {
                showToast("请输入两位数字");
            } else {
                PrefsStore.putString(context, "SIGN_PWD_SAFE_NUM", answer);
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getPageName() {
        return "手势密码安全问题页面";
    }
}
