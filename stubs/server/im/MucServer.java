/*
 * Stand-in for the user centre (muc) REST server, which can't be had: the login, user-info and
 * signature ("my state") calls of com.drarezo.muc.api.rest.MucRestClient, answered in the
 * {success, code, msg, data} form of com.drarezo.http.result.Result, on loopback (the IM REST
 * routes are ImRestServer's). Passwords arrive DES-encrypted with the
 * app key (key and IV the key's first 8 bytes, CBC, PKCS5, Base64), as the app sends them; a login
 * that asks for one is given a token password, with which the app logs in again by itself
 * (passwordType 1).
 */
package stubs.im;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class MucServer {
    /** The user centre's code for a wrong password. */
    public static final int WRONG_PASSWORD = 61018;
    public static final int NOT_LOGGED_IN = 60004;

    private final Accounts accounts;
    private final String appKey;
    private final HttpServer server;
    /** Each login taken, as account:passwordType, oldest first. */
    public final List<String> logins = new CopyOnWriteArrayList<>();

    public MucServer(Accounts accounts, String appKey) throws IOException {
        this.accounts = accounts;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/login", this::login);
        server.createContext("/user/info", this::userInfo);
        server.createContext("/user/signature", this::signature);
        server.start();
    }

    /** The base URL that MucOption.host takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // Type 1 logs in with the token password that an earlier login gave; type 0 with the
        // user's password, encrypted with the app key.
        Accounts.User user;
        if ("1".equals(form.get("passwordType"))) {
            user = accounts.checkTokenPassword(form.get("account"), form.get("password"));
        } else {
            String password = "true".equals(form.get("encrypt")) ? decrypt(form.get("password")) : form.get("password");
            user = password == null ? null : accounts.check(form.get("account"), password);
        }
        if (user == null) {
            answer(exchange, false, WRONG_PASSWORD, "wrong account or password", null);
            return;
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uid", user.uid);
        userInfo.addProperty("empId", user.empId);
        userInfo.addProperty("name", user.name);
        userInfo.addProperty("email", user.email);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", accounts.issueToken(user));
        data.add("userInfo", userInfo);
        if ("true".equals(form.get("createTokenPwd"))) {
            JsonObject tokenPwdInfo = new JsonObject();
            long now = System.currentTimeMillis();
            long expiry = now + 30L * 24 * 60 * 60 * 1000;
            tokenPwdInfo.addProperty("tokenPwd", accounts.issueTokenPassword(user, expiry));
            tokenPwdInfo.addProperty("createDate", String.valueOf(now));
            tokenPwdInfo.addProperty("expiredDate", String.valueOf(expiry));
            data.add("tokenPwdInfo", tokenPwdInfo);
        }
        logins.add(form.get("account") + ":" + form.get("passwordType"));
        answer(exchange, true, 0, "ok", data);
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if (user == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", user.uid);
        data.addProperty("empId", user.empId);
        data.addProperty("name", user.name);
        data.addProperty("email", user.email);
        answer(exchange, true, 0, "ok", data);
    }

    /** Keeps the asking user's signature ("my state"), a form of signature. */
    private void signature(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if (user == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        user.signature = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("signature", "");
        answer(exchange, true, 0, "ok", null);
    }

    private String decrypt(String encrypted) {
        try {
            byte[] key = new byte[8];
            byte[] raw = appKey.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(raw, 0, key, 0, Math.min(8, raw.length));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A form (or query) of name=value pairs; none when null. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : (body == null ? "" : body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Answers in the {success, code, msg, data} envelope. */
    public static void answer(HttpExchange exchange, boolean success, int code, String msg, JsonElement data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("success", success);
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        result.addProperty("timestamp", System.currentTimeMillis());
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
