/*
 * Read-only holder of a discount's tid, amount and tys list; the class itself never assigns the
 * fields, and toString prints all three.
 */
package com.android.ai.model;

import java.util.List;

/**
 * 无券折扣：可用的商品 ty、减免金额和折扣 id
 */
public class PangolinDiscountBean {
    private String tid;
    private String amount;
    private List<String> tys;

    public String getTid() {
        return tid;
    }

    public String getAmount() {
        return amount;
    }

    public List<String> getTys() {
        return tys;
    }

    @Override
    public String toString() {
        return "PangolinDiscountBean{tid=" + tid + ", amount=" + amount + ", tys=" + tys + "}";
    }
}
