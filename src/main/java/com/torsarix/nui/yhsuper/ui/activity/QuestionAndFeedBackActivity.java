/*
 * Help screen with three actions. The FAQ entry opens ArticleActivity at CommonData's SSL host
 * plus "vip/faq", feedback opens FeedbackActivity, and back finishes the screen. Creating the view
 * also reports an onCreate event for this page.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.support.FeedbackActivity;
import com.cw.super_.core.common.BaseActivity;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;
import com.galtenor.kxqp.util.CommonData;

public class QuestionAndFeedBackActivity extends BaseActivity  implements  View.OnClickListener, PageReportable {
    private TextView commonQuestionView;
    private TextView feedbackView;
    private TextView titleView;
    private ImageView backView;

    @Override
    protected View createView() {
        // getPageName supplies the page key, so the title text and the reported name stay the
        // same.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        return LayoutInflater.from(context).inflate(R.layout.activity_question_and_feedback, null);
    }

    @Override
    protected void initViews() {
        commonQuestionView = findViewById(R.id.tv_comm_question);
        feedbackView = findViewById(R.id.tv_feedback);
        titleView = findViewById(R.id.tv_toolbar);
        backView = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        commonQuestionView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        titleView.setText("问题与反馈");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_comm_question) {
            // The FAQ address is built by appending the path directly to the host string from
            // CommonData.
            ArticleActivity.start(context,  CommonData.multiOpenServerHostUrlSsl + "vip/faq");
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_feedback) {
            openFeedback();
        }
    }

    private void openFeedback() {
        startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public String getPageName() {
        return "问题与反馈";
    }
}
