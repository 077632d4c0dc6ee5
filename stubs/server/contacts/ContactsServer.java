/*
 * Stand-in for two back ends of the contacts screens: the contacts service's remarks (POST
 * contacts/v5/app/contacts/updateMemo, a form of uid, appKey, fUid and memo, kept per fUid, on the
 * base_host setting, where StandIns mounts updateMemo) and, on its own small HTTP server on
 * loopback, the mrm service's person assistants (GET business/auth, GET
 * business/detail?id=, POST business/save {businessId, status}) and the company's group
 * assistants (POST assistant/user {appKey, groupId}: all of them, each with auth, whether the
 * group holds it; GET assistant/group?groupId=: those the group holds; assistant/status and
 * assistant/detail?groupId=&assistantId=; POST assistant/save {relList [{assistantId,
 * groupStatus, methodType}], groupId}: ADD puts one into the group, DEL takes it out, others set
 * its groupStatus; kept per group). Replies use the back ends' envelope {success, code, msg,
 * data}; an unknown assistant is answered with CODE_UNUSED.
 */
package stubs.contacts;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsServer implements AutoCloseable {

    public static final int CODE_UNUSED = 67004;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, String> memos = new HashMap<>();
    private final Map<String, Map<String, Object>> assistants = new LinkedHashMap<>();

    public ContactsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/business/auth", this::auth);
        server.createContext("/business/detail", this::detail);
        server.createContext("/business/save", this::save);
        server.createContext("/assistant/group", this::groupAssistants);
        server.createContext("/assistant/status", this::groupAssistantStatus);
        server.createContext("/assistant/detail", this::groupAssistantDetail);
        server.createContext("/assistant/save", this::saveGroupAssistants);
        server.createContext("/assistant/user", this::companyAssistants);
        server.start();
    }

    /** The base URL to point the app at, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String memo(String fUid) {
        return memos.get(fUid);
    }

    public synchronized void addAssistant(String id, String name, int isRemind, int status) {
        Map<String, Object> assistant = new LinkedHashMap<>();
        assistant.put("id", id);
        assistant.put("name", name);
        assistant.put("description", name + " answers for you");
        assistant.put("isRemind", isRemind);
        assistant.put("status", status);
        assistants.put(id, assistant);
    }

    public synchronized int status(String id) {
        return ((Number) assistants.get(id).get("status")).intValue();
    }

    public synchronized void updateMemo(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        memos.put(form.get("fUid"), form.get("memo"));
        reply(exchange, 0, null);
    }

    private synchronized void auth(HttpExchange exchange) throws IOException {
        reply(exchange, 0, new ArrayList<>(assistants.values()));
    }

    private synchronized void detail(HttpExchange exchange) throws IOException {
        Map<String, Object> assistant = assistants.get(parse(exchange.getRequestURI().getRawQuery()).get("id"));
        reply(exchange, assistant == null ? CODE_UNUSED : 0, assistant);
    }

    private synchronized void save(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> assistant = assistants.get(body.get("businessId").getAsString());
        if (assistant != null) {
            assistant.put("status", body.get("status").getAsInt());
        }
        reply(exchange, assistant == null ? CODE_UNUSED : 0, "ok");
    }

    /** The company's group assistants, each one's record by its id. */
    private final Map<String, Map<String, Object>> companyAssistants = new LinkedHashMap<>();
    /** The assistants each group holds, by group id: each one's groupStatus (0 shows its messages, 1 hides them), by its id. */
    private final Map<String, Map<String, Integer>> groupAssistants = new HashMap<>();

    /** An assistant that the company offers its groups. */
    public synchronized void publishGroupAssistant(String id, String name) {
        Map<String, Object> assistant = new LinkedHashMap<>();
        assistant.put("id", id);
        assistant.put("name", name);
        assistant.put("description", name + " posts to the group");
        assistant.put("instructions", "Mention " + name + " to ask it");
        companyAssistants.put(id, assistant);
    }

    /** A company's assistant that a group holds, showing its messages (groupStatus 0). */
    public synchronized void addGroupAssistant(String groupId, String id, String name) {
        publishGroupAssistant(id, name);
        groupAssistants.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).put(id, 0);
    }

    public synchronized boolean hasGroupAssistant(String groupId, String id) {
        return groupAssistants.getOrDefault(groupId, new HashMap<>()).containsKey(id);
    }

    /** The company's assistant as a group sees it: whether the group holds it (auth) and its groupStatus there. */
    private Map<String, Object> inGroup(String groupId, String id) {
        Integer groupStatus = groupAssistants.getOrDefault(groupId, new HashMap<>()).get(id);
        Map<String, Object> assistant = new LinkedHashMap<>(companyAssistants.get(id));
        assistant.put("auth", groupStatus != null);
        assistant.put("groupStatus", groupStatus == null ? 0 : groupStatus);
        return assistant;
    }

    private synchronized void groupAssistants(HttpExchange exchange) throws IOException {
        String groupId = parse(exchange.getRequestURI().getRawQuery()).get("groupId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : groupAssistants.getOrDefault(groupId, new HashMap<>()).keySet()) {
            list.add(inGroup(groupId, id));
        }
        reply(exchange, 0, list);
    }

    /** POST assistant/user {appKey, groupId}: every assistant of the company, as the group sees it. */
    private synchronized void companyAssistants(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        String groupId = body.has("groupId") ? body.get("groupId").getAsString() : null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : companyAssistants.keySet()) {
            list.add(inGroup(groupId, id));
        }
        reply(exchange, 0, list);
    }

    private synchronized void groupAssistantStatus(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        reply(exchange, 0, hasGroupAssistant(query.get("groupId"), query.get("assistantId")));
    }

    private synchronized void groupAssistantDetail(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String id = query.get("assistantId");
        boolean known = id != null && companyAssistants.containsKey(id);
        reply(exchange, known ? 0 : CODE_UNUSED, known ? inGroup(query.get("groupId"), id) : null);
    }

    /** ADD puts a company's assistant into the group, DEL takes it out, others set its groupStatus there. */
    private synchronized void saveGroupAssistants(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Integer> group = groupAssistants.computeIfAbsent(body.get("groupId").getAsString(), k -> new LinkedHashMap<>());
        int code = 0;
        for (com.google.gson.JsonElement element : body.getAsJsonArray("relList")) {
            JsonObject rel = element.getAsJsonObject();
            String id = rel.get("assistantId").getAsString();
            String method = rel.get("methodType").getAsString();
            if ("DEL".equals(method)) {
                group.remove(id);
            } else if (("ADD".equals(method) && companyAssistants.containsKey(id)) || group.containsKey(id)) {
                group.put(id, rel.get("groupStatus").getAsInt());
            } else {
                code = CODE_UNUSED;
            }
        }
        reply(exchange, code, "ok");
    }

    private void reply(HttpExchange exchange, int code, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", code == 0);
        body.put("code", code);
        body.put("msg", code == 0 ? "success" : "not in use");
        body.put("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
