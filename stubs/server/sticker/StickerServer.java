/*
 * Stand-in for the sticker store back end (StickerCore's url, the emoticon/ paths of StickerClient),
 * which can't be had: a small HTTP server on loopback with the envelope {success, code, msg, data}.
 * It keeps the store's packages (names and summaries per locale, as [{"locale":{"name":..},
 * "value":..}]) with their stickers, which packages the user has added and in what order, the
 * user's own stickers, the stickers replied to a message, and answers each sticker's picture as
 * a small PNG. A sticker replied to a message (reply/save, from the user whose access token the
 * request carries) is sent on, as the IM server's notice of it (type 3, subType 300: stickerId,
 * mid, srcSenderId, srcSenderApp, in the replier's name), to everyone in the chat, the replier
 * too. In a run it serves on the IM REST stand-in's server (ImRestServer.stickers), the host the
 * app's imm_api setting names.
 */
package stubs.sticker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.im.Accounts;
import stubs.im.ImServer;

public class StickerServer implements AutoCloseable {
    /** A 1x1 PNG, what every sticker picture is. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> packages = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> stickers = new LinkedHashMap<>();
    private final List<Map<String, Object>> custom = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> replies = new LinkedHashMap<>();
    private final Accounts accounts;
    private final ImServer im;

    /**
     * The store's routes on a server that the IM REST stand-in runs (StickerCore's url is its
     * host), for the accounts' users, whose replies' notices go through the IM server.
     */
    public StickerServer(HttpServer server, Accounts accounts, ImServer im) {
        this.server = server;
        this.accounts = accounts;
        this.im = im;
        server.createContext("/emoticon/packageList", ex -> handle(ex, q -> ok(new ArrayList<>(packages.values()))));
        server.createContext("/emoticon/showEmoticonList", ex -> handle(ex, q -> ok(stickers.getOrDefault(q.get("id"), new ArrayList<>()))));
        server.createContext("/emoticon/showBigpicByEmotId", this::picture);
        server.createContext("/emoticon/addEmoticonPackageToUser", ex -> handle(ex, q -> userAdd(q, true)));
        server.createContext("/emoticon/removeEmoticonPackageToUser", ex -> handle(ex, q -> userAdd(q, false)));
        server.createContext("/emoticon/sortPackage", ex -> handle(ex, this::sort));
        server.createContext("/emoticon/listCustomEmoticon", ex -> handle(ex, q -> ok(custom)));
        server.createContext("/emoticon/addCustomEmoticon", ex -> handle(ex, this::addCustom));
        server.createContext("/emoticon/removeCustomEmoticon", ex -> handle(ex, q -> {
            for (var id : gson.fromJson(q.get("body"), JsonObject.class).getAsJsonArray("ids")) {
                custom.removeIf(s -> s.get("emotionId").equals(id.getAsString()));
            }
            return ok(null);
        }));
        server.createContext("/emoticon/topCustomEmoticon", ex -> handle(ex, this::top));
        server.createContext("/emoticon/reply/list", ex -> handle(ex, q -> ok(replies.getOrDefault(q.get("mid"), new ArrayList<>()))));
        server.createContext("/emoticon/reply/save", ex -> handle(ex, this::reply));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A package of the store; names maps a locale name ("en", "zh", ...) to the package's name there. */
    public synchronized void addPackage(String id, Map<String, String> names, String lastUpdateTime) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("name", names.values().iterator().next());
        p.put("names", localized(names));
        p.put("lastUpdateTime", lastUpdateTime);
        p.put("userAdd", false);
        p.put("deprecated", false);
        p.put("seq", packages.size());
        packages.put(id, p);
    }

    /** The package is among the user's, as the store's add leaves it. */
    public synchronized void userAdds(String packageId) {
        packages.get(packageId).put("userAdd", true);
    }

