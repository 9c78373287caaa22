// Stand-in for the account server: SMS codes, the sign-in RSA key, register, reset password, sign-in and user info, kept in memory.
package standin.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

final class AccountEndpoints {
    /** SMS codes one phone may get a day. */
    static final int DAILY_CODES = 10;

    private static final class Account {
        final String uid;
        final String phone;
        final String regTime;
        String password;

        Account(String uid, String phone, String regTime) {
            this.uid = uid;
            this.phone = phone;
            this.regTime = regTime;
        }
    }

    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Integer> codesToday = new ConcurrentHashMap<>();

    private AccountEndpoints() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void register(BackendServer server) {
        AccountEndpoints a = new AccountEndpoints();
        server.on("/account/sms", a::sms);
        server.on("/account/login_config", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("public_key", Base64.getEncoder().encodeToString(a.keys.getPublic().getEncoded()));
            r.reply(answer(200, "", data));
        });
        server.on("/account/register", a::register);
        server.on("/account/forget_pwd", a::resetPassword);
        server.on("/account/login", a::login);
        server.on("/user/info", a::userInfo);
    }

    private static JsonObject answer(int code, String error, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error", error);
        if (data instanceof JsonObject) {
            o.add("data", (JsonObject) data);
        } else if (data != null) {
            o.addProperty("data", data.toString());
        }
        return o;
    }

    /** sign = Base64 JSON {phone, type, pkgName, time, sign=md5(phone+type+time)}; type 1 register, 3 reset, 4 safe phone. */
    private void sms(BackendServer.Request r) throws java.io.IOException {
        JsonObject p;
        try {
            p = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.text("sign")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            r.reply(answer(1000, "参数错误", null));
            return;
        }
        String phone = p.has("phone") ? p.get("phone").getAsString() : "";
        int type = p.has("type") ? p.get("type").getAsInt() : 0;
        String time = p.has("time") ? p.get("time").getAsString() : "";
        String sign = p.has("sign") ? p.get("sign").getAsString() : "";
        if (phone.isEmpty() || !md5(phone + type + time).equals(sign) || (type != 1 && type != 3 && type != 4)) {
            r.reply(answer(1000, "参数错误", null));
            return;
        }
        if (type == 1 && byPhone.containsKey(phone)) {
            r.reply(answer(1002, "当前手机号已被注册", null));
            return;
        }
        if (type == 3 && !byPhone.containsKey(phone)) {
            r.reply(answer(1003, "手机号未注册，请注册后使用", null));
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (codesToday.merge(day + phone, 1, Integer::sum) > DAILY_CODES) {
            r.reply(answer(1001, "今日获取验证码次数已达上限", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", String.format(Locale.US, "%06d", random.nextInt(1000000)));
        r.reply(answer(200, "", data));
    }

    private String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void register(BackendServer.Request r) throws java.io.IOException {
        String phone = r.text("account");
        String password = decrypt(r.text("password"));
        if (phone.isEmpty() || password == null || password.isEmpty()) {
            r.reply(answer(1000, "参数错误", null));
            return;
        }
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), phone,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        account.password = password;
        if (byPhone.putIfAbsent(phone, account) != null) {
            r.reply(answer(1002, "当前手机号已被注册", null));
            return;
        }
        r.reply(answer(200, "注册成功", null));
    }

    private void resetPassword(BackendServer.Request r) throws java.io.IOException {
        Account account = byPhone.get(r.text("account"));
        String password = decrypt(r.text("password"));
        if (account == null) {
            r.reply(answer(1003, "手机号未注册，请注册后使用", null));
        } else if (password == null || password.isEmpty()) {
            r.reply(answer(1000, "参数错误", null));
        } else {
            account.password = password;
            r.reply(answer(200, "密码已重置", null));
        }
    }

    private void login(BackendServer.Request r) throws java.io.IOException {
        Account account = byPhone.get(r.text("account"));
        String password = decrypt(r.text("password"));
        if (account == null || password == null || !password.equals(account.password)) {
            r.reply(answer(1004, "手机号或密码错误", null));
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("phone", account.phone);
        data.addProperty("user_name", userName(account));
        r.reply(answer(200, "", data));
    }

    private static String userName(Account account) {
        return account.phone.substring(0, 3) + "****" + account.phone.substring(7);
    }

    /** Body: Base64 JSON {uid, chid, subChid, pkgName}; data: Base64 JSON {user_name, phone_num, reg_time}. */
    private void userInfo(BackendServer.Request r) throws java.io.IOException {
        String uid;
        try {
            uid = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(r.body.trim()),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("uid").getAsString();
        } catch (RuntimeException e) {
            r.reply(answer(1000, "参数错误", null));
            return;
        }
        for (Account account : byPhone.values()) {
            if (account.uid.equals(uid)) {
                JsonObject info = new JsonObject();
                info.addProperty("user_name", userName(account));
                info.addProperty("phone_num", account.phone);
                info.addProperty("reg_time", account.regTime);
                r.reply(answer(200, "", Base64.getEncoder().encodeToString(
                        info.toString().getBytes(StandardCharsets.UTF_8))));
                return;
            }
        }
        r.reply(answer(1005, "用户不存在", null));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
