// Stand-in for the uuid service: one stable uuid per device (found by any identifier it sent), and the device info it was last sent.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class UuidEndpoints {
    private static final String[] IDS = {"imei", "androidId", "oaid"};
    private static final List<JsonObject> DEVICES = new ArrayList<>();

    static void register(BackendServer server) {
        server.on("/gw/user/get-userid-by-product", UuidEndpoints::getUserId);
        server.on("/gw/user/update-info-by-userid", UuidEndpoints::updateInfo);
    }

    private static void getUserId(BackendServer.Request request) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        String why = missing(request);
        if (why != null) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", why);
        } else {
            JsonObject device = find(request);
            if (device == null) {
                device = request.json().deepCopy();
                device.addProperty("uuid", UUID.randomUUID().toString().replace("-", ""));
                synchronized (DEVICES) {
                    DEVICES.add(device);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("uuid", device.get("uuid").getAsString());
            answer.addProperty("code", 1);
            answer.add("data", data);
        }
        request.reply(answer);
    }

    private static void updateInfo(BackendServer.Request request) throws java.io.IOException {
        JsonObject answer = new JsonObject();
        String why = missing(request);
        JsonObject device = why == null ? find(request) : null;
        if (device == null) {
            answer.addProperty("code", 0);
            answer.addProperty("msg", why != null ? why : "unknown device");
        } else {
            synchronized (DEVICES) {
                for (String key : request.json().keySet()) {
                    if (!key.equals("uuid")) device.add(key, request.json().get(key));
                }
            }
            answer.addProperty("code", 1);
        }
        request.reply(answer);
    }

    /** Why the request names no device of a product, or null. */
    private static String missing(BackendServer.Request request) {
        if (request.text("product").isEmpty()) return "product missing";
        for (String id : IDS) {
            if (!request.text(id).isEmpty()) return null;
        }
        return "no device identifier";
    }

    /** The device of this product that shares a non-empty identifier with the request. */
    private static JsonObject find(BackendServer.Request request) {
        String product = request.text("product");
        synchronized (DEVICES) {
            for (JsonObject device : DEVICES) {
                if (!product.equals(device.get("product").getAsString())) continue;
                for (String id : IDS) {
                    String value = request.text(id);
                    if (!value.isEmpty() && device.has(id) && value.equals(device.get(id).getAsString())) return device;
                }
            }
        }
        return null;
    }
}
