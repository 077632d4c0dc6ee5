package stubs.mail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app centre's mail settings back end, which can't be had: on loopback it serves
 * the mail providers the company offers (GET /mam/v5/sys/mail/configs, the first of them at
 * /mam/v5/sys/mail/config) and keeps the user's mail
 * accounts (POST /mail/config/getList, /mail/config/delete) in memory, as the
 * app's SysRestClient and MailRestClient call it. Tests point MamSdk's mamApi at url() of the one
 * shared() server: MapSDK makes those REST clients once, with the address it has at that time.
 */
public class MailAccountServer {
    private static MailAccountServer shared;
    private JsonArray configs = new JsonArray();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private HttpServer server;

    /** The server of this run, started on first use and emptied. */
    public static synchronized MailAccountServer shared() throws IOException {
        if (shared == null) {
            shared = new MailAccountServer().start();
        }
        synchronized (shared) {
            shared.configs = new JsonArray();
            shared.accounts.clear();
        }
        return shared;
    }

    private MailAccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A mail provider the company offers. */
    public synchronized void offer(String id, String name, String emailType, String url) {
        JsonObject config = new JsonObject();
        config.addProperty("id", id);
        config.addProperty("name", name);
        config.addProperty("emailType", emailType);
        config.addProperty("url", url);
        configs.add(config);
    }

    /** An account kept for the user, with the password in the form the app uploads it. */
    public synchronized void keep(String email, String password, long protocolId, boolean mainMail) {
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("protocolId", protocolId);
        account.addProperty("mainMail", mainMail ? 1 : 0);
        accounts.put(email, account);
    }

    public synchronized boolean keeps(String email) {
        return accounts.containsKey(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        Object data;
        synchronized (this) {
            switch (path) {
                case "/mam/v5/sys/mail/config":
                    data = configs.size() > 0 ? configs.get(0) : null;
                    break;
                case "/mam/v5/sys/mail/configs":
                    data = configs;
                    break;
                case "/mail/config/getList":
                    data = accounts.values();
                    break;
                case "/mail/config/delete":
                    accounts.remove(body.get("emailAddr").getAsString());
                    data = "ok";
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("code", 0);
        reply.add("data", new Gson().toJsonTree(data));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
