/*
 * Lets a member swap the launcher icon for a calculator alias and back again. onLoadData reads
 * whether the alias component is explicitly enabled and sets canTransform, the button text, the
 * description and the images to match. While canTransform is true, a member is sent to
 * CounterTwoActivity with request 100, and a successful result shows a confirmation and reloads; a
 * non-member sees the membership dialog instead. While it is false, the calculator icon is
 * disabled, and five seconds later the stored password and member status are cleared, the app icon
 * is re-enabled and canTransform goes back to true.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.selrinor.da.nui.stats.event.tracking.EventTracker;
import com.selrinor.da.nui.stats.event.tracking.TrackedClickListener;
import com.cw.super_.app.common.AppIconSwitcher;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.DialogFactory;
import com.cw.super_.app.common.LoginState;
import com.cw.super_.core.common.PrefsStore;
import com.example.bytedancebi.BiReport;
import com.example.bytedancebi.PageReportable;

public class AppChangeExplainActivity extends BaseActivity implements PageReportable {
    private Button btAppChange;
    private TextView tvAppChangeDsic;
    private ImageView ivChangeOrientation;
    private ImageView ivAppChangeDsic;
    /**
     * True while the calculator alias is not explicitly enabled. onLoadData sets it to false, and
     * restoreAppIcon sets it back to true.
     */
    private boolean canTransform = true;

    @Override
    protected View createView() {
        // Reports the open event before inflating, so it fires before any view is bound.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        return LayoutInflater.from(context).inflate(R.layout.activity_appchange_explain, null);
    }

    @Override
    protected void initViews() {
        TextView tvToolbarTitle = findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText("应用变身");
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(v -> onBackClick(v));
        btAppChange = findViewById(R.id.bt_appchange);
        tvAppChangeDsic = findViewById(R.id.tv_appchange_disc);
        ivChangeOrientation = findViewById(R.id.iv_change_orientation);
        ivAppChangeDsic = findViewById(R.id.iv_appchange_disc);
        // The tracking label is chosen once here from canTransform as it stands when initViews
        // runs, and later changes do not update it. The click body, by contrast, reads the field
        // fresh on every tap.
        btAppChange.setOnClickListener(new TrackedClickListener(canTransform ? "变身为计算器" : "关闭变身") {
            @Override
            public void onTrackedClick(View v) {
                if (canTransform) {
                    if (LoginState.isMember()) {
                        Intent intent = new Intent(context,CounterTwoActivity.class);
                        intent.putExtra("setPwd",true);
                        // Request code 100 must match the check in onActivityResult; the setPwd
                        // extra is passed as true.
                        startActivityForResult(intent,100);
                    } else {
                        showMemberDialog();
                    }

                } else {
                    AppIconSwitcher.disableCalculatorIcon(context);
                    // Waits 5000 ms after disabling the alias before restoring. The Handler uses
                    // the clicking thread's looper, and the callback still goes through
                    // runOnUiThread before it touches any view.
                    new Handler().postDelayed(() -> postToUi(), 5000);
                }
            }

            private void postToUi() {
                runOnUiThread(() -> restoreAppIcon());
            }

            private void restoreAppIcon() {
                /**
                 *关闭变身之后，重置密码，回到非会员状态。
                 */
                PrefsStore.putString(context, "SPKEY_COUNTER_PWD", "");
                // Clears the value stored under SPKEY_COUNTER_PWD to an empty string and sets the
                // member status to false.
                LoginState.setMemberStatus(context, false);
                // This runs while the alias is still disabled, so the screen shows the "变身为计算器"
                // state. onLoadData never sets canTransform to true, which is why the last line here
                // does.
                onLoadData();
                AppIconSwitcher.enableAppIcon();
                showToast("已变回超级双开助手");
                canTransform = true;
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initData() {
        onLoadData();
    }

    protected void onLoadData() {
        // Reads the explicitly stored state of the calculator alias. Only ENABLED counts, so the
        // default state falls into the else branch.
        ComponentName cn = new ComponentName(getBaseContext(), LoginState.CALCULATOR_ALIAS_CLASS);
        int state = context.getPackageManager().getComponentEnabledSetting(cn);
        if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            canTransform = false;
            btAppChange.setText("关闭变身");
            tvAppChangeDsic.setText("还原超级双开助手桌面图标\n计算器图标将变回超级双开助手");
            ivAppChangeDsic.setImageResource(R.drawable.img_appchangeicon_discimg2);
            ivChangeOrientation.setImageResource(R.drawable.icon_app_change_img_left);
            btAppChange.setBackgroundResource(R.drawable.bt_bg_note_delete);
        } else {
            btAppChange.setText("变身为计算器");
            tvAppChangeDsic.setText("将超级双开助手桌面图标变为计算器\n隐藏入口，保护隐私。");
            ivAppChangeDsic.setImageResource(R.drawable.img_appchangeicon_discimg);
            ivChangeOrientation.setImageResource(R.drawable.icon_app_change_img_right);
            btAppChange.setBackgroundResource(R.drawable.bt_bg_blue_radius3dp_pressed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for request 100; any other result or request code does nothing
        // here.
        if (resultCode == RESULT_OK && requestCode == 100) {
            showResultDialog("变身计算器成功", "超级双开助手的桌面图标\n已变为计算器。\n 变身若有延时，请稍作等候。");
            onLoadData();
        }
    }

    private void showMemberDialog() {
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view);
        // Logs the membership-dialog event before filling in the dialog. Both buttons dismiss it
        // and are tracked under the same dialog label, and only the confirm button opens the
        // membership page.
        EventTracker.logEvent(context, "开通会员弹窗");
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).setText("应用变身需开通会员即可享用，\n现在开通有优惠哦");
        TextView tvCancel = dialog.findViewById(R.id.tv_basic_dialog_cancel);
        TextView tvOk = dialog.findViewById(R.id.tv_basic_dialog_ok);
        tvCancel.setText("残忍拒绝");
        tvOk.setText("去开通");
        tvCancel.setOnClickListener(new TrackedClickListener("残忍拒绝", "开通会员弹窗") {
            @Override
            public void onTrackedClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new TrackedClickListener("去开通", "开通会员弹窗") {
            @Override
            public void onTrackedClick(View v) {
                dialog.dismiss();
                LoginState.openMembership(context);
            }
        });
        dialog.show();
    }

    private void showResultDialog(String title, String desc) {
        // Single-button variant: the caller supplies the title and description, and the only
        // button just dismisses the dialog.
        AlertDialog dialog = DialogFactory.createDialog(context, R.layout.dialog_basic_view_singlebutton);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_desc)).setText(desc);
        ((TextView) dialog.findViewById(R.id.tv_basic_dialog_ok)).setText("我知道了");
        dialog.findViewById(R.id.tv_basic_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public String getPageName() {
        // Sent as da_activity in the open event reported from createView.
        return "应用变身";
    }
}
