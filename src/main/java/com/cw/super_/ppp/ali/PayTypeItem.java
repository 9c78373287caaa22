/*
 * Holds one payment option with fixed name, icon, tip and channel, and a mutable selection flag.
 */
package com.cw.super_.ppp.ali;

/**
 * 支付方式。渠道号即支付类型（1 支付宝，2 微信）；选中与勾选是同一个标记。
 */
public class PayTypeItem {
    private final String name;
    private final int iconRes;
    private final boolean recommend;
    private final String tip;
    private final int channel;
    private boolean checked;

    public PayTypeItem(String name, int iconRes, boolean recommend, String tip, int channel) {
        this.name = name;
        this.iconRes = iconRes;
        this.recommend = recommend;
        this.tip = tip;
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTip() {
        return tip;
    }

    public int getChannel() {
        return channel;
    }

    public int getPayType() {
        // Returns the same value as getChannel; both names read the one channel field.
        return channel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        // isSelected/setSelected and isChecked/setChecked read and write the same field, so a
        // change through either pair shows through the other; recommend is exposed only through
        // toString.
        return checked;
    }

    public void setSelected(boolean selected) {
        checked = selected;
    }

    @Override
    public String toString() {
        return "PayTypeItem{name=" + name + ", payType=" + channel + ", recommend=" + recommend + ", checked=" + checked + "}";
    }
}
