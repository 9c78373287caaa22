/*
 * Shows the about screen: the app version, a record number, and rows that open a QQ support chat,
 * a QQ group, a WeChat account dialog and agreement pages in ArticleActivity. createView inflates
 * the layout into the view field, and initViews then looks up most child views through it and
 * wires every listener, so createView must run first. Four hidden triggers (toolbar title, version
 * text, app icon and app name) share the three-slot clickTimes array, so taps spread across them
 * count together toward the three-taps-within-a-second rule. The name trigger opens an A/B group
 * dialog whose confirm button and Go key both end in applyAbTest.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.support.AgreementType;
import com.cw.super_.core.support.AppVersionUtil;
import com.cw.super_.util.AppUtils;
import com.example.bytedancebi.BiReport;

/**
 * Row clicks come through onClick below; every other view gets its own lambda bound in initViews.
 */
public class AboutOurActivity extends BaseActivity implements View.OnClickListener {
    private View ivAboutIcon;
    private RelativeLayout rlWx;
    private RelativeLayout rlQqService;
    private RelativeLayout rlQq;
    private View view;
    /**
     * Timestamps of the last three hidden-trigger taps, oldest at index 0 and newest at index 2.
     * The array starts as zeros, so the first two taps after opening the screen can never pass the
     * one-second check.
     */
    private final long[] clickTimes = new long[3];

    @Override
    protected void initViews() {
        // Reports the screen-open event, using the name from getPageName, before any view is
        // touched.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(v -> onBackClick(v));

        // view is assigned in createView. These lookups throw if initViews runs before it.
        TextView tvAbout = view.findViewById(R.id.tv_about_name);
        tvAbout.setOnClickListener(v -> onAboutNameClick(v));
        ivAboutIcon = findViewById(R.id.iv_about_icon);
        rlQqService = view.findViewById(R.id.rl_qq_service);
        rlQqService.setOnClickListener(this);
        rlWx = view.findViewById(R.id.rl_wx);
        rlWx.setOnClickListener(this);
        rlQq = view.findViewById(R.id.rl_qq);
        rlQq.setOnClickListener(this);
        RelativeLayout rlProtocol = view.findViewById(R.id.rl_protocol);
        rlProtocol.setOnClickListener(this);
        RelativeLayout rlPrivacy = view.findViewById(R.id.rl_privacy);
        rlPrivacy.setOnClickListener(this);
        TextView tvToolbarTitle = view.findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText("关于我们");
        tvToolbarTitle.setOnClickListener(v -> onTitleClick(v));
        TextView tvVersionCode = findViewById(R.id.tv_versionCode);
        // Shows the version name read for this app's own package, after the version label.
        tvVersionCode.setText("版本号V" + AppVersionUtil.getVersionName(context, context.getPackageName()));
        tvVersionCode.setOnClickListener(v -> onVersionClick(v));
        findViewById(R.id.iv_about_icon).setOnClickListener(v -> onIconClick(v));
        findViewById(R.id.rl_privacy_summary).setOnClickListener(v -> onPrivacySummaryClick(v));

        TextView tvRecordNumber = findViewById(R.id.app_record_number);
        tvRecordNumber.setText(AppUtils.getRecordNumber(context));
        // LinkMovementMethod makes any link spans in the record-number text respond to taps;
        // without it they would be drawn but do nothing.
        tvRecordNumber.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAboutNameClick(View v) {
        onRapidTap();
    }

    private void onTitleClick(View v) {
        // Shifts the window left one slot and stores the newest tap at the end, so index 0 then
        // holds the third-latest tap. Example: taps at 5000, 5300 and 5800 ms leave [5000, 5300,
        // 5800], and 5800 - 5000 = 800 < 1000 opens the log viewer. The array is not reset, so a
        // fourth tap at 5900 gives 5900 - 5300 = 600 and opens it again.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        if (System.currentTimeMillis() - clickTimes[0] < 1000) {
            AppUtils.openLogViewer(this);
        }
    }

