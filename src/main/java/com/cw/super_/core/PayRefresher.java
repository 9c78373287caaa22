package com.cw.super_.core;

import android.content.Context;

import com.galtenor.kxqp.network.NetworkClient;
import com.galtenor.kxqp.util.ThreadHelper;

/**
 * 支付完成后在后台刷新会员配置（价格、折扣、分组）
 */
public class PayRefresher {

    public static void refresh(Context context) {
        Context app = context.getApplicationContext();
        ThreadHelper.runOnBackground(() -> NetworkClient.fetchConfig(app));
    }
}
