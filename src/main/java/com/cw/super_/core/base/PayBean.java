/*
 * Carries the parameters of one payment. The list price and ticket id are fixed at construction.
 * The real price, batch and analytics JSON, pay flag, order name and goods type are set afterwards
 * through setters.
 */
package com.cw.super_.core.base;

/**
 * 一次支付的参数
 */
public class PayBean {
    private final String price;
    private final String ticketId;
    private String realPrice;
    private String batchJson;
    private String payFlag;
    private String orderName;
    private String goodsType;
    private String biJson;

    public PayBean(String price, String ticketId, String realPrice) {
        this.price = price;
        this.ticketId = ticketId;
        // realPrice starts as the constructor's value and can later be replaced through
        // setRealPrice.
        this.realPrice = realPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public void setBatchJson(String batchJson) {
        this.batchJson = batchJson;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public void setBiJson(String biJson) {
        this.biJson = biJson;
    }

    @Override
    public String toString() {
        // biJson is not included in this text.
        return "PayBean{price=" + price + ", ticketId=" + ticketId + ", realPrice=" + realPrice + ", batchJson="
                + batchJson + ", payFlag=" + payFlag + ", orderName=" + orderName + ", goodsType=" + goodsType + "}";
    }
}
