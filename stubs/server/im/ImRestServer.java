/*
 * Stand-in for the IM REST back end (the app's imm_api setting: MIMClient's immHost), which can't
 * be had: one small HTTP server on loopback for every route the app calls there, for the user whose
 * access token (issued by the user centre, stubs.im.Accounts) the request carries. From the
 * messages the IM server relayed: the history (roaming) pages of com.drarezo.im.rest.ImRestClient
 * and SearchClient, and the message search (imm/v5/app/messages/search, which the app's api host
 * also takes: route it there with handler()), whose hits carry the time in milliseconds as the app
 * reads them. The user's file bucket (security/checkCfgNetwork: a bucket of the file server's
 * FileStore, made with this server) and grants (access/getUserAppAccess: the company's, given to
 * each user when first asked for, unless changed for the user), the to-do list of
 * TodoClient (pending/msg/rel: save, remove, myList), the personal signature of RxImRestClient
 * (user/sign), each user's starred groups (group/category) and departments' groups (list, and made
 * on the IM server on request), and the kinds of group made here (groupType: a group of chosen
 * people, type 0, and a department's, type 10), named in the language asked for. The message
 * centre's getMessage (mc/v5/app/messagecenter, on the base_host setting: route it there with
 * handler()) gives a message that the user was sent, by id. The sticker store of StickerClient, on the same host, is the
 * StickerServer in stickers. Answers use the {success, code, msg, data} envelope that ImResult
 * and Result read.
 */
package stubs.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.files.FileStore;
import stubs.sticker.StickerServer;

public class ImRestServer implements AutoCloseable {
    public static final int NOT_LOGGED_IN = 60004;
    public static final int CODE_BAD_REQUEST = 40000;

    /** A route: what it answers for the asking user and the request. */
    private interface Route {
        JsonElement answer(Accounts.User user, HttpExchange exchange) throws IOException;
    }

    private final Accounts accounts;
    private final ImServer im;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    /** The IM bucket of the file server that every user is given: id, role, salt. */
    private final String[] bucket;
    private final Map<String, Map<String, String>> access = new ConcurrentHashMap<>();
    /** The company's grants, which each user starts with. */
    private final Map<String, String> companyGrants = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> todos = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> starred = new ConcurrentHashMap<>();
    /** Departments by id: name and member accounts; the group the IM server made for each. */
    private final Map<String, String[]> departments = new LinkedHashMap<>();
    private final Map<String, String> departmentNames = new HashMap<>();
    private final Map<String, String> departmentGroups = new HashMap<>();
    /** The kinds of group made here, with their names and descriptions by language (en, zh). */
    private final List<JsonObject> groupTypes = List.of(
            groupType("common", 0, "Group chat", "群聊", "A group of the people you choose", "选择联系人创建群聊", null),
            groupType("department", 10, "Department group", "部门群", "A group of everyone in your department", "所在部门全员的群聊", "Dept"));
    public final StickerServer stickers;

