package com.cw.super_.core;

import android.content.Context;

/**
 * 支付前的初始化
 */
public class PayInitializer {

    public static void init(Context context) {
        PayManager.getInstance().init(context.getApplicationContext());
    }
}
