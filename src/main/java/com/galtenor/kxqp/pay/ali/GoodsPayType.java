/*
 * Gson model of the pay-type list that NetworkClient saves under goods_pay_type. Fields are filled
 * by name from the JSON and then read only through getters.
 */
package com.galtenor.kxqp.pay.ali;

import java.util.List;

/**
 * 服务端下发的支付方式列表
 */
public class GoodsPayType {
    private List<PayTypeInfo> payTypes;

    public List<PayTypeInfo> getPayTypes() {
        return payTypes;
    }

    @Override
    public String toString() {
        return "GoodsPayType{payTypes=" + payTypes + "}";
    }

    /**
     * Describes one pay method. Fields absent from the JSON stay 0, null or false, and toString
     * leaves out recommend and tip.
     */
    public static class PayTypeInfo {
        private int payType;
        private String name;
        private int recommend;
        private String tip;
        private int channel;
        private boolean checked;

        public int getPayType() {
            return payType;
        }

        public String getName() {
            return name;
        }

        public int getRecommend() {
            return recommend;
        }

        public String getTip() {
            return tip;
        }

        public int getChannel() {
            return channel;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public String toString() {
            return "PayTypeInfo{payType=" + payType + ", name=" + name + ", channel=" + channel + ", checked=" + checked + "}";
        }
    }
}
