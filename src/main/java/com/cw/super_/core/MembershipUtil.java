/*
 * Derives membership from the paid flag in AccountPrefs, with no remote lookup. The pay count is 1
 * when paid and 0 otherwise.
 */
package com.cw.super_.core;

import android.content.Context;

/**
 * 会员状态：AccountPrefs 中的付费标记，只有支付成功才会写入
 */
public class MembershipUtil {

    public static boolean isVip(Context context, boolean refresh) {
        return AccountPrefs.getInstance().isPaid(context);
    }

    /**
     * 已付费次数：0 为首次购买
     */
    public static int getVipPayCount(Context context, boolean refresh) {
        return isVip(context, refresh) ? 1 : 0;
    }
}
