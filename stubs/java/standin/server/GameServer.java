/*
 * Stand-in for the game's server.
 *
 * A small HTTP server (JDK com.sun.net.httpserver, 127.0.0.1 only) answering the endpoints the
 * app's SDK calls, for tests and the start command. Every endpoint is a POST with a JSON body;
 * the answer is JSON with "code" (1 ok, 0 refused), "msg" and, on success, "d". Signed endpoints
 * check "sign" = md5 of the other params sorted by key as key=value joined by '&', then
 * "&key=" + secret. Every request is printed and kept so tests can see what the app sent.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    private static final Pattern BANNED =
            Pattern.compile("外挂|cheat|fuck", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    private final int requestedPort;
    private final String apiSecret;
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // sdk_token -> uid
    private final Map<String, JsonObject> orders = new HashMap<>(); // orderSn -> {amount, propName, uid}
    private final AtomicLong orderSeq = new AtomicLong();
    private volatile String failHost;
    private volatile int realNameStat;
    private HttpServer server;
    private ExecutorService pool;

    public GameServer(int port, String apiSecret) {
        this.requestedPort = port;
        this.apiSecret = apiSecret;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(System.getProperty("server.port", "18931"));
        GameServer gs = new GameServer(port, System.getProperty("server.secret", "standin-secret"));
        gs.start();
        Runtime.getRuntime().addShutdownHook(new Thread(gs::stop));
        System.out.println("GameServer (stand-in) listening on " + gs.baseUrl());
        Thread.currentThread().join();
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + requestedPort, e);
        }
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            pool = null;
        }
    }

    /** The bound port once started (so port 0 picks a free one), else the one asked for. */
    public synchronized int port() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void setFailHost(String host) {
        this.failHost = host;
    }

    public void setRealNameStat(int stat) {
        this.realNameStat = stat;
    }

    public synchronized List<JsonObject> received(String path) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : received.getOrDefault(path, List.of())) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    public synchronized void clear() {
        received.clear();
    }

    private synchronized void record(String path, JsonObject body) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
        System.out.println(path + " " + body);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = "POST".equals(method) ? parseObject(raw) : queryParams(ex.getRequestURI().getRawQuery());
            record(path, body != null ? body : obj("_raw", raw));
            String fh = failHost;
            if (fh != null && fh.equalsIgnoreCase(hostName(ex.getRequestHeaders().getFirst("Host")))) {
                send(ex, 500, "application/json", refuse("simulated failure for host " + fh));
            } else if ("GET".equals(method)) {
                String p = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>stand-in</title>"
                        + "</head><body><h1>Stand-in page</h1><p>" + p + "</p></body></html>");
            } else if (body == null) {
                send(ex, 200, "application/json", refuse("body is not a JSON object"));
            } else {
                JsonObject answer = "POST".equals(method) ? route(path, body) : null;
                send(ex, answer == null ? 404 : 200, "application/json",
                        answer == null ? refuse("unknown path: " + path) : answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", refuse("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, Object text) throws IOException {
        byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parseObject(String raw) {
        try {
            JsonElement e = JsonParser.parseString(raw);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject queryParams(String rawQuery) {
        JsonObject o = new JsonObject();
        for (String pair : rawQuery == null || rawQuery.isEmpty() ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            o.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return o;
    }

    /** Host header without the port ("[::1]:80" -> "::1"). */
    private static String hostName(String h) {
        if (h == null) {
            return null;
        }
        h = h.trim();
        if (h.startsWith("[") && h.indexOf(']') > 0) {
            return h.substring(1, h.indexOf(']'));
        }
        return h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
    }

    // ---- endpoints ----

    private JsonObject route(String path, JsonObject b) {
        switch (path) {
            case "/v1/TapTap/UserReg": return answer(b, true, this::userReg, "openid", "cpToken");
            case "/v1/GameUser/Auth": return answer(b, true, this::auth, "user_info");
            case "/v1/LogHandle/Common": return answer(b, true, x -> new JsonObject(), "eventType", "data");
            case "/v1/WordFilter/msgCheck": return answer(b, true, this::msgCheck, "uid", "content");
            case "/v1/Order/prePay": return answer(b, true, this::prePay, "uid", "token", "cpOrderSn", "amount");
            case "/v1/AppPay/getPrePayToken": return answer(b, false, this::prePayToken, "cpOrderSn", "uid", "token");
            case "/v1/GzhPay/checkOrderStatus": return answer(b, false, this::orderStatus, "cpOrderSn");
            case "/v1/Config/getAdConf": return answer(b, true, x -> adConf(), "game");
            case "/v1/Config/getCsjAdInfo":
                return answer(b, false, x -> obj("csjAppId", "5" + String.format("%06d",
                        Math.floorMod(str(x, "game").hashCode(), 1000000))), "game");
            case "/v1/Config/getUserCenterUrl":
                return answer(b, true, x -> obj("url", baseUrl() + "/h5/userCenter?game=" + str(x, "game")), "game");
            default: return null;
        }
    }

    /** Refuses a body lacking a needed field or (if signed) with a wrong sign; else code 1 with the handler's d. */
    private JsonObject answer(JsonObject b, boolean signed, Function<JsonObject, JsonObject> handler, String... needs) {
        for (String f : needs) {
            if (!present(b.get(f))) {
                return refuse("missing " + f);
            }
        }
        if (signed && !present(b.get("sign"))) {
            return refuse("missing sign");
        }
        if (signed && !sign(b, apiSecret).equalsIgnoreCase(str(b, "sign"))) {
            return refuse("invalid sign");
        }
        try {
            return obj("code", 1, "msg", "ok", "d", handler.apply(b));
        } catch (Refused r) {
            return refuse(r.getMessage());
        }
    }

    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg, null, false, false);
        }
    }

    private JsonObject userReg(JsonObject b) {
        String openid = str(b, "openid");
        return obj("uid", "tap_" + openid, "token", newToken(), "game", present(b.get("game")) ? str(b, "game") : "",
                "user_account", "taptap_" + openid.substring(0, Math.min(8, openid.length())),
                "real_name_stat", realNameStat, "channel", "taptap", "source_id", "1");
    }

    private JsonObject auth(JsonObject b) {
        JsonElement ui = b.get("user_info");
        JsonObject info = ui.isJsonObject() ? ui.getAsJsonObject()
                : ui.isJsonPrimitive() && ui.getAsJsonPrimitive().isString() ? parseObject(ui.getAsString()) : null;
        if (info == null) {
            throw new Refused("user_info is not a JSON object string");
        }
        for (String f : new String[] {"cp_uid", "cp_token"}) {
            if (!present(info.get(f))) {
                throw new Refused("missing user_info." + f);
            }
        }
        String uid = "u_" + str(info, "cp_uid");
        String sdkToken = newToken();
        synchronized (this) {
            sessions.put(sdkToken, uid);
        }
        return obj("uid", uid, "gender", "0", "sdk_token", sdkToken);
    }

    private JsonObject msgCheck(JsonObject b) {
        Matcher m = BANNED.matcher(str(b, "content"));
        StringBuilder sb = new StringBuilder();
        boolean pass = true;
        while (m.find()) {
            pass = false;
            m.appendReplacement(sb, "*".repeat(m.group().length()));
        }
        m.appendTail(sb);
        return obj("pass", pass, "content", sb.toString());
    }

    private JsonObject prePay(JsonObject b) {
        String uid = str(b, "uid");
        String orderSn = "SO" + System.currentTimeMillis() + String.format("%04d", orderSeq.incrementAndGet() % 10000);
        synchronized (this) {
            if (!uid.equals(sessions.get(str(b, "token")))) {
                throw new Refused("invalid session");
            }
            orders.put(orderSn, obj("amount", b.get("amount").deepCopy(),
                    "propName", present(b.get("propName")) ? str(b, "propName") : "", "uid", uid));
        }
        return obj("orderSn", orderSn, "cpOrderSn", str(b, "cpOrderSn"));
    }

    private synchronized JsonObject prePayToken(JsonObject b) {
        JsonObject order = orders.get(str(b, "cpOrderSn"));
        if (order == null) {
            throw new Refused("unknown order: " + str(b, "cpOrderSn"));
        }
        return obj("orderSn", str(b, "cpOrderSn"), "amount", order.get("amount").deepCopy(),
                "propName", order.get("propName").deepCopy(), "payToken", newToken());
    }

    private synchronized JsonObject orderStatus(JsonObject b) {
        return obj("stat", orders.containsKey(str(b, "cpOrderSn")));
    }

    private static JsonObject adConf() {
        JsonArray video = new JsonArray();
        video.add(obj("ad_id", "reward_1", "wx_ad_unit", "unit_1001"));
        video.add(obj("ad_id", "reward_2", "wx_ad_unit", "unit_1002"));
        return obj("adConf", obj("video", video));
    }

    // ---- signing and helpers ----

    /** The sign of a body: md5 of its params except "sign", sorted, k=v joined by '&', then "&key=" + secret. */
    public static String sign(JsonObject body, String secret) {
        TreeMap<String, JsonElement> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            sorted.put(e.getKey(), e.getValue());
        }
        sorted.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(text(e.getValue())).append('&');
        }
        return md5(sb.append("key=").append(secret).toString());
    }

    /** A value's text for signing: strings as is, whole numbers without fraction, JSON text for objects/arrays. */
    static String text(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return "null";
        }
        if (!v.isJsonPrimitive()) {
            return v.toString();
        }
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (!p.isNumber()) {
            return p.getAsString();
        }
        try {
            BigDecimal bd = new BigDecimal(p.getAsString());
            if (bd.signum() == 0 || bd.stripTrailingZeros().scale() <= 0) {
                return bd.toBigInteger().toString();
            }
        } catch (NumberFormatException ignored) {
            // not a plain decimal: fall through to double
        }
        return Double.toString(p.getAsDouble());
    }

    private static String str(JsonObject o, String key) {
        return text(o.get(key));
    }

    private static boolean present(JsonElement e) {
        return e != null && !e.isJsonNull()
                && !(e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().isEmpty());
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject refuse(String msg) {
        return obj("code", 0, "msg", msg);
    }

    /** Builds a JsonObject from key, value pairs (JsonElement, Number, Boolean, or anything as its string). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }
}
