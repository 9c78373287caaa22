/*
 * isWxPay treats codes 2 and 21 as one pay method; the other two codes are named constants.
 */
package com.galtenor.kxqp.pay;

/**
 * 支付类型：1 支付宝，2/21 微信，3 京东
 */
public class PayType {
    public static final int ALIPAY = 1;
    public static final int JD = 3;

    public static boolean isWxPay(int type) {
        return type == 2 || type == 21;
    }
}
