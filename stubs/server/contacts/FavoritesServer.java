/*
 * Stand-in for the favourites back end that com.drarezo.favorites.FavoritesClient calls
 * (mam/v5/app/favorite/ add, delete, list on the app centre's host, the mam_api setting: StandIns
 * mounts handler() there): it keeps each user's favourites in memory, for the user whose access
 * token (issued by the user centre, stubs.im.Accounts) the request carries. Replies use the back
 * end's envelope {success, code, msg, data}, as com.drarezo.http.result.Result reads it.
 */
package stubs.contacts;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stubs.im.Accounts;

public class FavoritesServer {
    public static final int NOT_LOGGED_IN = 60004;

    private final Accounts accounts;
    private final Gson gson = new Gson();
    /** Each user's favourites, newest first, by uid. */
    private final Map<String, List<Map<String, Object>>> byUser = new HashMap<>();
    private final AtomicLong ids = new AtomicLong();

    public FavoritesServer(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Answers the favourites' routes by their path, for the user of the request's access token. */
    public HttpHandler handler() {
        return exchange -> {
            Accounts.User user = accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
            String path = exchange.getRequestURI().getPath();
            if (user == null) {
                exchange.getRequestBody().readAllBytes();
                reply(exchange, false, NOT_LOGGED_IN, "invalid token", null);
            } else if (path.endsWith("/add")) {
                add(exchange, store(user.uid));
            } else if (path.endsWith("/delete")) {
                delete(exchange, store(user.uid));
            } else if (path.endsWith("/list")) {
                list(exchange, store(user.uid));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        };
    }

    /** The user's favourites, newest first. */
    public synchronized List<Map<String, Object>> favorites(String uid) {
        return new ArrayList<>(store(uid));
    }

    private synchronized List<Map<String, Object>> store(String uid) {
        return byUser.computeIfAbsent(uid.toLowerCase(), k -> new ArrayList<>());
    }

    private synchronized void add(HttpExchange exchange, List<Map<String, Object>> favorites) throws IOException {
        Map<String, List<String>> form = parse(read(exchange.getRequestBody()));
        Map<String, Object> favorite = new LinkedHashMap<>();
        String id = String.valueOf(ids.incrementAndGet());
        favorite.put("id", id);
        favorite.put("mip", first(form, "mip"));
        favorite.put("username", first(form, "username"));
        favorite.put("favoriteType", Integer.parseInt(first(form, "favoriteType")));
        favorite.put("favoriteSubtype", Integer.parseInt(first(form, "favoriteSubtype")));
        favorite.put("title", first(form, "title"));
        favorite.put("content", first(form, "content"));
        favorite.put("sourceName", first(form, "sourceName"));
        favorite.put("favoriteTime", System.currentTimeMillis());
        favorite.put("state", 0);
        favorites.add(0, favorite);
        reply(exchange, true, 0, "success", id);
    }

    private synchronized void delete(HttpExchange exchange, List<Map<String, Object>> favorites) throws IOException {
        List<String> idList = parse(read(exchange.getRequestBody())).getOrDefault("id", new ArrayList<>());
        favorites.removeIf(f -> idList.contains(String.valueOf(f.get("id"))));
        reply(exchange, true, 0, "success", null);
    }

    private synchronized void list(HttpExchange exchange, List<Map<String, Object>> favorites) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, List<String>> query = parse(uri.getRawQuery());
        String keyword = first(query, "keyword");
        String type = first(query, "favoriteType");
        String subtypes = first(query, "favoriteSubtype");
        List<String> subtypeList = subtypes == null ? null : Arrays.asList(subtypes.split(","));
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> f : favorites) {
            if (keyword != null && !String.valueOf(f.get("title")).toLowerCase().contains(keyword.toLowerCase())
                    && !String.valueOf(f.get("sourceName")).toLowerCase().contains(keyword.toLowerCase())) {
                continue;
            }
            if (type != null && !type.equals(String.valueOf(f.get("favoriteType")))) {
                continue;
            }
            if (subtypeList != null && !subtypeList.contains(String.valueOf(f.get("favoriteSubtype")))) {
                continue;
            }
            matched.add(f);
        }
        int pageSize = first(query, "pageSize") == null ? 15 : Integer.parseInt(first(query, "pageSize"));
        int pageNum = first(query, "pageNum") == null ? 1 : Integer.parseInt(first(query, "pageNum"));
        int pages = Math.max(1, (matched.size() + pageSize - 1) / pageSize);
        int from = Math.min(matched.size(), (pageNum - 1) * pageSize);
        List<Map<String, Object>> list = matched.subList(from, Math.min(matched.size(), from + pageSize));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("size", list.size());
        page.put("pages", pages);
        page.put("firstPage", 1);
        page.put("prePage", Math.max(0, pageNum - 1));
        page.put("nextPage", pageNum < pages ? pageNum + 1 : 0);
        page.put("lastPage", pages);
        page.put("isFirstPage", pageNum == 1);
        page.put("isLastPage", pageNum >= pages);
        page.put("hasPreviousPage", pageNum > 1);
        page.put("hasNextPage", pageNum < pages);
        page.put("list", new ArrayList<>(list));
        reply(exchange, true, 0, "success", page);
    }

    private void reply(HttpExchange exchange, boolean success, int code, String msg, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parse(String encoded) {
        Map<String, List<String>> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static String first(Map<String, List<String>> map, String key) {
        List<String> values = map.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
