/*
 * Collects feedback text and posts it as the JSON object {"content": ...} to the server's feedback
 * endpoint through OkNetUtil. The send button stays disabled while a request is pending and is
 * enabled again only on failure; a response whose code is 200 shows a toast and closes the screen.
 */
package com.cw.super_.support;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.OkNetUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 意见反馈：填写内容，提交到服务器
 */
public class FeedbackActivity extends BaseActivity {
    private EditText contentEdit;
    private Button sendButton;

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.activity_feedback, null);
    }

    @Override
    protected void initViews() {
        setTitleBar("意见反馈", true);
        contentEdit = findViewById(R.id.et_feedback);
        sendButton = findViewById(R.id.bt_feedback_send);
        sendButton.setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming makes whitespace-only input count as empty, so it is refused before any
        // request.
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            showToast("请输入反馈内容");
            return;
        }
        // Disabling stops a second tap from sending a duplicate while the first request is
        // pending.
        sendButton.setEnabled(false);
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        OkNetUtil.getInstance().request(CommonData.multiOpenServerHostUrlSsl + "feedback", body.toString(), new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String response) {
                if (JsonParser.parseString(response).getAsJsonObject().get("code").getAsInt() == 200) {
                    showToast("提交成功，感谢您的反馈");
                    finish();
                } else {
                    // A non-200 code takes the same failure path, enabling the button again so the
                    // user can retry.
                    onFailed(response);
                }
            }

            @Override
            public void onFailed(String info) {
                sendButton.setEnabled(true);
                showToast("提交失败，请稍后重试");
            }
        });
    }

    @Override
    public String getPageName() {
        return "意见反馈";
    }
}
