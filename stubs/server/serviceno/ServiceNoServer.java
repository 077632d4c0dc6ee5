/*
 * Stand-in for the service-account back end (the sn host of SnConfig), which can't be had: a small
 * HTTP server on loopback with the envelope {success, code, msg, data}. It keeps service accounts,
 * the user's subscriptions and each account's pushes, and answers the calls of SnRestClient:
 * search by title, all accounts page by page, one account and its menus, the subscribed list,
 * subscribe and unsubscribe, texts sent to an account, a push history page by page and the
 * assistant's report. Requests need an access token that the user centre issued
 * (stubs.im.Accounts).
 */
package stubs.serviceno;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.im.Accounts;

public class ServiceNoServer implements AutoCloseable {
    public static final int PAGE_SIZE = 20;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Accounts accounts;
    private final Map<String, Map<String, Object>> services = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> pushes = new LinkedHashMap<>();
    private final Set<String> subscribed = new LinkedHashSet<>();
    private final Map<String, List<Map<String, Object>>> menus = new LinkedHashMap<>();
    private final List<String> received = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();

    public ServiceNoServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/search", ex -> handle(ex, this::search));
        server.createContext("/service/all", ex -> handle(ex, this::all));
        server.createContext("/service/detail", ex -> handle(ex, this::detail));
        server.createContext("/service/menu", ex -> handle(ex, q -> ok(menus.getOrDefault(q.get("sid"), new ArrayList<>()))));
        server.createContext("/message/send", ex -> handle(ex, q -> {
            received.add(q.get("sid") + ":" + q.get("content"));
            return ok(null);
        }));
        server.createContext("/subscribe/list", ex -> handle(ex, q -> ok(subscribedList())));
        server.createContext("/subscribe/add", ex -> handle(ex, q -> subscribe(q, true)));
        server.createContext("/subscribe/del", ex -> handle(ex, q -> subscribe(q, false)));
        server.createContext("/push/history", ex -> handle(ex, this::history));
        server.createContext("/assistant/report", ex -> handle(ex, q -> {
            reports.add(q.get("sid") + ":" + q.get("clientType"));
            return ok(null);
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void addService(String sid, String title, String summary) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("sid", sid);
        info.put("title", title);
        info.put("summary", summary);
        info.put("isBlock", 0);
        info.put("isDeleted", 0);
        services.put(sid, info);
    }

    /** A push of the account; pushTime as "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addPush(String sid, String pushId, String pushType, String content, String pushTime) {
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("pushId", pushId);
        push.put("sid", sid);
        push.put("pushType", pushType);
        push.put("content", content);
        push.put("pushTime", pushTime);
        pushes.computeIfAbsent(sid, k -> new ArrayList<>()).add(0, push);
    }

    /** A menu of the account whose one action sends the text (type 3). */
    public synchronized void addTextMenu(String sid, String name, String text) {
        Map<String, Object> action = new LinkedHashMap<>();
        action.put("type", 3);
        action.put("value", text);
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("name", name);
        menu.put("type", 3);
        menu.put("act_list", List.of(action));
        menus.computeIfAbsent(sid, k -> new ArrayList<>()).add(menu);
    }

    /** The texts sent to the accounts, as "sid:text". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** The user follows the account, as the back end already keeps it. */
    public synchronized void follow(String sid) {
        subscribed.add(sid);
    }

    public synchronized boolean isSubscribed(String sid) {
        return subscribed.contains(sid);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private interface Call {
        Map<String, Object> answer(Map<String, String> query);
    }

    private void handle(HttpExchange exchange, Call call) throws IOException {
        Map<String, Object> body;
        if (accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken")) == null) {
            body = fail(60004, "token expired");
        } else {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                query.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            }
            synchronized (this) {
                body = call.answer(query);
            }
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, Object> search(Map<String, String> query) {
        String keywords = query.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        if (!keywords.isEmpty()) {
            for (Map<String, Object> info : services.values()) {
                if (String.valueOf(info.get("title")).toLowerCase(Locale.ROOT).contains(keywords)) {
                    found.add(withState(info));
                }
            }
        }
        return ok(page(found, number(query.get("pageNo"), 1), number(query.get("pageSize"), PAGE_SIZE)));
    }

    private Map<String, Object> all(Map<String, String> query) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> info : services.values()) {
            list.add(withState(info));
        }
        return ok(page(list, number(query.get("pageNo"), 1), PAGE_SIZE));
    }

    private Map<String, Object> detail(Map<String, String> query) {
        Map<String, Object> info = services.get(query.get("sid"));
        return info == null ? fail(40004, "no such service account") : ok(withState(info));
    }

    private List<Map<String, Object>> subscribedList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String sid : subscribed) {
            list.add(withState(services.get(sid)));
        }
        return list;
    }

    private Map<String, Object> subscribe(Map<String, String> query, boolean add) {
        String sid = query.get("sid");
        if (!services.containsKey(sid)) {
            return fail(40004, "no such service account");
        }
        if (add) {
            subscribed.add(sid);
        } else {
            subscribed.remove(sid);
        }
        return ok(null);
    }

    private Map<String, Object> history(Map<String, String> query) {
        List<Map<String, Object>> list = pushes.getOrDefault(query.get("sid"), new ArrayList<>());
        return ok(page(list, number(query.get("pageNo"), 1), number(query.get("pageSize"), PAGE_SIZE)));
    }

    private Map<String, Object> withState(Map<String, Object> info) {
        Map<String, Object> copy = new LinkedHashMap<>(info);
        copy.put("hasSubed", subscribed.contains(String.valueOf(info.get("sid"))));
        return copy;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int pageNo, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", new ArrayList<>(all.subList(from, to)));
        page.put("hasNextPage", to < all.size());
        page.put("lastPage", to >= all.size());
        return page;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("code", 0);
        body.put("msg", "ok");
        body.put("data", data);
        return body;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", null);
        return body;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
