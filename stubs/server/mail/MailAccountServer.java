package stubs.mail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app centre's mail settings back end, which can't be had: it keeps each user's
 * mail accounts (POST /mail/config/add, /mail/config/getList, /mail/config/delete) in memory, as
 * the app's MailRestClient calls it, for the user that the request's uid header names. It serves on
 * the app centre's host (the mam_api setting): StandIns mounts handler() there, beside the mail
 * providers that the app centre offers (AppCentreServer.offerMail).
 */
public class MailAccountServer {
    /** Each user's accounts, by uid, then by address. */
    private final Map<String, Map<String, JsonObject>> accounts = new LinkedHashMap<>();

    /** Answers the mail account routes by their path, wherever they are mounted. */
    public HttpHandler handler() {
        return this::handle;
    }

    /** An account kept for the user, with the password in the form the app uploads it. */
    public synchronized void keep(String uid, String email, String password, long protocolId, boolean mainMail) {
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("protocolId", protocolId);
        account.addProperty("mainMail", mainMail ? 1 : 0);
        accounts(uid).put(email, account);
    }

    public synchronized boolean keeps(String uid, String email) {
        return accounts(uid).containsKey(email);
    }

    /** Forgets every account the user kept. */
    public synchronized void forget(String uid) {
        accounts(uid).clear();
    }

    private Map<String, JsonObject> accounts(String uid) {
        return accounts.computeIfAbsent(String.valueOf(uid).toLowerCase(), k -> new LinkedHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Object data;
        synchronized (this) {
            Map<String, JsonObject> kept = accounts(exchange.getRequestHeaders().getFirst("uid"));
            switch (path) {
                case "/mail/config/add":
                    keep(exchange.getRequestHeaders().getFirst("uid"), body.get("emailAddr").getAsString(),
                            body.get("emailPass").getAsString(), body.get("protocolId").getAsLong(),
                            body.get("mainMail").getAsInt() == 1);
                    kept.get(body.get("emailAddr").getAsString()).add("emailServer", body.get("emailServer"));
                    data = "ok";
                    break;
                case "/mail/config/getList":
                    data = kept.values();
                    break;
                case "/mail/config/delete":
                    kept.remove(body.get("emailAddr").getAsString());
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
