/*
 * Stand-in for the user centre (muc) REST server, which can't be had: the login and user-info
 * calls of com.drarezo.muc.api.rest.MucRestClient, answered in the {success, code, msg, data}
 * form of com.drarezo.http.result.Result, on loopback; once handed the IM server, also the
 * message history (roaming) queries of com.drarezo.im.rest.ImRestClient, from what it relayed, the
 * message search of com.drarezo.search.rest.SearchClient over them, and each user's starred groups
 * (group/category); once given departments, their groups (list, and made on the IM server on
 * request). Passwords arrive DES-encrypted with the
 * app key (key and IV the key's first 8 bytes, CBC, PKCS5, Base64), as the app sends them.
 */
package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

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
    private ImServer im;
    /** Each login taken, as account:passwordType, oldest first. */
    public final List<String> logins = new CopyOnWriteArrayList<>();

    public MucServer(Accounts accounts, String appKey) throws IOException {
        this.accounts = accounts;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/login", this::login);
        server.createContext("/user/info", this::userInfo);
        server.start();
    }

    /** The base URL that MucOption.host takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves the history queries from the messages the IM server relayed (once). */
    public synchronized void history(ImServer im) {
        if (this.im == null) {
            this.im = im;
            server.createContext("/messages/queryRoamingMessagesWithUidV2", this::roaming);
            server.createContext("/imm/v5/app/messages/search", this::search);
        }
    }

    /** Each user's starred (category) groups, by team id. */
    private final Map<String, Set<String>> starred = new ConcurrentHashMap<>();
    private boolean categories;

    /**
     * Serves group/category/add, delete and list (the user's starred groups, as the IM server
     * holds them), for the user whose access token the request carries (once).
     */
    public synchronized void categories(ImServer teams) {
        if (!categories) {
            categories = true;
            server.createContext("/group/category/", exchange -> category(exchange, teams));
        }
    }

    public Set<String> starredBy(String uid) {
        return starred.getOrDefault(uid, new LinkedHashSet<>());
    }

    private void category(HttpExchange exchange, ImServer teams) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if (user == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        Set<String> ids = starred.computeIfAbsent(user.uid, k -> new CopyOnWriteArraySet<>());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String teamId = form(query == null ? "" : query).get("teamId");
        if (path.endsWith("/add")) {
            ids.add(teamId);
        } else if (path.endsWith("/delete")) {
            ids.remove(teamId);
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(teams.team(id));
        }
        JsonObject data = new JsonObject();
        data.add("categoryTeams", list);
        answer(exchange, true, 0, "ok", path.endsWith("/list") ? data : null);
    }

    /**
     * A page of a session's history: from beginTimestamp (seconds) or beginId on (sort asc), or
     * up to endId (sort desc), at most max messages, oldest first in the answer.
     */
    private void roaming(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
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
        answer(exchange, true, 0, "ok", data);
    }

    /**
     * The message search: the asking user's messages (by access token) whose text or sender name
     * holds the keyword, of the sub-types asked for, within the session, sender and time span
     * (seconds) given, newest first, a page at a time; the scroll id is where the next page starts.
     */
    private void search(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        if (user == null) {
            answer(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            return;
        }
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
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
            JsonObject wrapped = new JsonObject();
            wrapped.add("msg", msg);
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
        answer(exchange, true, 0, "ok", data);
    }

    public void stop() {
        server.stop(0);
    }

    /** Departments by id: name and member accounts; the group the IM server made for each. */
    private final Map<String, String[]> departments = new LinkedHashMap<>();
    private final Map<String, String> departmentNames = new HashMap<>();
    private final Map<String, String> departmentGroups = new HashMap<>();
    private ImServer departmentIm;

    /** A department and its members, whose group the IM server makes on request. */
    public synchronized void department(ImServer im, String deptId, String name, String... accounts) {
        if (departmentIm == null) {
            departmentIm = im;
            server.createContext("/group/deptGroupList", this::deptGroupList);
            server.createContext("/group/createDeptGroup", this::createDeptGroup);
        }
        departments.put(deptId, accounts);
        departmentNames.put(deptId, name);
        departmentGroups.remove(deptId);
    }

    /** The departments that hold the asking user, with whether each has its group yet. */
    private synchronized void deptGroupList(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String[]> dept : departments.entrySet()) {
            if (user != null && Arrays.asList(dept.getValue()).contains(user.uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("deptId", dept.getKey());
                item.addProperty("deptName", departmentNames.get(dept.getKey()));
                item.addProperty("deptMemberCount", String.valueOf(dept.getValue().length));
                item.addProperty("existGroup", departmentGroups.containsKey(dept.getKey()));
                item.addProperty("groupId", departmentGroups.get(dept.getKey()));
                data.add(item);
            }
        }
        answer(exchange, true, 0, "ok", data);
    }

    /** Makes a department's group with all its members, owned by the asking user. */
    private synchronized void createDeptGroup(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
        String deptId = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("deptId");
        if (user == null || !departments.containsKey(deptId)) {
            answer(exchange, false, NOT_LOGGED_IN, "no such department", null);
            return;
        }
        JsonObject team = departmentIm.createTeam(user.uid, departmentNames.get(deptId), Arrays.asList(departments.get(deptId)));
        departmentGroups.put(deptId, team.get("team_id").getAsString());
        answer(exchange, true, 0, "ok", team);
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
            tokenPwdInfo.addProperty("tokenPwd", accounts.issueTokenPassword(user));
            tokenPwdInfo.addProperty("createDate", String.valueOf(now));
            tokenPwdInfo.addProperty("expiredDate", String.valueOf(now + 30L * 24 * 60 * 60 * 1000));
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

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, boolean success, int code, String msg, JsonElement data) throws IOException {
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
