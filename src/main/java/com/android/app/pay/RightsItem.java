/*
 * Immutable pair of an icon resource id and a description for one membership benefit; both are set
 * once in the constructor.
 */
package com.android.app.pay;

/**
 * 会员权益：图标和描述
 */
public class RightsItem {
    private final int iconRes;
    private final String description;

    public RightsItem(int iconRes, String description) {
        this.iconRes = iconRes;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDescription() {
        return description;
    }
}
