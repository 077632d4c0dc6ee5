/*
 * Stand-in for the MDM (device management) back end that com.drarezo.MdmHelper calls, which can't
 * be had: the file download limit check, answered on loopback in the {success, code, msg, data}
 * envelope. A request needs an access token that the user centre issued (stubs.im.Accounts), and
 * the answer says whether that user's downloads are limited.
 */
package stubs.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.im.Accounts;

public class MdmServer implements AutoCloseable {

    public static final int NOT_LOGGED_IN = 60004;

    private final Accounts accounts;
    private final Set<String> limited = ConcurrentHashMap.newKeySet();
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
        answer(exchange, true, 0, "ok", limited.contains(user.uid.toLowerCase()));
    }

    private static void answer(HttpExchange exchange, boolean success, int code, String msg, Boolean data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.addProperty("data", data);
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