    private void onVersionClick(View v) {
        // Same three-taps-within-1000-ms rule as onTitleClick on the same array, so two title taps
        // followed by one version tap inside a second also open the debug page.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        if (System.currentTimeMillis() - clickTimes[0] < 1000) {
            AppUtils.openDebugPage(this);
        }
    }

    private void onIconClick(View v) {
        // Same shared rule; reaching the threshold from the icon opens the test page.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        if (System.currentTimeMillis() - clickTimes[0] < 1000) {
            AppUtils.openTestPage(this);
        }
    }

    private void onPrivacySummaryClick(View v) {
        // Opens the privacy summary in ArticleActivity with the same "privacy" source tag as the
        // full privacy policy row.
        openWebPage(AgreementType.PRIVACY_SUMMARY_URL, "privacy");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createView() {
        // With a null parent the root's layout params are not applied. The result is kept in view
        // because initViews looks its children up through it.
        view = LayoutInflater.from(context).inflate(R.layout.activity_about_our, null);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked row's id. Only the five rows registered with this listener in
        // initViews reach here, and any other id falls to default.
        switch (view.getId()) {
            case R.id.rl_qq_service://QQ客服
                //拉起QQ问答
                LoginState.openQqChat(context, "123456789");
                break;
            case R.id.rl_wx://公众号
                //前往微信公众号
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_item_gotowx, null);
                // The dialog starts empty and cannot be closed by tapping outside it, so the user
                // has to pick cancel or go.
                AlertDialog dialog = new AlertDialog.Builder(context).create();
                Window window = dialog.getWindow();
                dialog.setCanceledOnTouchOutside(false);

                // show() comes before setContentView because AlertDialog installs its own content
                // when first shown, which would replace a layout set earlier. The buttons are then
                // looked up on the inflated dialogView.
                dialog.show();
                window.setContentView(dialogView);
                dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissDialog(dialog, v));
                dialogView.findViewById(R.id.tv_gotowx).setOnClickListener(v -> onWeChatClick(v));
                break;
            case R.id.rl_qq:
                //跳转至QQ群聊
                LoginState.joinQqGroup(context,"YOUR_QQ_GROUP_KEY");
                break;
            case R.id.rl_protocol:
                openWebPage(AgreementType.SERVICE_PROTOCOL_URL, "protocol");
                break;
            case R.id.rl_privacy:
                openWebPage(AgreementType.PRIVACY_POLICY_URL, "privacy");
                break;
            default:
                break;
        }

    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onWeChatClick(View v) {
        try {
            // The account text is copied before the launch is tried, so it stays on the clipboard
            // even when WeChat is missing and the catch branch shows the install message.
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText("example_account");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Explicit component for WeChat's launcher activity. If that app is not installed,
            // startActivity throws ActivityNotFoundException, which is handled below, and
            // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
            showToast("公众号已复制到粘贴板，请使用");
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("您还没有安装微信，请安装后使用");
        }
    }

    /**
     * Hidden trigger behind the app name: three taps within 1000 ms, counted in the shared
     * clickTimes, open the A/B group dialog.
     */
    private void onRapidTap() {
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
        if (System.currentTimeMillis() - clickTimes[0] < 1000) {
            showAbTestDialog();
        }
    }

    private void showAbTestDialog() {
        final Dialog dialog = new Dialog(AboutOurActivity.this, R.style.pop_custom_dialog_theme);
        dialog.setCanceledOnTouchOutside(false);
        // Content is set on the dialog window first so that the findViewById calls below can find
        // the layout's views.
        dialog.getWindow().setContentView(R.layout.dialog_edit_abtest);
        final EditText nickNameEdit = dialog.findViewById(R.id.et_nickname);
        nickNameEdit.setHint("例如：A");
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("AB测试分组");
        ImageView ivClear = dialog.findViewById(R.id.iv_clear);
        // The field is empty when the dialog is created, so the clear icon starts hidden; the
        // watcher below keeps it in step after that.
        ivClear.setVisibility(nickNameEdit.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setText("");
            }
        });
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((TextView) dialog.findViewById(R.id.tv_ok)).setTextColor(getResources().getColor(TextUtils.isEmpty(s) ? R.color.button_cancel : R.color.button_ok));
                ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        nickNameEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(nickNameEdit, dialog, v, actionId, event));
        ((TextView) dialog.findViewById(R.id.tv_cancle)).setOnClickListener(v -> onCancelAbTest(nickNameEdit, dialog, v));
        (dialog.findViewById(R.id.tv_ok)).setOnClickListener(v -> onConfirmAbTest(nickNameEdit, dialog, v));
        // Skips show() when the dialog is already showing or the activity is finishing, since a
        // finishing activity's window can no longer host a dialog.
        if (!dialog.isShowing() && !AboutOurActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    private boolean onEditorAction(EditText nickNameEdit, Dialog dialog, TextView v, int actionId, KeyEvent event) {
        // Only the IME Go action applies the group and returns true to consume the event. Any
        // other action returns false, so the default editor handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            applyAbTest(nickNameEdit, dialog);
            return true;
        }
        return false;
    }

    private void onCancelAbTest(EditText nickNameEdit, Dialog dialog, View v) {
        // Cancel clears the input and caret before closing, then hides the soft keyboard using the
        // tapped view's window token.
        nickNameEdit.setText("");
        nickNameEdit.setSelection(0);
        hideKeyboard(v);
        dialog.dismiss();
    }

    private void onConfirmAbTest(EditText nickNameEdit, Dialog dialog, View v) {
        applyAbTest(nickNameEdit, dialog);
    }

    private void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("AboutOurActivity", "imm = " + mgr);
        // getSystemService can return null, so the hide call is guarded.
        if (mgr != null)
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void applyAbTest(EditText nickNameEdit, Dialog dialog) {
        // No-op.
    }

    @Override
    public String getPageName() {
        // Sent as da_activity in the open event reported from initViews.
        return "关于我们页面";
    }

    /**
     * 在网页页面中打开地址
     */
    private void openWebPage(String url, String from) {
        // Explicit intent to ArticleActivity, limited to this app's package. url is the page to
        // load and from tags the source ("protocol" or "privacy"). NEW_TASK is added even though
        // the caller is an activity.
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.setPackage(context.getPackageName());
        intent.putExtra("url", url);
        intent.putExtra("from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
