/*
 * Keeps the signed-in user's uid, access token, phone and name, plus a paid flag, in the private
 * "account" preferences file behind a singleton. Being signed in means only that a non-empty
 * access token is stored. getRid and getUserInfo therefore hand out identity only while a token
 * exists. Writes use commit, so values are on disk before the next step runs.
 */
package com.cw.super_.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selrinor.da.nui.module.login.LoginGate;
import com.torsarix.nui.yhsuper.bean.NativeUserInfoBean;
import com.zero.support.common.ContextProvider;

/**
 * The one store of the signed-in user (uid, access token, phone, name) and of the paid flag.
 */
public class AccountPrefs {
    private static final String FILE = "account";
    private static final AccountPrefs INSTANCE = new AccountPrefs();

    public static AccountPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // A null context falls back to ContextProvider's context, so callers without one can still
        // reach the account.
        return (context != null ? context : ContextProvider.getContext())
                .getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Called by the sign-in screen on success; runs a pending LoginGate.login callback. */
    public void saveUser(Context context, String uid, String accessToken, String phone, String userName) {
        // commit writes synchronously before LoginGate is told, so a pending callback already sees
        // the new token and uid.
        prefs(context).edit().putString("uid", uid).putString("access_token", accessToken)
                .putString("phone", phone).putString("user_name", userName).commit();
        LoginGate.INSTANCE.onSignedIn();
    }

    public boolean isLoggedIn(Context context) {
        // A stored uid alone does not count. An empty or missing token means signed out.
        return !TextUtils.isEmpty(getAccessToken(context));
    }

    public String getUid(Context context) {
        return prefs(context).getString("uid", "");
    }

    /** The signed-in user's id, "" when signed out. */
    public String getRid(Context context) {
        // Example: uid "42" stored with an empty token returns "", not "42".
        return isLoggedIn(context) ? getUid(context) : "";
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    public String getPhone(Context context) {
        return prefs(context).getString("phone", "");
    }

    public String getUserName(Context context) {
        return prefs(context).getString("user_name", "");
    }

    public NativeUserInfoBean getUserInfo(Context context) {
        if (!isLoggedIn(context)) {
            // When signed out, this returns a bean of empty strings rather than null, so callers
            // need no null check.
            return new NativeUserInfoBean("", "", "");
        }
        return new NativeUserInfoBean(getUid(context), getUserName(context), getAccessToken(context));
    }

    public boolean isPaid(Context context) {
        return prefs(context).getBoolean("paid", false);
    }

    /** Written by the billing path alone. */
    public void setPaid(Context context, boolean paid) {
        // The write is a synchronous commit, so isPaid reads the new value straight after.
        prefs(context).edit().putBoolean("paid", paid).commit();
    }
}
