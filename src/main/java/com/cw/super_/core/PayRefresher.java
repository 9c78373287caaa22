package com.cw.super_.core;

import android.content.Context;

import com.galtenor.kxqp.pay.PayConfigHelper;

/**
 * 支付完成后在后台刷新会员配置（价格、折扣、分组），与启动时的预取相同
 */
public class PayRefresher {

    public static void refresh(Context context) {
        PayConfigHelper.checkPredictConfig(context);
    }
}
