/*
 * Runs a four-digit numeric lock on a twelve-cell GridView keypad. The stored
 * "SPKEY_ISSETTING_SAFE_PWD" flag picks the mode: in setup mode the code is typed twice and the
 * two entries are compared, and in verify mode one entry is compared with "SPKEY_SAFE_LOCK_PWD".
 * The four selectedDigit TextViews both show the entry and act as the cursor: a key press fills
 * the first empty box and delete empties the last filled one. selectedNumbers and
 * selectedAgainNumbers hold the digits typed, and inSecondStage says which list setup is filling.
 * A matching setup either goes on to SafePhoneActivity or stores the code and opens
 * PrivSpacActivity; in revise mode it stores the code and turns the keypad into verify mode.
 */
package com.torsarix.nui.yhsuper.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.resource.R;
import com.cw.super_.core.common.BaseActivity;
import com.cw.super_.core.common.PrefsStore;
import com.example.bytedancebi.BiReport;

import java.util.ArrayList;

/**
 * 设置安全锁密码
 */
public class SafeLockActivity extends BaseActivity {
    private TextView tvToolbar, tvLockTip;
    private GridView mNumLockView;
    private ImageView ivBack;
    private TextView selectedDigit1;
    private TextView selectedDigit2;
    private TextView selectedDigit3;
    private TextView selectedDigit4;
    /**
     * Refreshed in getView on every cell bind, so a notifyDataSetChanged after storing a code
     * switches all click handlers to verify mode.
     */
    private boolean isSafePwdSet;//是否设置过安全密码

    /**
     * 第一次和第二次键入的密码
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();
    /**
     * Used only in setup's second stage; it is compared against selectedNumbers once it holds four
     * digits.
     */
    private ArrayList<String> selectedAgainNumbers = new ArrayList<>();

    private NumpadAdapter mAdapter;
    /**
     * Comes from the "revise" intent extra; when true, a matching setup stores the code in place
     * instead of leaving the screen.
     */
    private boolean isRevise;
    private Handler handler = new Handler();

    @Override
    protected View createView() {
        // Reports the page-open event under this page's name before the layout is inflated.
        BiReport.builder()
                .putKey("da_activity", getPageName())
                .putKey("da_ui_event_name", "onCreate")
                .apply("da_ui_activity_event");
        return LayoutInflater.from(context).inflate(R.layout.activity_safelock, null);

    }

    @Override
    protected void initViews() {
        tvToolbar = findViewById(R.id.tv_toolbar);
        ivBack = findViewById(R.id.iv_back);
        mNumLockView = findViewById(R.id.num_gridView);
        selectedDigit1 = findViewById(R.id.tv_select_num1);
        selectedDigit2 = findViewById(R.id.tv_select_num2);
        selectedDigit3 = findViewById(R.id.tv_select_num3);
        selectedDigit4 = findViewById(R.id.tv_select_num4);
        tvLockTip = findViewById(R.id.tv_pwdlock_disc);
    }

    @Override
    protected void initData() {
        isRevise = getIntent().getBooleanExtra("revise", false);
        this.isSafePwdSet = PrefsStore.getBoolean(context, "SPKEY_ISSETTING_SAFE_PWD");
        mAdapter = new NumpadAdapter();
        mNumLockView.setAdapter(mAdapter);
        tvToolbar.setText("应用锁");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Picks the prompt from the flag read on entry; the adapter's getView re-reads the same
        // key when cells bind.
        if (isSafePwdSet) {
            tvLockTip.setText("请输入安全锁密码解锁应用");
        } else {
            tvLockTip.setText("请设置安全锁和私密空间密码");
        }
    }

    @Override
    public String getPageName() {
        return "私密空间密码设置界面";
    }


