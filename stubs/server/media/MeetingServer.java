/*
 * Stand-in for the meetings back end (com.drarezo.meeting.rest.MeetingApi, on the app's base_host
 * setting), which can't be had: a small HTTP server on loopback. It keeps the meetings it creates
 * (each with a numeric meeting number for the meetings SDK and a password), lets their members
 * join them, and ends them; it answers in MeetingResult's {code, msg, data}, code 0 for success.
 * Users are known by the accessToken header that the user centre stand-in issued. For a call (a
 * meeting created from a chat with a toId), it shows the call to the callee through the IM
 * stand-in, as a meeting-chat event (status 10), and tells the caller (status 20) when the callee
 * joins. Each time the app comes to the foreground it asks for the call or meeting that the user
 * was invited to and has yet to answer (checkUserInMeeting). The base_host setting's other routes
 * are answered by their stand-ins' handlers (route).
 */
package stubs.media;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import stubs.im.Accounts;
import stubs.im.ImServer;

public class MeetingServer {
    private static final int NOT_FOUND = 80007;
    private static final int NOT_LOGGED_IN = 401;
    private static final int MEETING_CHAT_EVENT = 336;

    private final HttpServer server;
    private final Accounts accounts;
    private final ImServer im;
    private final AtomicLong nextNumber = new AtomicLong(8_600_000_001L);
    private final Gson gson = new Gson();
    /** Meetings by meeting number. */
    public final Map<String, JsonObject> meetings = new ConcurrentHashMap<>();
    /** The uids that joined each meeting, by meeting number. */
    public final Map<String, List<String>> joined = new ConcurrentHashMap<>();

    public MeetingServer(Accounts accounts, ImServer im) throws IOException {
        this.accounts = accounts;
        this.im = im;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/vmm/v5/app/meeting/getAccountInfo", this::accountInfo);
        server.createContext("/vmm/v5/app/createAndInviteMeeting", this::create);
        server.createContext("/vmm/v5/app/join", this::join);
        server.createContext("/vmm/v5/app/reservation/detail", this::detail);
        server.createContext("/vmm/v5/app/reject", exchange -> end(exchange, "rejected"));
        server.createContext("/vmm/v5/app/terminateMeeting", exchange -> end(exchange, "ended"));
        server.createContext("/vmm/v5/app/reservation/join/started", this::started);
        server.createContext("/vmm/v5/app/hc/userCurrentMeeting", this::started);
        server.createContext("/vmm/v5/app/checkUserInMeeting", this::invitation);
        server.start();
    }

    /** The app's base_host setting, without a slash at the end: the app puts paths after it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Another back end's path on base_host, answered by its stand-in's handler. */
    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The callee joins the call, as the callee's app does when the call is taken. */
    public void accept(String uid, String meetingNumber) {
        joinAs(accounts.user(uid), meetingNumber);
    }

    private void accountInfo(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        if (user == null) return;
        JsonObject info = new JsonObject();
        info.addProperty("accountId", "zm-" + user.uid);
        info.addProperty("accountToken", "zt-" + user.uid);
        reply(exchange, 0, "ok", info);
    }

    /** {members: [{uid, appKey, name}], toId, sceneType, contactType, callType}: the new meeting. */
    private void create(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        if (user == null) return;
        reply(exchange, 0, "ok", newMeeting(user, body(exchange)));
    }

    /** A user not on this device calls another, as that user's app creates the call. */
    public JsonObject call(String from, String to, int contactType) {
        JsonObject request = new JsonObject();
        JsonArray members = new JsonArray();
        for (String uid : new String[]{from, to}) {
            JsonObject member = new JsonObject();
            member.addProperty("uid", uid);
            members.add(member);
        }
        request.add("members", members);
        request.addProperty("toId", to);
        request.addProperty("contactType", contactType);
        return newMeeting(accounts.user(from), request);
    }

    /** A call (with a toId) is shown to the callee as a meeting-chat event, status 10. */
    private JsonObject newMeeting(Accounts.User user, JsonObject request) {
        String number = String.valueOf(nextNumber.getAndIncrement());
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", "mx-" + number);
        meeting.addProperty("meetingId", number);
        meeting.addProperty("password", number.substring(number.length() - 6));
        meeting.addProperty("createUsername", user.uid);
        meeting.addProperty("status", "started");
        meeting.addProperty("contactType", request.has("contactType") ? request.get("contactType").getAsInt() : 0);
        if (request.has("toId") && !request.get("toId").isJsonNull()) {
            meeting.add("toId", request.get("toId"));
        }
        meeting.add("members", request.has("members") ? request.get("members") : new JsonArray());
        JsonArray presiders = new JsonArray();
        JsonObject presider = new JsonObject();
        presider.addProperty("uid", user.uid);
        presiders.add(presider);
        meeting.add("presiders", presiders);
        meetings.put(number, meeting);
        joined.put(number, new CopyOnWriteArrayList<>());
        if (meeting.has("toId")) {
            event(meeting, 10, user.uid, meeting.get("toId").getAsString());
        }
        return meeting;
    }

