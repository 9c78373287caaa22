/*
 * Reads the cached pay-config strings that NetworkClient saved and parses them with Gson on every
 * call. Nothing is kept in memory except the abTest flag, which getSubGroup copies into
 * PayConfigHelper. refreshDiscount downloads the whole config again through OkNetUtil, saves it
 * via NetworkClient.saveConfig, then passes the raw result on to the caller's callback on the main
 * thread.
 */
package com.galtenor.kxqp.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.ai.model.PangolinDiscountBean;
import com.cw.super_.util.LogUtil;
import com.galtenor.kxqp.network.NetworkClient;
import com.galtenor.kxqp.util.OkNetUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 会员的 A/B 分组和无券折扣，数据来自 NetworkClient 缓存的配置
 */
public class PayConfig {
    private static final String TAG = "PayConfig";

    public static SubGroup getSubGroup(Context context) {
        String json = NetworkClient.prefs(context).getString(NetworkClient.KEY_SUB_GROUP, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SubGroup group = new Gson().fromJson(json, SubGroup.class);
        // Each parse overwrites PayConfigHelper.abTest as a side effect. An empty cache returns
        // earlier and leaves the flag as it was.
        PayConfigHelper.abTest = group != null && group.abTest;
        return group;
    }

    public static PangolinDiscountBean getDiscountInfo(Context context) {
        String json = NetworkClient.prefs(context).getString(NetworkClient.KEY_DISCOUNT, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, PangolinDiscountBean.class);
    }

    /**
     * 折扣是否可用于该 ty 的商品
     */
    public static boolean isDiscountValid(Context context, String ty) {
        PangolinDiscountBean discount = getDiscountInfo(context);
        // Returns false for a null discount or a null tys list; otherwise ty must be contained in
        // the list.
        return discount != null && discount.getTys() != null && discount.getTys().contains(ty);
    }

    /**
     * 重新取配置（其中带折扣），完成后回调
     */
    public static void refreshDiscount(Context context, OkNetUtil.Callback callback) {
        // The callback holds the application context instead of the caller's, which may be an
        // activity that closes before the answer arrives.
        Context app = context.getApplicationContext();
        OkNetUtil.getInstance().request(NetworkClient.configUrl(), "", new OkNetUtil.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A failed save is only logged, and the callback still receives onSuccess.
                    NetworkClient.saveConfig(app, result);
                } catch (Exception e) {
                    LogUtil.e(TAG, "refreshDiscount: " + e);
                }
                // The callback may be null. The result passed on is the body as received, not the
                // decrypted config.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(String error) {
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
    }

    /**
     * Gson fills these private fields from the JSON names group, abTest and orderTypes; a missing
     * field keeps its default of null or false.
     */
    public static class SubGroup {
        private String group;
        private boolean abTest;
        private List<OrderType> orderTypes;

        public String getGroup() {
            return group;
        }

        public List<OrderType> getOrderTypes() {
            return orderTypes;
        }
    }

    public static class OrderType {
        private String goodsType;
        private String ty;

        public String getGoodsType() {
            return goodsType;
        }

        public String getTy() {
            return ty;
        }

        @Override
        public String toString() {
            // Prints, for example, vip/3 for goodsType vip and ty 3.
            return goodsType + "/" + ty;
        }
    }
}
