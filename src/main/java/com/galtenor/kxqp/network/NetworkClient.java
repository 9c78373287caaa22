/*
 * Fetches the pay config and the A/B group with blocking GETs on a shared OkHttpClient, then
 * caches both as strings in the pay_config preferences, where PayConfig and PayConfigHelper read
 * them back. fetchConfig runs the two requests in order and only logs a failure, so a failed
 * config step leaves the group unfetched and keeps the earlier cached values. PayConfig's async
 * refresh also reuses saveConfig.
 */
package com.galtenor.kxqp.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.cw.super_.VersionManager;
import com.cw.super_.core.AccountPrefs;
import com.cw.super_.ppp.ali.PayUtil;
import com.cw.super_.util.LogUtil;
import com.galtenor.kxqp.pay.PayConfig;
import com.galtenor.kxqp.pay.ali.GoodsPayType;
import com.galtenor.kxqp.util.CommonData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 会员配置：价格、支付方式、折扣（加密下发）和 A/B 分组，取回后存在 "pay_config" 中
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    public static final String KEY_VIP_PRICE = "vip_price";
    public static final String KEY_PAY_TYPE = "goods_pay_type";
    public static final String KEY_DISCOUNT = "discount";
    public static final String KEY_SUB_GROUP = "sub_group";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_config", Context.MODE_PRIVATE);
    }

    /**
     * 阻塞请求，须在子线程调用
     */
    public static void fetchConfig(Context context) {
        try {
            saveConfig(context, get("pay/config"));
            String rid = AccountPrefs.getInstance().getRid(context);
            // The group is requested by the account's rid, URL-encoded as the uid query parameter.
            String group = get("pay/subgroup?uid=" + Uri.encode(rid));
            // Stores the raw body; PayConfig.getSubGroup parses it and updates the A/B flag.
            prefs(context).edit().putString(KEY_SUB_GROUP, group).apply();
            // 刷新 A/B 测试标记
            PayConfig.getSubGroup(context);
        } catch (Exception e) {
            LogUtil.e(TAG, "fetchConfig: " + e);
        }
    }

    /**
     * 加密的配置交给 VersionManager，解密后拆出价格、支付方式和折扣
     */
    public static void saveConfig(Context context, String config) throws Exception {
        // If decrypting or parsing throws, nothing below runs, so neither VersionManager nor the
        // preferences change. VersionManager receives the encrypted text, not the decrypted one.
        JSONObject json = new JSONObject(PayUtil.decrypt(config, CommonData.AESKey, "utf-8"));
        VersionManager.getInstance().setConfigData(1, config);
        // optString turns a nested object into its JSON text, which the Gson readers parse later.
        // A missing key is saved as an empty string and reads back as null.
        prefs(context).edit()
                .putString(KEY_VIP_PRICE, json.optString("vipPrice", ""))
                .putString(KEY_PAY_TYPE, json.optString("goodsPayType", ""))
                .putString(KEY_DISCOUNT, json.optString("discount", ""))
                .apply();
    }

    public static GoodsPayType getGoodsPayType(Context context) {
        String json = prefs(context).getString(KEY_PAY_TYPE, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, GoodsPayType.class);
    }

    /**
     * This is the same address as fetchConfig's first request, for callers that POST through
     * OkNetUtil instead.
     */
    public static String configUrl() {
        return CommonData.multiOpenServerHostUrlSsl + "pay/config";
    }

    private static String get(String path) throws IOException {
        Request request = new Request.Builder().url(CommonData.multiOpenServerHostUrlSsl + path).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status becomes an IOException, so fetchConfig's catch handles it along
            // with network errors.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The try-with-resources closes the response after the body has been read in full.
            return response.body().string();
        }
    }
}