    public ImRestServer(Accounts accounts, ImServer im, FileStore files) throws IOException {
        this.accounts = accounts;
        this.im = im;
        SecureRandom random = new SecureRandom();
        bucket = new String[]{String.valueOf(1 + random.nextInt(99999)), "1", UUID.randomUUID().toString()};
        files.addBucket(bucket[0], bucket[1], bucket[2]);
        routes.put("messages/queryRoamingMessagesWithUidV2", (user, exchange) -> roaming(exchange));
        routes.put("imm/v5/app/messages/search", this::search);
        routes.put("security/checkCfgNetwork", (user, exchange) -> cfgNetwork());
        routes.put("access/getUserAppAccess", (user, exchange) -> new Gson().toJsonTree(access(user.uid)));
        routes.put("pending/msg/rel/save", (user, exchange) -> todo(user, exchange, true));
        routes.put("pending/msg/rel/remove", (user, exchange) -> todo(user, exchange, false));
        routes.put("pending/msg/rel/myList", (user, exchange) -> todoList(user));
        routes.put("user/sign", this::sign);
        routes.put("group/category/list", this::category);
        routes.put("group/category/add", this::category);
        routes.put("group/category/delete", this::category);
        routes.put("group/deptGroupList", (user, exchange) -> deptGroupList(user));
        routes.put("group/createDeptGroup", this::createDeptGroup);
        routes.put("mc/v5/app/messagecenter/getMessage", this::message);
        routes.put("groupType/get", (user, exchange) -> groupTypes(exchange));
        routes.put("groupType/groupTypeIsExist", (user, exchange) -> new JsonPrimitive(
                groupType(MucServer.form(exchange.getRequestURI().getRawQuery()).get("id"), null) != null));
        routes.put("groupType/getTypeInfoForApp", (user, exchange) -> groupTypeDetails(exchange));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler());
        stickers = new StickerServer(server, accounts, im);
        server.start();
    }

    /** The base URL that immHost (the imm_api setting) takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers this server's routes by their path, wherever it is mounted. */
    public HttpHandler handler() {
        return exchange -> {
            Route route = routes.get(exchange.getRequestURI().getPath().substring(1));
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
            if (user == null) {
                MucServer.answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
                return;
            }
            JsonElement data = route.answer(user, exchange);
            if (data instanceof JsonObject && data.getAsJsonObject().has("error")) {
                MucServer.answer(exchange, false, data.getAsJsonObject().get("code").getAsInt(), data.getAsJsonObject().get("error").getAsString(), null);
            } else {
                MucServer.answer(exchange, true, 0, "ok", data);
            }
        };
    }

    /** The id of the IM file bucket that every user is given. */
    public String bucket() {
        return bucket[0];
    }

    /** The user's grants, as access/getUserAppAccess answers them ("1" grants); set them here. */
    public Map<String, String> access(String uid) {
        return access.computeIfAbsent(uid.toLowerCase(), k -> new ConcurrentHashMap<>(companyGrants));
    }

    /** The company's grants, which every user is given from the first time the user's are asked for. */
    public void grant(Map<String, String> grants) {
        companyGrants.putAll(grants);
    }

    /** The mids the user keeps as to-dos. */
    public Set<String> todos(String uid) {
        return todos.computeIfAbsent(uid.toLowerCase(), k -> ConcurrentHashMap.newKeySet());
    }

    public Set<String> starredBy(String uid) {
        return starred.getOrDefault(uid, new LinkedHashSet<>());
    }

    /** A department and its members, whose group the IM server makes on request. */
    public synchronized void department(String deptId, String name, String... members) {
        departments.put(deptId, members);
        departmentNames.put(deptId, name);
        departmentGroups.remove(deptId);
    }

    private static JsonObject error(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", msg);
        return error;
    }

    private JsonElement cfgNetwork() {
        JsonObject data = new JsonObject();
        data.addProperty("bucket", bucket[0]);
        data.addProperty("role", bucket[1]);
        data.addProperty("salt", bucket[2]);
        data.addProperty("security", 0);
        return data;
    }

    /**
     * A page of a session's history: from beginTimestamp (seconds) or beginId on (sort asc), or
     * up to endId (sort desc), at most max messages, oldest first in the answer.
     */
    private JsonElement roaming(HttpExchange exchange) {
        Map<String, String> query = MucServer.form(exchange.getRequestURI().getRawQuery());
        List<JsonObject> list = im.history(query.get("sId"));
        int from = 0;
        int to = list.size();
        for (int i = 0; i < list.size(); i++) {
            JsonObject msg = list.get(i);
            String mid = msg.get("mid").getAsString();
            if (query.containsKey("beginTimestamp") && msg.get("timestamp").getAsLong() < Long.parseLong(query.get("beginTimestamp"))) {
                from = i + 1;
            }
            if (mid.equals(query.get("beginId"))) {
                from = i;
            }
            if (mid.equals(query.get("endId"))) {
                to = i + 1;
            }
        }
        int max = query.containsKey("max") ? Integer.parseInt(query.get("max")) : list.size();
        if ("desc".equals(query.get("sort"))) {
            from = Math.max(from, to - max);
        } else {
            to = Math.min(to, from + max);
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < to; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    /**
     * The message search: the asking user's messages whose text or sender name holds the keyword,
     * of the sub-types asked for, within the session, sender and time span (seconds) given, newest
     * first, a page at a time; the scroll id is where the next page starts. A hit's time is in
     * milliseconds.
     */
    private JsonElement search(Accounts.User user, HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        String keyword = request.has("keyword") ? request.get("keyword").getAsString().toLowerCase() : "";
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject msg : im.historyOf(user.uid)) {
            JsonElement body = msg.has("body") ? msg.get("body") : new JsonObject();
            String text = (body.isJsonPrimitive() ? body.getAsString() : body.toString()) + " " + (msg.has("fName") ? msg.get("fName").getAsString() : "");
            String sender = msg.has("fId") ? msg.get("fId").getAsString() : "";
            long time = msg.get("timestamp").getAsLong();
            if (text.toLowerCase().contains(keyword)
                    && (!request.has("subType") || request.getAsJsonArray("subType").contains(msg.get("subType")))
                    && (!request.has("sid") || request.get("sid").getAsString().equals(msg.get("sId").getAsString()))
                    && (!request.has("fId") || request.get("fId").getAsString().equalsIgnoreCase(sender))
                    && (!request.has("startTime") || request.get("startTime").getAsLong() == 0 || time >= request.get("startTime").getAsLong())
                    && (!request.has("endTime") || request.get("endTime").getAsLong() == 0 || time < request.get("endTime").getAsLong())) {
                hits.add(0, msg);
            }
        }
        int from = request.has("scrollId") ? Integer.parseInt(request.get("scrollId").getAsString()) : 0;
        int to = Math.min(hits.size(), from + (request.has("pageSize") ? request.get("pageSize").getAsInt() : 20));
        JsonArray page = new JsonArray();
        for (JsonObject msg : hits.subList(Math.min(from, to), to)) {
            JsonObject copy = msg.deepCopy();
            copy.addProperty("timestamp", msg.get("timestamp").getAsLong() * 1000 + msg.get("timestamp_u").getAsLong() / 1000);
            JsonObject wrapped = new JsonObject();
            wrapped.add("msg", copy);
            JsonObject hit = new JsonObject();
            hit.add("cid", msg.get("sId"));
            hit.add("mid", msg.get("mid"));
            hit.add("data", wrapped);
            page.add(hit);
        }
        JsonObject data = new JsonObject();
        data.add("data", page);
        data.addProperty("scrollId", String.valueOf(to));
        data.addProperty("total", hits.size());
        return data;
    }

    /** Adds or drops the mids of {mids, sid} to or from the user's to-dos. */
    private JsonElement todo(Accounts.User user, HttpExchange exchange, boolean add) throws IOException {
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        for (JsonElement mid : request.getAsJsonArray("mids")) {
            if (add) {
                todos(user.uid).add(mid.getAsString());
            } else {
                todos(user.uid).remove(mid.getAsString());
            }
        }
        return JsonParser.parseString("\"ok\"");
    }

    /** The user's to-do messages, as the IM server relayed them. */
    private JsonElement todoList(Accounts.User user) {
        JsonArray list = new JsonArray();
        for (JsonObject msg : im.historyOf(user.uid)) {
            if (todos(user.uid).contains(msg.get("mid").getAsString())) {
                list.add(msg);
            }
        }
        return list;
    }

    /** Keeps the personal signature of the form's uid (appkey, uid, sign). */
    private JsonElement sign(Accounts.User user, HttpExchange exchange) throws IOException {
        Map<String, String> form = MucServer.form(body(exchange));
        Accounts.User signer = accounts.user(form.get("uid"));
        if (signer == null || !form.containsKey("sign")) {
            return error(CODE_BAD_REQUEST, "uid and sign are needed");
        }
        signer.signature = form.get("sign");
        return JsonParser.parseString(new Gson().toJson(signer.signature));
    }

    /** group/category/add, delete and list: the user's starred groups, as the IM server holds them. */
    private JsonElement category(Accounts.User user, HttpExchange exchange) {
        Set<String> ids = starred.computeIfAbsent(user.uid, k -> ConcurrentHashMap.newKeySet());
        String path = exchange.getRequestURI().getPath();
        String teamId = MucServer.form(exchange.getRequestURI().getRawQuery()).get("teamId");
        if (path.endsWith("/add")) {
            ids.add(teamId);
        } else if (path.endsWith("/delete")) {
            ids.remove(teamId);
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(im.team(id));
        }
        JsonObject data = new JsonObject();
        data.add("categoryTeams", list);
        return path.endsWith("/list") ? data : null;
    }

    /** The departments that hold the asking user, with whether each has its group yet. */
    private synchronized JsonElement deptGroupList(Accounts.User user) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String[]> dept : departments.entrySet()) {
            if (Arrays.asList(dept.getValue()).contains(user.uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("deptId", dept.getKey());
                item.addProperty("deptName", departmentNames.get(dept.getKey()));
                item.addProperty("deptMemberCount", String.valueOf(dept.getValue().length));
                item.addProperty("existGroup", departmentGroups.containsKey(dept.getKey()));
                item.addProperty("groupId", departmentGroups.get(dept.getKey()));
                data.add(item);
            }
        }
        return data;
    }

    /** Makes a department's group with all its members, owned by the asking user. */
    private synchronized JsonElement createDeptGroup(Accounts.User user, HttpExchange exchange) throws IOException {
        String deptId = MucServer.form(body(exchange)).get("deptId");
        if (!departments.containsKey(deptId)) {
            return error(CODE_BAD_REQUEST, "no such department");
        }
        JsonObject team = im.createTeam(user.uid, departmentNames.get(deptId), Arrays.asList(departments.get(deptId)));
        team.addProperty("business_type", 10);
        departmentGroups.put(deptId, team.get("team_id").getAsString());
        return team;
    }

    /** The message of the id (messageId) that the user sent or was sent, as {msg}, its body as text. */
    private JsonElement message(Accounts.User user, HttpExchange exchange) {
        String id = MucServer.form(exchange.getRequestURI().getRawQuery()).get("messageId");
        for (JsonObject msg : im.historyOf(user.uid)) {
            if (msg.get("mid").getAsString().equals(id)) {
                JsonObject copy = msg.deepCopy();
                copy.addProperty("body", msg.get("body").isJsonPrimitive() ? msg.get("body").getAsString() : msg.get("body").toString());
                JsonObject data = new JsonObject();
                data.add("msg", copy);
                return data;
            }
        }
        return error(CODE_BAD_REQUEST, "no such message");
    }

    private static JsonObject groupType(String id, int type, String en, String zh, String aboutEn, String aboutZh, String sign) {
        JsonObject kind = new JsonObject();
        kind.addProperty("id", id);
        kind.addProperty("type", type);
        JsonObject names = new JsonObject();
        names.addProperty("en", en);
        names.addProperty("zh", zh);
        kind.add("name", names);
        JsonObject descriptions = new JsonObject();
        descriptions.addProperty("en", aboutEn);
        descriptions.addProperty("zh", aboutZh);
        kind.add("description", descriptions);
        kind.addProperty("sign", sign);
        kind.addProperty("create", true);
        return kind;
    }

    /** The kind of group with the id, else (type given) of the type; null if none. */
    private JsonObject groupType(String id, Integer type) {
        for (JsonObject kind : groupTypes) {
            if (kind.get("id").getAsString().equals(id) || (type != null && type == kind.get("type").getAsInt())) {
                return kind;
            }
        }
        return null;
    }

    /** The kind as the app reads it: its name and description in the locale's language (en unless zh). */
    private static JsonObject localized(JsonObject kind, String locale) {
        String language = locale != null && locale.startsWith("zh") ? "zh" : "en";
        JsonObject shown = kind.deepCopy();
        shown.addProperty("name", kind.getAsJsonObject("name").get(language).getAsString());
        shown.addProperty("description", kind.getAsJsonObject("description").get(language).getAsString());
        return shown;
    }

    /** groupType/get: the kinds a user may make, the department's only if haveDeptGroup. */
    private JsonElement groupTypes(HttpExchange exchange) {
        Map<String, String> query = MucServer.form(exchange.getRequestURI().getRawQuery());
        JsonArray data = new JsonArray();
        for (JsonObject kind : groupTypes) {
            if (kind.get("type").getAsInt() != 10 || Boolean.parseBoolean(query.get("haveDeptGroup"))) {
                data.add(localized(kind, query.get("locale")));
            }
        }
        return data;
    }

    /** groupType/getTypeInfoForApp: each kind asked for by {type, typeId}, with its sign. */
    private JsonElement groupTypeDetails(HttpExchange exchange) throws IOException {
        String locale = MucServer.form(exchange.getRequestURI().getRawQuery()).get("locale");
        JsonArray data = new JsonArray();
        for (JsonElement asked : JsonParser.parseString(body(exchange)).getAsJsonObject().getAsJsonArray("queryInfos")) {
            JsonObject query = asked.getAsJsonObject();
            JsonObject kind = groupType(query.has("typeId") ? query.get("typeId").getAsString() : null,
                    query.has("type") ? query.get("type").getAsInt() : null);
            if (kind != null) {
                data.add(localized(kind, locale));
            }
        }
        return data;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
