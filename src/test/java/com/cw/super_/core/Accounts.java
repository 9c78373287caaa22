/*
 * Creates and signs in accounts on the backend through ApiClient's service. Every call first
 * fetches the public key and encrypts the password with RsaUtil, so nothing depends on a key kept
 * between calls.
 */
package com.cw.super_.core;

import com.cw.super_.common.base.ApiClient;
import com.cw.super_.common.base.RsaUtil;
import com.torsarix.nui.yhsuper.bean.PwdLoginBean;

import java.io.IOException;
import java.util.Random;

/** Test helpers: accounts on the backend stand-in. */
public final class Accounts {
    private static final Random RANDOM = new Random();

    public static String newPhone() {
        // Pads a random number from 0 to 99999999 to eight digits after "139". For example, 42
        // becomes "13900000042", which is always 11 digits.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    private static String encrypt(String pwd) throws IOException {
        return RsaUtil.encrypt(pwd, ApiClient.getService().gainConfigToLogin().execute().body().getData().getPublic_key());
    }

    public static void register(String phone, String pwd) throws IOException {
        // The reply is not read, so a refused registration only shows up when a later sign-in
        // returns null.
        ApiClient.getService().registerNumber(phone, encrypt(pwd), 1).execute();
    }

    /** The user the stand-in signs in with this password, null when it refuses. */
    public static PwdLoginBean.DataBean signIn(String phone, String pwd) throws IOException {
        PwdLoginBean bean = ApiClient.getService().pwdLogin(phone, encrypt(pwd), 1).execute().body();
        return bean.getCode() == 200 ? bean.getData() : null;
    }
}
