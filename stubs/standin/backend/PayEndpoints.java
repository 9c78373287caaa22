// Stand-in for the pay server: the membership catalogue (prices, pay types) encrypted with CommonData.AESKey, the A/B sub-groups with their order types, and each user's purchase records.
package standin.backend;

import com.galtenor.kxqp.util.CommonData;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PayEndpoints {
    private static final Gson GSON = new Gson();
    /** The products on sale: id, name, goods type, ty, price, old price, card texts. */
    static final List<Map<String, Object>> PRODUCTS = List.of(
            product("1001", "月度会员", "101", "1", "15", "30", "1个月", "低至0.5元/天", ""),
            product("1002", "季度会员", "102", "2", "39", "90", "3个月", "立省51元", ""),
            product("1003", "年度会员", "103", "3", "98", "360", "12个月", "低至0.27元/天", "推荐"),
            cycle(product("1007", "连续包月", "107", "7", "12", "30", "连续包月", "到期自动续费", ""),
                    "12", "到期前1天自动续费12元，可随时取消"));
    /** Pay types: the channel names the pay type (1 Alipay, 2 WeChat). */
    static final List<Map<String, Object>> PAY_TYPES = List.of(
            payType(1, "支付宝", 1, "推荐", true),
            payType(2, "微信支付", 0, "", false));
    /** A/B sub-groups: A shows every product, B only its order types, in that order. */
    static final List<Map<String, Object>> GROUPS = List.of(
            group("A"),
            group("B", "103", "3", "101", "1", "107", "7"));
    private static final Map<String, List<Map<String, Object>>> RECORDS = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    static void register(BackendServer server) {
        server.on("/pay/config", r -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("vipPrice", PRODUCTS);
            config.put("goodsPayType", Map.of("payTypes", PAY_TYPES));
            r.reply(encrypt(GSON.toJson(config)));
        });
        server.on("/pay/subgroup", r -> r.reply(subGroup(r.text("uid"))));
        server.on("/pay/records", r -> {
            if (r.text("access_token").isEmpty()) {
                r.send(401, Map.of("code", 401, "msg", "not signed in"));
            } else {
                r.reply(RECORDS.getOrDefault(r.text("uid"), Collections.emptyList()));
            }
        });
    }

    /** The group of a user id: "" (signed out) is in the first group. */
    static Map<String, Object> subGroup(String uid) {
        Map<String, Object> group = new LinkedHashMap<>(GROUPS.get(Math.floorMod(uid.hashCode(), GROUPS.size())));
        group.put("abTest", GROUPS.size() > 1);
        return group;
    }

    /** Records a paid order of a product for a user, as the pay server does when the payment arrives. */
    public static void addRecord(String uid, String orderId, int payType, String payTime) {
        Map<String, Object> product = PRODUCTS.stream().filter(p -> p.get("orderId").equals(orderId)).findFirst().orElseThrow();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("orderId", orderId);
        record.put("orderName", product.get("orderName"));
        record.put("price", product.get("orderCurrentPrice"));
        record.put("payTypeName", PAY_TYPES.stream().filter(t -> t.get("payType").equals(payType))
                .findFirst().orElseThrow().get("name"));
        record.put("payTime", payTime);
        RECORDS.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>())).add(record);
    }

    public static void clearRecords() {
        RECORDS.clear();
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CommonData.AESKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> product(String id, String name, String goodsType, String ty, String price,
                                               String oldPrice, String dsc, String content, String title) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("orderId", id);
        p.put("orderName", name);
        p.put("goodsType", goodsType);
        p.put("ty", ty);
        p.put("orderCurrentPrice", price);
        p.put("orderOldPrice", oldPrice);
        p.put("orderDsc", dsc);
        p.put("orderContent", content);
        p.put("orderTitle", title);
        p.put("checked", false);
        return Collections.unmodifiableMap(p);
    }

    private static Map<String, Object> cycle(Map<String, Object> product, String cyclePrice, String rule) {
        Map<String, Object> p = new LinkedHashMap<>(product);
        p.put("cyclePrice", cyclePrice);
        p.put("cyclePayRule", rule);
        return Collections.unmodifiableMap(p);
    }

    private static Map<String, Object> payType(int type, String name, int recommend, String tip, boolean checked) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("payType", type);
        t.put("name", name);
        t.put("recommend", recommend);
        t.put("tip", tip);
        t.put("channel", type);
        t.put("checked", checked);
        return Collections.unmodifiableMap(t);
    }

    private static Map<String, Object> group(String name, String... goodsTypeAndTy) {
        List<Map<String, String>> orderTypes = new ArrayList<>();
        for (int i = 0; i < goodsTypeAndTy.length; i += 2) {
            orderTypes.add(Map.of("goodsType", goodsTypeAndTy[i], "ty", goodsTypeAndTy[i + 1]));
        }
        return Map.of("group", name, "orderTypes", orderTypes);
    }
}
