/*
 * Stand-in for the app's REST back ends, as far as the HTTP layer of com.drarezo.http relies on
 * them: a small HTTP server on loopback with the envelope {success, code, msg, data}, an access
 * token that the server can expire, login that issues a new one, and users to read. Each reply
 * also says which language the request asked for.
 */
package stubs.core;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class RestServer implements AutoCloseable {

    /** The code by which the server says the access token has expired. */
    public static final int CODE_TOKEN_EXPIRED = 60004;
    public static final int CODE_NO_SUCH_USER = 40004;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final String password;
    private final AtomicInteger logins = new AtomicInteger();
    private volatile String token;

    public RestServer(String account, String password) throws IOException {
        this.password = password;
        users.put(account, account + "@example.com");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", this::login);
        server.createContext("/user", this::user);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** From now on the current token is refused as expired. */
    public void expireToken() {
        token = UUID.randomUUID().toString();
    }

    public int logins() {
        return logins.get();
    }

    /** GET /login?account=..&password=..: a new token as data. */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI());
        if (users.containsKey(query.get("account")) && password.equals(query.get("password"))) {
            token = UUID.randomUUID().toString();
            logins.incrementAndGet();
            reply(exchange, true, 0, "ok", token);
        } else {
            reply(exchange, false, 40001, "wrong account or password", null);
        }
    }

    /** GET /user?account=..: the user's mail, for a request with the current token. */
    private void user(HttpExchange exchange) throws IOException {
        String sent = exchange.getRequestHeaders().getFirst("accessToken");
        if (token == null || !token.equals(sent)) {
            reply(exchange, false, CODE_TOKEN_EXPIRED, "token expired", null);
            return;
        }
        String account = query(exchange.getRequestURI()).get("account");
        String mail = users.get(account);
        if (mail == null) {
            reply(exchange, false, CODE_NO_SUCH_USER, "no such user", null);
            return;
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("account", account);
        data.put("mail", mail);
        data.put("language", exchange.getRequestHeaders().getFirst("language"));
        data.put("acceptLanguage", exchange.getRequestHeaders().getFirst("Accept-Language"));
        reply(exchange, true, 0, "ok", data);
    }

    private void reply(HttpExchange exchange, boolean success, int code, String msg, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