    /**
     * Maps grid positions as follows: 0-8 show digits 1-9, 9 is the forgot-code cell, 10 is digit
     * 0 and 11 is delete. getItem and getItemId carry no data because each cell's behaviour comes
     * from its position alone.
     */
    private class NumpadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 12;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            isSafePwdSet = PrefsStore.getBoolean(context, "SPKEY_ISSETTING_SAFE_PWD");
            // This is true for positions 9 and 11 only; position 10 falls through to the digit
            // branch so that 0 sits between forgot and delete.
            if (position >= 9 && position != 10) {
                if (position == 9) {//忘记密码
                    itemView = LayoutInflater.from(context).inflate(R.layout.gridview_item_forget_pwd, null);
                    TextView tvForget = itemView.findViewById(R.id.tv_forget);
                    // Only the text is hidden, not the cell, so the cell still takes clicks; the
                    // check inside onClick covers that.
                    if (!isSafePwdSet){//没设置过密码
                        tvForget.setVisibility(View.GONE);
                    }else {//设置过密码
                        tvForget.setVisibility(View.VISIBLE);
                    }
                    tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//去走忘记密码流程
                            if (!isSafePwdSet) return;//没设置过密码,忘记密码已隐藏
                            Intent intent = new Intent(context, SafePhoneActivity.class);
                            intent.putExtra("title", "安全手机");
                            intent.putExtra("isSetting", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.gridview_deletenum_item, null);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteLastDigit();
                        }
                    });
                }
            } else {//0-9
                itemView = LayoutInflater.from(context).inflate(R.layout.gridview_number_lock_item, null);
                TextView numText = itemView.findViewById(R.id.tv_num);
                if (position < 9) {
                    // Turns position into a digit label, so position 0 shows "1" and position 8
                    // shows "9".
                    numText.setText((position + 1) + "");
                } else if (position == 10) {
                    numText.setText("0");
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the outer field at click time, so it follows the value from the
                        // most recent bind rather than the value when this cell was created.
                        if (!isSafePwdSet) {
                            handleSetupDigit(numText.getText().toString());
                        } else {
                            handleVerifyDigit(numText.getText().toString());
                        }
                    }


                });
            }
            return itemView;
        }
    }

    /**
     * False while the first entry is typed; it turns true after the fourth first-entry digit and
     * goes back to false after a mismatch or a revise save.
     */
    private boolean inSecondStage = false;

    /**
     * 删除最后一位输入
     */
    private void deleteLastDigit() {
        // Verify mode only fills selectedNumbers and leaves inSecondStage false, so deletion there
        // also takes this branch.
        if (!inSecondStage) {
            if (selectedNumbers.size() > 0) {
                selectedNumbers.remove(selectedNumbers.size() - 1);
                clearLastDigit();
            }
        } else {
            if (selectedAgainNumbers.size() > 0) {
                selectedAgainNumbers.remove(selectedAgainNumbers.size() - 1);
                clearLastDigit();
            }
        }
    }

    /**
     * Scans from box 4 down to box 1 and empties the rightmost filled box; if all four are empty,
     * it only logs.
     */
    private void clearLastDigit() {
        if (!TextUtils.isEmpty(selectedDigit4.getText().toString())) {
            selectedDigit4.setText("");
            selectedDigit4.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        } else if (!TextUtils.isEmpty(selectedDigit3.getText().toString())) {
            selectedDigit3.setText("");
            selectedDigit3.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        } else if (!TextUtils.isEmpty(selectedDigit2.getText().toString())) {
            selectedDigit2.setText("");
            selectedDigit2.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        } else if (!TextUtils.isEmpty(selectedDigit1.getText().toString())) {
            selectedDigit1.setText("");
            selectedDigit1.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        } else {
            Log.d("SafeLockActivity", "delete删除无效");
        }
    }

    /**
     * Walks the boxes left to right and puts the digit in the first empty one, appending it to the
     * list for the current stage. Example: typing 1, 2, 3, 4 in stage one fills the boxes, and on
     * the fourth digit the boxes are cleared and stage two begins; typing 1, 2, 3, 4 again gives
     * "1234" for both entries, which is a match.
     */
    private void handleSetupDigit(String text) {
        if (TextUtils.isEmpty(selectedDigit1.getText().toString())) {
            selectedDigit1.setText(text);
            selectedDigit1.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            if (!inSecondStage) {
                selectedNumbers.add(text);
            } else {
                selectedAgainNumbers.add(text);
            }
        } else if (TextUtils.isEmpty(selectedDigit2.getText().toString())) {
            selectedDigit2.setText(text);
            selectedDigit2.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            if (!inSecondStage) {
                selectedNumbers.add(text);
            } else {
                selectedAgainNumbers.add(text);
            }
        } else if (TextUtils.isEmpty(selectedDigit3.getText().toString())) {
            selectedDigit3.setText(text);
            selectedDigit3.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            if (!inSecondStage) {
                selectedNumbers.add(text);
            } else {
                selectedAgainNumbers.add(text);
            }
        } else if (TextUtils.isEmpty(selectedDigit4.getText().toString())) {
            selectedDigit4.setText(text);
            selectedDigit4.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            if (!inSecondStage) {
                selectedNumbers.add(text);
                tvLockTip.setText("请再次输入安全锁和私密空间密码");
                // Only the boxes are cleared; selectedNumbers keeps the first entry for the
                // comparison at the end of stage two.
                resetDigits();
                inSecondStage = true;
            } else {
                selectedAgainNumbers.add(text);
                // Joins the digit lists in typing order into strings for the comparison, for
                // example ["1","2","3","4"] becomes "1234".
                StringBuffer first = new StringBuffer();
                for (int i = 0; i < selectedNumbers.size(); i++) {
                    first.append(selectedNumbers.get(i));
                }
                StringBuffer second = new StringBuffer();
                for (int i = 0; i < selectedAgainNumbers.size(); i++) {
                    second.append(selectedAgainNumbers.get(i));
                }
                if (TextUtils.equals(first.toString(), second.toString())) {//两次一致,存储密码
                    if (!isRevise) {//普通设置流程
                        // With no phone stored yet, the code is not saved here; it goes to
                        // SafePhoneActivity as the "pwd" extra and this screen closes.
                        if (TextUtils.isEmpty(PrefsStore.getString(context, "SPKEY_SAFE_LOCK_PHONENUM"))) {//还没有验证手机号码
                            Log.d("SafeLockActivity", "两次相同");
                            Intent intent = new Intent(context, SafePhoneActivity.class);
                            intent.putExtra("title", "安全手机");
                            intent.putExtra("isSetting", false);
                            intent.putExtra("pwd", first.toString());
                            startActivity(intent);
                            finish();
                        } else {//验证手机号码后过来的
                            PrefsStore.putString(context, "SPKEY_SAFE_LOCK_PWD", first.toString());
                            PrefsStore.putBoolean(context, "SPKEY_ISSETTING_SAFE_PWD", true);
                            startActivity(new Intent(context, PrivSpacActivity.class));
                            showToast("设置成功");
                            finish();
                        }
                    } else {//修改密码流程
                        // Stores the code, clears both lists and the stage, then rebinds the
                        // cells; the rebind re-reads the now-true flag, so the next entries are
                        // verified and the forgot cell shows.
                        PrefsStore.putString(context, "SPKEY_SAFE_LOCK_PWD", first.toString());
                        PrefsStore.putBoolean(context, "SPKEY_ISSETTING_SAFE_PWD", true);
                        selectedNumbers.clear();
                        selectedAgainNumbers.clear();
                        inSecondStage = false;
                        resetDigits();
                        tvLockTip.setText("修改完成,输入新密码打开私密空间");
                        mAdapter.notifyDataSetChanged();
                    }
                } else {//两次不一致,清空重置
                    // On a mismatch both entries are dropped and setup restarts from stage one.
                    tvLockTip.setText("两次密码不一致,请重新输入");
                    selectedNumbers.clear();
                    selectedAgainNumbers.clear();
                    inSecondStage = false;
                    resetDigits();
                }
            }
        }
    }


    /**
     * Fills boxes the same way as setup but uses only selectedNumbers. Example: with "1234"
     * stored, typing 1, 2, 4, 3 gives "1243", which fails, so the toast shows and the boxes and
     * list are cleared for another try.
     */
    private void handleVerifyDigit(String text) {
        if (TextUtils.isEmpty(selectedDigit1.getText().toString())) {
            selectedDigit1.setText(text);
            selectedDigit1.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            selectedNumbers.add(text);
        } else if (TextUtils.isEmpty(selectedDigit2.getText().toString())) {
            selectedDigit2.setText(text);
            selectedDigit2.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            selectedNumbers.add(text);
        } else if (TextUtils.isEmpty(selectedDigit3.getText().toString())) {
            selectedDigit3.setText(text);
            selectedDigit3.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            selectedNumbers.add(text);
        } else if (TextUtils.isEmpty(selectedDigit4.getText().toString())) {
            selectedDigit4.setText(text);
            selectedDigit4.setBackgroundResource(R.drawable.item_blue_numpwd_select);
            selectedNumbers.add(text);
            StringBuffer first = new StringBuffer();
            for (int i = 0; i < selectedNumbers.size(); i++) {
                first.append(selectedNumbers.get(i));
            }
            String safeLockPwd = PrefsStore.getString(context, "SPKEY_SAFE_LOCK_PWD");
            // A stored value that is missing (null) never equals the four-digit string, so in that
            // case verification always fails.
            if (TextUtils.equals(first.toString(), safeLockPwd)) {
                startActivity(new Intent(context, PrivSpacActivity.class));
                finish();
            } else {
                showToast("密码错误,请重新输入");
                tvLockTip.setText("密码错误,请重新输入");
                first.setLength(0);
                selectedNumbers.clear();
                resetDigits();
            }
        }
    }

    /**
     * Resets only the display; callers that need the digit lists emptied clear them themselves,
     * and the first setup stage relies on this to keep its list.
     */
    private void resetDigits() {
        selectedDigit1.setText("");
        selectedDigit2.setText("");
        selectedDigit3.setText("");
        selectedDigit4.setText("");

        selectedDigit1.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        selectedDigit2.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        selectedDigit3.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);
        selectedDigit4.setBackgroundResource(R.drawable.griditem_numloac_bg_selector);

    }
}