    private void event(JsonObject meeting, int status, String from, String to) {
        if (im == null) return;
        JsonObject event = new JsonObject();
        event.addProperty("status", status);
        event.addProperty("meetingId", meeting.get("meetingId").getAsString());
        event.addProperty("contactType", meeting.get("contactType").getAsInt());
        event.addProperty("mid", "call-" + meeting.get("meetingId").getAsString());
        im.send(from, to, 1, MEETING_CHAT_EVENT, new JsonPrimitive(event.toString()));
    }

    /** {meetingId}: the meeting, for one of its members while it runs. */
    private void join(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        if (user == null) return;
        JsonObject request = body(exchange);
        String number = request.has("meetingId") ? request.get("meetingId").getAsString() : "";
        JsonObject meeting = joinAs(user, number);
        if (meeting == null) {
            reply(exchange, NOT_FOUND, "meeting not found or ended", null);
        } else {
            reply(exchange, 0, "ok", meeting);
        }
    }

    private JsonObject joinAs(Accounts.User user, String number) {
        JsonObject meeting = meetings.get(number);
        if (meeting == null || !"started".equals(meeting.get("status").getAsString()) || !isMember(meeting, user.uid)) {
            return null;
        }
        joined.get(number).add(user.uid);
        String caller = meeting.get("createUsername").getAsString();
        if (meeting.has("toId") && meeting.get("toId").getAsString().equals(user.uid)) {
            event(meeting, 20, user.uid, caller);
        }
        return meeting;
    }

    private void detail(HttpExchange exchange) throws IOException {
        if (user(exchange) == null) return;
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("meetingInfoId=") ? query.substring(14) : "";
        JsonObject meeting = meetings.values().stream()
                .filter(m -> m.get("id").getAsString().equals(id)).findFirst().orElse(null);
        reply(exchange, meeting == null ? NOT_FOUND : 0, meeting == null ? "no such meeting" : "ok", meeting);
    }

    private void end(HttpExchange exchange, String status) throws IOException {
        if (user(exchange) == null) return;
        JsonObject request = body(exchange);
        JsonObject meeting = request.has("meetingId") && !request.get("meetingId").isJsonNull()
                ? meetings.get(request.get("meetingId").getAsString()) : null;
        if (meeting == null) {
            reply(exchange, NOT_FOUND, "no such meeting", null);
            return;
        }
        meeting.addProperty("status", status);
        reply(exchange, 0, "ok", "");
    }

    /** The running meetings that the user is a member of. */
    private void started(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        if (user == null) return;
        JsonArray list = new JsonArray();
        for (JsonObject meeting : meetings.values()) {
            if ("started".equals(meeting.get("status").getAsString()) && isMember(meeting, user.uid)) {
                list.add(meeting);
            }
        }
        reply(exchange, 0, "ok", list);
    }

    /**
     * The newest running meeting that the user is invited to (a member who didn't create it) and
     * hasn't joined, as the notice of its invitation (NoticeBean): its extra is the NoticeInfo,
     * whose extra names the meeting and who invited the user. No data when there is none.
     */
    private void invitation(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        if (user == null) return;
        JsonObject invited = null;
        for (JsonObject meeting : meetings.values()) {
            String number = meeting.get("meetingId").getAsString();
            if ("started".equals(meeting.get("status").getAsString()) && isMember(meeting, user.uid)
                    && !user.uid.equals(meeting.get("createUsername").getAsString()) && !joined.get(number).contains(user.uid)
                    && (invited == null || Long.parseLong(number) > invited.get("meetingId").getAsLong())) {
                invited = meeting;
            }
        }
        JsonObject notice = null;
        if (invited != null) {
            String inviter = invited.get("createUsername").getAsString();
            JsonObject extra = new JsonObject();
            extra.add("meetingId", invited.get("meetingId"));
            extra.add("password", invited.get("password"));
            extra.addProperty("uid", inviter);
            extra.addProperty("name", accounts.user(inviter) == null ? inviter : accounts.user(inviter).name);
            extra.add("contactType", invited.get("contactType"));
            JsonObject info = new JsonObject();
            info.addProperty("notifyType", 0);
            info.addProperty("extra", extra.toString());
            notice = new JsonObject();
            notice.addProperty("extra", info.toString());
        }
        reply(exchange, 0, "ok", notice);
    }

    private static boolean isMember(JsonObject meeting, String uid) {
        for (com.google.gson.JsonElement member : meeting.getAsJsonArray("members")) {
            if (uid.equals(member.getAsJsonObject().get("uid").getAsString())) return true;
        }
        return uid.equals(meeting.get("createUsername").getAsString());
    }

    private Accounts.User user(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        Accounts.User user = token == null ? null : accounts.byToken(token);
        if (user == null) {
            exchange.getRequestBody().readAllBytes();
            reply(exchange, NOT_LOGGED_IN, "invalid access token", null);
        }
        return user;
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private void reply(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", gson.toJsonTree(data));
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
