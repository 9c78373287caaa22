/*
 * Reads one boolean from the user_phone_info preferences, which is false when the key was never
 * written.
 */
package com.galtenor.kxqp.util;

import android.content.Context;

import com.cw.super_.common.SpManager;

public class UiUtil {

    /** 用户同意过隐私政策时，协议页才显示“撤回”授权 */
    public static boolean shouldShowCheckout(Context context) {
        return SpManager.getBoolean(context, "user_phone_info", "user_agree_privacy", false);
    }
}
