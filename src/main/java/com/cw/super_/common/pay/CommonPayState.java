/*
 * Records in the "alipay" preferences file, under the "paying" key, whether a payment is under
 * way.
 */
package com.cw.super_.common.pay;

import android.content.Context;

import com.cw.super_.common.SpManager;

/**
 * 是否有支付正在进行
 */
public class CommonPayState {
    private static final String FILE = "alipay";
    private static final String KEY_PAYING = "paying";

    public static void setPaying(Context context, boolean paying) {
        SpManager.putBoolean(context, FILE, KEY_PAYING, paying);
    }
}
