/*
 * Handles the VIP price list: it reads the cached JSON from NetworkClient's preferences, decrypts
 * a Base64 AES payload, parses the JSON into OrderItemBean objects with Gson, and reports a paid
 * order as a BiReport event. Failures return an empty string or null and are logged, never thrown,
 * so callers must check what comes back before using it.
 */
package com.cw.super_.ppp.ali;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.cw.super_.core.OrderItemBean;
import com.cw.super_.util.LogUtil;
import com.example.bytedancebi.BiReport;
import com.galtenor.kxqp.network.NetworkClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 会员价格配置的读取、解密和解析
 */
public class PayUtil {
    private static final String TAG = "PayUtil";

    /**
     * 缓存的价格列表（JSON 数组），没有时为空串
     */
    public static String getVipPriceData(Context context) {
        return NetworkClient.prefs(context).getString(NetworkClient.KEY_VIP_PRICE, "");
    }

    /**
     * 解密配置：Base64 文本，AES/ECB/PKCS5Padding；失败时返回空串
     */
    public static String decrypt(String text, String key, String charset) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key bytes come from key in the given charset and must be 16, 24 or 32 bytes
            // long; any other length makes init throw, which ends in the empty-string return.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"));
            // The text is decoded as NO_WRAP Base64; bad padding, a wrong key or an unknown
            // charset makes this line throw and also yields "".
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), charset);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt: " + e);
            return "";
        }
    }

    public static String getVipTypeName(String goodsType) {
        // Matches "107" exactly; null or any other code maps to "vip".
        return TextUtils.equals(goodsType, "107") ? "vip_cycle" : "vip";
    }

    /**
     * 解析价格列表，格式不对时返回 null
     */
    public static List<OrderItemBean> parseOrderItems(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic List<OrderItemBean> type for
            // Gson; malformed JSON throws and gives null, and a null json also gives null.
            return new Gson().fromJson(json, new TypeToken<List<OrderItemBean>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e(TAG, "parseOrderItems: " + e);
            return null;
        }
    }

    public static void reportPaySuccess(OrderItemBean orderItem, Context context) {
        // Sends one da_pay_success event with the order's id, name, vip type name from
        // getVipTypeName, and current price.
        BiReport.builder()
                .putKey("da_order_id", orderItem.getOrderId())
                .putKey("da_order_name", orderItem.getOrderName())
                .putKey("da_vip_type", getVipTypeName(orderItem.getGoodsType()))
                .putKey("da_order_price", orderItem.getOrderCurrentPrice())
                .apply("da_pay_success");
    }
}
