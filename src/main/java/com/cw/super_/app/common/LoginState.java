/*
 * Reads and writes sign-in and membership state through AccountPrefs, using the application
 * context from ContextProvider. It opens the login, membership and external chat screens through
 * one start helper that works from any context. continueLogin is held only in memory; it is
 * volatile so a write on one thread is seen by others, and it is false again after the process
 * restarts.
 */
package com.cw.super_.app.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.cw.super_.common.ToastUtil;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.core.LoginActivity;
import com.cw.super_.util.LogUtil;
import com.selrinor.da.nui.module.member.ui.BuyMemberActivity;
import com.zero.support.common.ContextProvider;

import java.io.File;

/**
 * Sign-in and membership state (both read from AccountPrefs) and small helpers around them.
 */
public class LoginState {
    /** The calculator launcher alias of the manifest. */
    public static final String CALCULATOR_ALIAS_CLASS = "com.android.app.resource.ui.CalculatorLauncher";

    private static volatile boolean continueLogin;

    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isLoggedIn() {
        return AccountPrefs.getInstance().isLoggedIn(ContextProvider.getContext());
    }

    public static void showLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /** True once a sign-in after a payment made signed out asked to continue the interrupted flow. */
    public static boolean isContinueLogin() {
        return continueLogin;
    }

    public static void setContinueLogin(boolean value) {
        continueLogin = value;
    }

    public static boolean isMember() {
        return AccountPrefs.getInstance().isPaid(ContextProvider.getContext());
    }

    public static void setMemberStatus(Context context, boolean member) {
        AccountPrefs.getInstance().setPaid(context, member);
    }

    public static void openMembership(Context context) {
        start(context, new Intent(context, BuyMemberActivity.class));
    }

    public static void showProtocolHint(Context context, CheckBox checkBox) {
        ToastUtil.show(context, "请先阅读并同意用户协议和隐私政策");
        // requestFocus only moves focus; the box stays unchecked.
        checkBox.requestFocus();
    }

    /** Where the custom icon made from this drawable is kept. */
    public static String getCustomIconPath(Context context, int resId) {
        // Only builds the path: one PNG per drawable id in the app's private files folder, and the
        // file may not exist yet.
        return new File(context.getFilesDir(), "custom_icon_" + resId + ".png").getAbsolutePath();
    }

    public static void openQqChat(Context context, String uin) {
        // uin goes into the URI unencoded, so it must already be valid URI text; with no app for
        // the scheme, start only logs.
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin)));
    }

    public static void joinQqGroup(Context context, String key) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("LoginState", "no activity for " + intent);
        }
    }
}