    public synchronized void addSticker(String packageId, String id, String content) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("emotionId", id);
        s.put("packageId", packageId);
        s.put("content", content);
        s.put("width", 1);
        s.put("height", 1);
        List<Map<String, Object>> list = stickers.computeIfAbsent(packageId, k -> new ArrayList<>());
        s.put("seq", list.size());
        list.add(s);
    }

    public synchronized boolean userAdded(String packageId) {
        return Boolean.TRUE.equals(packages.get(packageId).get("userAdd"));
    }

    /** The added packages' ids as the app lists them, the highest seq first. */
    public synchronized List<String> userOrder() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : packages.values()) {
            if (Boolean.TRUE.equals(p.get("userAdd"))) list.add(p);
        }
        list.sort((a, b) -> Double.compare(((Number) b.get("seq")).doubleValue(), ((Number) a.get("seq")).doubleValue()));
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> p : list) ids.add((String) p.get("id"));
        return ids;
    }

    public synchronized List<String> customIds() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> s : custom) ids.add((String) s.get("emotionId"));
        return ids;
    }

    private List<Map<String, Object>> localized(Map<String, String> values) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : values.entrySet()) {
            Map<String, Object> locale = new LinkedHashMap<>();
            locale.put("name", e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("locale", locale);
            item.put("value", e.getValue());
            list.add(item);
        }
        return list;
    }

    private Map<String, Object> userAdd(Map<String, String> q, boolean add) {
        String id = gson.fromJson(q.get("body"), JsonObject.class).get("packageId").getAsString();
        Map<String, Object> p = packages.get(id);
        if (p == null) return fail(404, "no such package");
        p.put("userAdd", add);
        return ok(null);
    }

    private Map<String, Object> sort(Map<String, String> q) {
        for (var e : gson.fromJson(q.get("body"), JsonObject.class).getAsJsonArray("packageSort")) {
            Map<String, Object> p = packages.get(e.getAsJsonObject().get("packageId").getAsString());
            if (p != null) p.put("seq", e.getAsJsonObject().get("seq").getAsLong());
        }
        return ok(null);
    }

    /**
     * The user's sticker replied to a message (sid, mid, stickerId, senderName, appKey, toId: the
     * group or the peer, srcSenderId and srcSenderApp: who sent the message), kept with its
     * replies as reply/list gives them, and its notice to the chat.
     */
    private Map<String, Object> reply(Map<String, String> q) {
        Accounts.User user = accounts.byToken(q.get("accessToken"));
        if (user == null) return fail(60004, "invalid token");
        JsonObject form = gson.fromJson(q.get("body"), JsonObject.class);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("mid", form.get("mid").getAsString());
        reply.put("stickerId", form.get("stickerId").getAsString());
        reply.put("senderName", form.get("senderName").getAsString());
        reply.put("senderId", user.uid);
        reply.put("senderAppKey", form.get("appKey").getAsString());
        reply.put("timestamp", System.currentTimeMillis());
        replies.computeIfAbsent(form.get("mid").getAsString(), k -> new ArrayList<>()).add(reply);
        JsonObject notice = new JsonObject();
        for (String field : new String[]{"stickerId", "mid", "srcSenderId", "srcSenderApp"}) {
            notice.add(field, form.get(field));
        }
        im.noticeForUser(user.uid, form.get("appKey").getAsString(), form.get("senderName").getAsString(),
                form.get("toId").getAsString(), 300, notice);
        return ok(null);
    }

    /** Type 1 adds a store sticker (emoticonId) to the user's own; others add a new one. */
    private Map<String, Object> addCustom(Map<String, String> q) {
        String body = q.get("body");
        String stickerId = formField(body, "emoticonId");
        Map<String, Object> s = null;
        for (List<Map<String, Object>> list : stickers.values()) {
            for (Map<String, Object> candidate : list) {
                if (candidate.get("emotionId").equals(stickerId)) s = new LinkedHashMap<>(candidate);
            }
        }
        if ("1".equals(formField(body, "type")) && s == null) return fail(404, "no such sticker");
        if (s == null) {
            s = new LinkedHashMap<>();
            s.put("emotionId", "c" + (custom.size() + 1));
            s.put("width", 1);
            s.put("height", 1);
        }
        s.put("packageId", "-1");
        s.put("seq", topSeq() + 1);
        custom.add(s);
        return ok(s);
    }

    /** Gives the stickers the highest seqs, the first the highest (the app lists by seq, highest first). */
    private Map<String, Object> top(Map<String, String> q) {
        var ids = gson.fromJson(q.get("body"), JsonObject.class).getAsJsonArray("ids");
        int seq = topSeq() + ids.size();
        List<Integer> seqs = new ArrayList<>();
        for (var id : ids) {
            for (Map<String, Object> s : custom) {
                if (s.get("emotionId").equals(id.getAsString())) s.put("seq", seq);
            }
            seqs.add(seq--);
        }
        return ok(seqs);
    }

    private int topSeq() {
        int max = 0;
        for (Map<String, Object> s : custom) max = Math.max(max, ((Number) s.get("seq")).intValue());
        return max;
    }

    private static String formField(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"(?:\\r?\\n[^\\r\\n]*)*?\\r?\\n\\r?\\n([^\\r\\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private void picture(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, PNG.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(PNG);
        }
    }

    private interface Handler {
        Map<String, Object> handle(Map<String, String> query) throws IOException;
    }

    private void handle(HttpExchange ex, Handler handler) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        q.put("accessToken", ex.getRequestHeaders().getFirst("accessToken"));
        try (InputStream in = ex.getRequestBody()) {
            q.put("body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, Object> reply;
        synchronized (this) {
            reply = handler.handle(q);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", true);
        reply.put("code", 0);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", false);
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
