/*
 * Stand-in for the MDM (device management) back end that com.drarezo.MdmHelper calls, which can't
 * be had: the file download limit check, answered on loopback in the {success, code, msg, data}
 * envelope. A request needs an access token that the user centre issued (stubs.im.Accounts), and
 * the answer is what the app reads as leave to take files out (MdmHelper.isDownloadLimited: the
 * chat file's "open with another app", a disk link's download): true for every user, unless a test
 * limits that user's downloads. It also keeps the company's keys for
 * the files that the app encrypts (msm/v5/app on the base_host setting, where StandIns mounts
 * secretKey() and localEncryption()).
 */
package stubs.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.im.Accounts;

public class MdmServer implements AutoCloseable {

    public static final int NOT_LOGGED_IN = 60004;
    public static final int NOT_FOUND = 40400;

    private final Accounts accounts;
    private final Set<String> limited = ConcurrentHashMap.newKeySet();
    /** The file key (version 1). */
    private JsonObject secretKey;
    private final HttpServer server;

    public MdmServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile/file/download/limit/check", this::downloadLimitCheck);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** From now on this user's downloads are limited. */
    public void limitDownloads(String uid) {
        limited.add(uid.toLowerCase());
    }

    private void downloadLimitCheck(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (user == null || !body.has("uid") || !user.uid.equalsIgnoreCase(body.get("uid").getAsString())) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        answer(exchange, true, 0, "ok", new JsonPrimitive(!limited.contains(user.uid.toLowerCase())));
    }

    /**
     * GET msm/v5/app/secret/key (version, which only the key's own, 1, or none finds): the key
     * (MsmSecretInfo: msmAppSecret, openEncoreate), made on the first request. Sending files encrypted is on for no app (openEncoreate false):
     * the phone's encryption library can't be had here.
     */
    public synchronized void secretKey(HttpExchange exchange) throws IOException {
        if (accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken")) == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String version = query != null && query.startsWith("version=") ? query.substring(8) : "1";
        if (!version.equals("1")) {
            answer(exchange, false, NOT_FOUND, "no key of version " + version, null);
            return;
        }
        if (secretKey == null) {
            byte[] aeks = new byte[32];
            new SecureRandom().nextBytes(aeks);
            secretKey = new JsonObject();
            secretKey.addProperty("id", "key-1");
            secretKey.addProperty("version", "1");
            secretKey.addProperty("privateAeks", Base64.getEncoder().encodeToString(aeks));
            secretKey.addProperty("createTime", System.currentTimeMillis());
        }
        JsonObject info = new JsonObject();
        info.add("msmAppSecret", secretKey);
        info.addProperty("openEncoreate", false);
        answer(exchange, true, 0, "ok", info);
    }

    /** GET msm/v5/app/open/encorate/ground (appKey): whether the app keeps its files encrypted: for no app, as above. */
    public void localEncryption(HttpExchange exchange) throws IOException {
        if (accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken")) == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        answer(exchange, true, 0, "ok", new JsonPrimitive(false));
    }

    private static void answer(HttpExchange exchange, boolean success, int code, String msg, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
