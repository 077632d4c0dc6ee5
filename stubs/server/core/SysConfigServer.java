/*
 * Stand-in for the configuration server (sysconfig, BuildConfigHelper.sysconfigApi) that
 * MucServerListBean's client calls, which can't be had: the list of servers (code and value) that
 * a test gives, and the face photos that face unlock compares with, one per user, kept in memory.
 * It also keeps the app's scope configuration (the entries that ServerScopeConfig fetches from
 * mc/v5/sys/config/scope on the base_host setting, where StandIns mounts scope()).
 * Replies are in the {success, code, msg, data} envelope; a photo needs an access token that the
 * user centre issued (stubs.im.Accounts).
 */
package stubs.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.im.Accounts;
import stubs.im.MucServer;

public class SysConfigServer implements AutoCloseable {

    public static final int NOT_LOGGED_IN = 60004;

    private final Accounts accounts;
    private final Map<String, String> servers = new ConcurrentHashMap<>();
    private final Map<String, String> scope = new ConcurrentHashMap<>();
    private final Map<String, byte[]> facePhotos = new ConcurrentHashMap<>();
    private final HttpServer server;

    public SysConfigServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sysconfig/v5/servers", this::servers);
        server.createContext("/sysconfig/v5/face/photo", this::facePhoto);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A server of the list: its code and its value (JSON text). */
    public void putServer(String code, String value) {
        servers.put(code, value);
    }

    /** An entry of the app's scope configuration: its code and its value (JSON text). */
    public void putScope(String code, String value) {
        scope.put(code, value);
    }

    /** The face photo that the user uploaded last, or null. */
    public byte[] facePhoto(String uid) {
        return facePhotos.get(uid.toLowerCase());
    }

    /** GET servers: data [{code, value}]. */
    private void servers(HttpExchange exchange) throws IOException {
        answer(exchange, servers);
    }

    /** GET mc/v5/sys/config/scope (platform, appKey, version): data [{code, value}]. */
    public void scope(HttpExchange exchange) throws IOException {
        answer(exchange, scope);
    }

    private static void answer(HttpExchange exchange, Map<String, String> entries) throws IOException {
        JsonArray list = new JsonArray();
        entries.forEach((code, value) -> {
            JsonObject item = new JsonObject();
            item.addProperty("code", code);
            item.add("value", JsonParser.parseString(value));
            list.add(item);
        });
        MucServer.answer(exchange, true, 0, "ok", list);
    }

    /** POST face/photo (header accessToken, form photo: the photo in Base64). */
    private void facePhoto(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if (user == null) {
            MucServer.answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            if (field.startsWith("photo=")) {
                String photo = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8);
                facePhotos.put(user.uid.toLowerCase(), Base64.getDecoder().decode(photo));
            }
        }
        MucServer.answer(exchange, true, 0, "ok", new JsonObject());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
