/*
 * Stand-in for the IM REST back end's user calls that com.branoro.rest.RxImRestClient makes, on
 * loopback: POST user/sign (a form of appkey, uid and sign) keeps the user's personal signature,
 * answered in the {success, code, msg, data} envelope with the signature as data.
 */
package stubs.core;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImUserServer implements AutoCloseable {

    public static final int CODE_BAD_REQUEST = 40000;

    private final HttpServer server;
    private final Map<String, String> signs = new ConcurrentHashMap<>();

    public ImUserServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/sign", this::sign);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The signature the server keeps for the user, or null. */
    public String sign(String uid) {
        return signs.get(uid);
    }

    private void sign(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String uid = form.get("uid");
        JsonObject result = new JsonObject();
        if (uid == null || uid.isEmpty() || !form.containsKey("sign")) {
            result.addProperty("success", false);
            result.addProperty("code", CODE_BAD_REQUEST);
            result.addProperty("msg", "uid and sign are needed");
        } else {
            signs.put(uid, form.get("sign"));
            result.addProperty("success", true);
            result.addProperty("code", 0);
            result.addProperty("msg", "ok");
            result.addProperty("data", form.get("sign"));
        }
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
