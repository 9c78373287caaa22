/*
 * Describes one membership product card: identifiers, names, current, old and cycle prices held as
 * strings, and descriptive text. A checked flag marks the card the user picked. Only the two
 * prices and checked have setters, so the other fields are read-only through this class.
 */
package com.cw.super_.core;

/**
 * 会员商品（价格卡片），字段与服务端价格配置一致
 */
public class OrderItemBean {
    private String orderId;
    private String orderName;
    private String goodsType;
    private String ty;
    private String orderCurrentPrice;
    private String orderOldPrice;
    private String cyclePrice;
    private String cyclePayRule;
    private String orderContent;
    private String orderDsc;
    private String orderTitle;
    /**
     * Selection state of the card in the price list, false until set.
     */
    private boolean checked;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getTy() {
        return ty;
    }

    public String getOrderCurrentPrice() {
        return orderCurrentPrice;
    }

    /**
     * Prices stay strings, so any arithmetic needs parsing by the caller.
     */
    public void setOrderCurrentPrice(String orderCurrentPrice) {
        this.orderCurrentPrice = orderCurrentPrice;
    }

    public String getOrderOldPrice() {
        return orderOldPrice;
    }

    public void setOrderOldPrice(String orderOldPrice) {
        this.orderOldPrice = orderOldPrice;
    }

    public String getCyclePrice() {
        return cyclePrice;
    }

    public String getCyclePayRule() {
        return cyclePayRule;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public String getOrderDsc() {
        return orderDsc;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // The old and cycle prices and the text fields are left out of this text.
        return "OrderItemBean{orderId=" + orderId + ", orderName=" + orderName + ", goodsType=" + goodsType
                + ", ty=" + ty + ", price=" + orderCurrentPrice + ", checked=" + checked + "}";
    }
}
