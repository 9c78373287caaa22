/*
 * Adds a convenience layer over PayConfig and NetworkClient: it starts the background fetch,
 * exposes the A/B flag that PayConfig keeps updated, and turns a cached discount into the price to
 * show. Every read goes back to the preferences.
 */
package com.galtenor.kxqp.pay;

import android.content.Context;

import com.android.ai.model.PangolinDiscountBean;
import com.cw.super_.core.OrderItemBean;
import com.galtenor.kxqp.network.NetworkClient;
import com.galtenor.kxqp.util.ThreadHelper;

import java.text.DecimalFormat;

/**
 * 会员配置的便捷读取：预取、A/B 测试、折扣后的实付价
 */
public class PayConfigHelper {
    /**
     * 最近读到的分组是否在做 A/B 测试
     */
    static volatile boolean abTest;

    /**
     * 启动时在后台预取会员配置
     */
    public static void checkPredictConfig(Context context) {
        // Keeps the application context so the background task doesn't hold on to the caller.
        Context app = context.getApplicationContext();
        ThreadHelper.runOnBackground(() -> NetworkClient.fetchConfig(app));
    }

    public static boolean hasAbTest() {
        return abTest;
    }

    /**
     * 服务端下发了无需优惠券的折扣
     */
    public static boolean hasNoneTicketDiscount(Context context) {
        return PayConfig.getDiscountInfo(context) != null;
    }

    public static PangolinDiscountBean getDiscountBean(Context context) {
        return PayConfig.getDiscountInfo(context);
    }

    public static boolean isDiscountAvailable(Context context, int ty) {
        return PayConfig.isDiscountValid(context, String.valueOf(ty));
    }

    /**
     * 实付价：折扣可用时为现价减去折扣金额
     */
    public static String getRealPrice(Context context, OrderItemBean orderItem) {
        String price = orderItem.getOrderCurrentPrice();
        PangolinDiscountBean discount = getDiscountBean(context);
        if (discount == null || !PayConfig.isDiscountValid(context, orderItem.getTy())) {
            return price;
        }
        // Both strings are parsed as floats, so a price of 30 and an amount of 5.5 give 24.5. A
        // non-numeric value throws NumberFormatException here.
        float real = Float.parseFloat(price) - Float.parseFloat(discount.getAmount());
        // The result is clamped at 0 and printed with at most two decimals and no trailing zeros,
        // so 24.50 shows as 24.5 and 30.0 as 30.
        return new DecimalFormat("#.##").format(Math.max(real, 0f));
    }

    /**
     * 用户所在的 A/B 分组名，用于 BI
     */
    public static String getDiscountGroup(Context context) {
        // A null context or no cached group gives an empty string; a group without a name returns
        // null.
        PayConfig.SubGroup group = context == null ? null : PayConfig.getSubGroup(context);
        return group == null ? "" : group.getGroup();
    }
}
