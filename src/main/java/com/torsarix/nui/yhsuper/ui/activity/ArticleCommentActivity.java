/*
 * Shows a comment list for one article id: createView inflates the layout into rootView, and
 * initViews, which reads rootView, builds a ListView with a comment header and a hidden load
 * footer, then reads the id and toolbar title from the intent. ArticleActivity starts it with the
 * "id" and "toolbar" extras, and the only click handled is back, which finishes.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.support.CommentAdapter;
import com.cw.super_.core.support.ServiceRegistry;
import com.cw.super_.core.support.UserInfoKeys;
import com.torsarix.nui.yhsuper.bean.ArticleMeCommentBean;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询评论列表
 */
public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener {

    private View headView;
    private View footView;
    private EditText commentInput;
    private Button commitButton;
    private ProgressDialog loadingDialog;
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    private View rootView;
    private String commentId;

    /**
     * Paging state: page and pageSize are kept as strings, starting at page "1" with 15 items per
     * page.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    List<ArticleMeCommentBean.DataBean> dataList = new ArrayList<>();
    private String page = "1";
    private String pageSize = "15";
    private NativeUserInfoBean userInfo;
    private String accessToken;
    private String toolbarTitle;

    @Override
    protected void initViews() {

        // The stored user info is read once, and its access token is copied into accessToken at
        // the end of initViews.
        userInfo = ServiceRegistry.getInstance().get(UserInfoKeys.USER_INFO, NativeUserInfoBean.class);

        footView = LayoutInflater.from(context).inflate(R.layout.listview_load_footview, null);
        headView = LayoutInflater.from(context).inflate(R.layout.listview_headitem_view, null);
        //进度
        loadingDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        //评论输入框
        commentInput = headView.findViewById(R.id.et_comment_content);
        commitButton = headView.findViewById(R.id.bt_commit_comment);
        commitButton.setOnClickListener(this);
        // The comment submit button is hidden, so the header shows only the input field.
        commitButton.setVisibility(View.GONE);
        //初始化listView
        commentListView = rootView.findViewById(R.id.lv_me_comment);
        // The header is added before setAdapter, which ListView needs on older platform versions.
        commentListView.addHeaderView(headView);
        // The footer is added as not selectable and kept hidden.
        commentListView.addFooterView(footView, null, false);
        footView.setVisibility(View.GONE);
        // The adapter starts with null data, so the list shows only the header until data is
        // supplied.
        commentAdapter = new CommentAdapter(context, null);
        commentListView.setAdapter(commentAdapter);
        //===========以下是上面的标题栏内容========
        TextView toolBarText = rootView.findViewById(R.id.tv_toolbar);
        ImageView back = rootView.findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        commentId = getIntent().getStringExtra("id");
        toolbarTitle = getIntent().getStringExtra("toolbar");
        toolBarText.setText(toolbarTitle);
        accessToken = userInfo.getAccessToken();
    }

    @Override
    protected void initData() {
    }

    private void closeActivity() {
        finish();
    }
    @Override
    protected View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_comment_article, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading = false;
    }

}
