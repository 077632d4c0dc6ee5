/*
 * Stand-in for the mobile gateway's calendar back end (the app's mip_api setting), which can't be
 * had: the sync of com.drarezo.biz.mip.MipClient on loopback. It keeps each user's calendar as a
 * log of changes (CREATE, MODIFY, DELETE of an event), each stamped with the time it was made;
 * GET saas-api/saas-resources-meeting/calendar/getSyncData?syncTime=.. answers the asking user's
 * changes after that time (the user by the access token that the user centre issued) with the
 * newest stamp as the next syncTime, in the {success, code, msg, data} envelope.
 */
package stubs.calendar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubs.im.Accounts;

public class CalendarServer implements AutoCloseable {
    public static final int NOT_LOGGED_IN = 60004;

    private final Accounts accounts;
    private final HttpServer server;
    private final Map<String, List<JsonObject>> changes = new ConcurrentHashMap<>();
    private final AtomicLong clock = new AtomicLong();
    private final Map<String, Integer> answered = new ConcurrentHashMap<>();

    public CalendarServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/saas-api/saas-resources-meeting/calendar/getSyncData", this::sync);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Creates (or changes, with MODIFY) an event of the user's calendar; times in milliseconds. */
    public void event(String uid, String operateType, String eventId, String subject, long start, long end, String location) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", eventId);
        event.addProperty("subject", subject);
        event.addProperty("start", String.valueOf(start));
        event.addProperty("end", String.valueOf(end));
        event.addProperty("isAllDayEvent", "N");
        event.addProperty("location", location);
        event.addProperty("operateType", operateType);
        change(uid, event);
    }

    /** How many of the user's syncs this server has answered. */
    public int syncs(String uid) {
        return answered.getOrDefault(uid.toLowerCase(), 0);
    }

    /** Deletes an event of the user's calendar. */
    public void delete(String uid, String eventId) {
        JsonObject event = new JsonObject();
        event.addProperty("eventId", eventId);
        event.addProperty("operateType", "DELETE");
        change(uid, event);
    }

    private synchronized void change(String uid, JsonObject event) {
        long now = Math.max(System.currentTimeMillis(), clock.get() + 1);
        clock.set(now);
        event.addProperty("operateDatetime", String.valueOf(now));
        changes.computeIfAbsent(uid.toLowerCase(), k -> new ArrayList<>()).add(event);
    }

    private synchronized void sync(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        JsonObject result = new JsonObject();
        if (user == null) {
            result.addProperty("success", false);
            result.addProperty("code", NOT_LOGGED_IN);
            result.addProperty("msg", "invalid token");
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            long since = query != null && query.startsWith("syncTime=") ? Long.parseLong(query.substring(9).split("&")[0]) : 0;
            JsonArray list = new JsonArray();
            long newest = since;
            for (JsonObject event : changes.getOrDefault(user.uid.toLowerCase(), new ArrayList<>())) {
                long time = event.get("operateDatetime").getAsLong();
                if (time > since) {
                    list.add(event);
                    newest = Math.max(newest, time);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("size", list.size());
            data.addProperty("syncTime", newest);
            result.addProperty("success", true);
            result.addProperty("code", 0);
            result.addProperty("msg", "ok");
            result.add("data", data);
            answered.merge(user.uid.toLowerCase(), 1, Integer::sum);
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
