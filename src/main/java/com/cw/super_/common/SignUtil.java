/*
 * Builds the SMS request parameter: one timestamp goes into both the JSON and the signed text, and
 * the sign is the lowercase hex MD5 of phone, type and time joined as text. The whole JSON is then
 * Base64-encoded on one line. It also checks passwords against a fixed pattern.
 */
package com.cw.super_.common;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Builds the signed parameter of the SMS code request: Base64 of the JSON
 * {phone, type, pkgName, time, sign}, sign = md5(phone + type + time).
 * type: 1 register, 3 reset password, 4 safe phone.
 */
public class SignUtil {
    private static final SignUtil INSTANCE = new SignUtil();
    /**
     * Lookaheads need a letter and a digit anywhere, then only ASCII letters and digits may fill 6
     * to 16 characters: abc123 passes, while abcdef and abc_123 fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$");

    public static SignUtil getInstance() {
        return INSTANCE;
    }

    public String buildSmsSign(String phone, int type, Context context) {
        long time = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject()
                    .put("phone", phone)
                    .put("type", type)
                    .put("pkgName", context.getPackageName())
                    .put("time", time)
                    .put("sign", md5(phone + type + time));
            return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 6 to 16 letters and digits, with at least one of each (R.string.password_group). */
    public static boolean isValidPassword(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and turns negative bytes into two digits, so the result
                // is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
