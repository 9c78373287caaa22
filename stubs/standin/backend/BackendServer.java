// Stand-in for the app's own servers (uuid, accounts, pay, feedback): a small HTTP server on 127.0.0.1 that answers from what each request sends and what it holds.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BackendServer {
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    private static boolean started;
    private final Map<String, Handler> exact = new LinkedHashMap<>();

    private BackendServer() {
        // One line per endpoint group (see each group's file).
        UuidEndpoints.register(this);
        AccountEndpoints.register(this);
        FeedbackEndpoints.register(this);
        PayEndpoints.register(this);
    }

    /** Starts the server once per JVM at the port of `app.server` (a free port, set into it, when unset); returns its address. */
    public static synchronized String start() {
        String url = System.getProperty("app.server");
        if (started) return url;
        int port = url == null || url.isEmpty() ? 0 : URI.create(url).getPort();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer();
            http.createContext("/", server::dispatch);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-standin");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            if (port == 0) {
                url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                System.setProperty("app.server", url);
            }
        } catch (BindException e) {
            // Another class loader of this JVM (a Robolectric sandbox) already runs it.
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        started = true;
        return url;
    }

    /** Answers requests to exactly this path (e.g. "/gw/user/get-userid-by-product"). */
    public void on(String path, Handler handler) {
        exact.put(path, handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = null;
        try {
            request = new Request(exchange);
            Handler handler = exact.get(request.path);
            if (handler == null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", 404);
                answer.addProperty("msg", "no endpoint " + request.path);
                request.send(404, answer);
            } else {
                handler.handle(request);
            }
        } catch (RuntimeException e) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
            if (request == null) request = new Request(exchange, "");
            request.send(500, answer);
        } finally {
            exchange.close();
        }
    }

    /** One request: its path, body and parameters, and the way to answer it. */
    public static final class Request {
        private static final Gson GSON = new Gson();
        private final HttpExchange exchange;
        private final String path;
        public final String body;
        private final Map<String, String> form = new LinkedHashMap<>();
        private JsonObject json;

        Request(HttpExchange exchange) throws IOException {
            this(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            parseForm(exchange.getRequestURI().getRawQuery());
            parseBody();
        }

        private Request(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.body = body;
            path = exchange.getRequestURI().getPath();
        }

        private void parseBody() {
            String type = String.valueOf(header("Content-Type"));
            if (type.contains("form-urlencoded")) {
                parseForm(body);
            } else if (type.contains("json") || body.trim().startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(body);
                    if (e.isJsonObject()) json = e.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON after all: read it as text
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** The JSON body as an object (empty when the body is no JSON object). */
        public JsonObject json() {
            return json != null ? json : new JsonObject();
        }

        /** A field of the JSON body, else of the form body, else of the query; null when absent. */
        private String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return form.get(name);
        }

        /** Like {@link #param} but "" when absent. */
        public String text(String name) {
            String value = param(name);
            return value == null ? "" : value.trim();
        }

        private String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Answers 200 with this object (a JsonElement, Map or bean) as JSON; a String is sent as it is. */
        public void reply(Object answer) throws IOException {
            send(200, answer);
        }

        public void send(int status, Object answer) throws IOException {
            byte[] bytes = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
