// Stand-in for the app centre's back end (MAM), which can't be had here: the REST calls of the app's
// MapRestClient on loopback. It keeps the published modules in their categories (web apps, and
// modules that open a service account's chat), builds each
// module's package (a zip of its files) and its icon (a small picture), keeps favourites in their order, comments and marks, the workplace's
// cards in their order (a favourite's put on or taken off), its tags and their cards with the user's own, the apps each group shows, the
// console's requests to erase the app's data on a device, and serves web pages and Weex bundles. Tests start it and point MapSDK's base URL at url().
// It also offers the builds of the app itself (app/update: the newest, with its package), and the
// company's mail providers (sys/mail/config, the first of them, and sys/mail/configs), and keeps
// the users' feedback (feedback: the advice, form or multipart, with the names of its pictures).
// Other back ends' routes on its host are answered by their stand-ins' handlers (route).
package stubs.apps;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppCentreServer {
    private static final Pattern WIDGET = Pattern.compile("/mam/v5/widgets/([^/]+)(/detail|/score|/comments|/snapshots)?");
    private static final Pattern PACKAGE = Pattern.compile("/packages/([^/]+)/([^/]+)\\.zip");
    private static final Pattern ICON = Pattern.compile("/icons/([^/]+)\\.png");
    /** A 48x48 PNG of one blue, what every module's icon is. */
    private static final byte[] ICON_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAOklEQVR42u3OQQ0AAAgE"
            + "oGtmNKNZzRbOBxsBSPW8EiEhISEhISEhISEhISEhISEhISEhISEhISGhOws+xWXEgC9Y1gAAAABJRU5ErkJggg==");
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?[^\\r]*\r\n(?:[^\r\n]+\r\n)*\r\n");

    /** A module as the app centre publishes it. */
    public static class Module {
        final String identifier;
        final String name;
        final String category;
        final String version;
        final String buildNo;
        final Map<String, String> files;
        long widgetId;
        boolean card;
        /** The module's kind (modType: 3 opens a service account's chat) and what it opens (foreignUrl), if not a web app. */
        int modType;
        String foreignUrl;

        public Module(String identifier, String name, String category, String version, String buildNo,
                      Map<String, String> files) {
            this.identifier = identifier;
            this.name = name;
            this.category = category;
            this.version = version;
            this.buildNo = buildNo;
            this.files = files;
        }

        /** The module opens a service account's chat, as a tap on it in the workplace does. */
        public Module openingServiceAccount(String number) {
            modType = 3;
            foreignUrl = "{\"type\":\"ServiceNO\",\"number\":\"" + number + "\"}";
            return this;
        }

        /** The module also has a workplace card. */
        public Module withCard() {
            card = true;
            return this;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Module> modules = new LinkedHashMap<>();
    private final Set<String> favorites = new LinkedHashSet<>();
    private final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
    private final Map<String, List<Integer>> scores = new LinkedHashMap<>();
    private final Map<String, String> pages = new LinkedHashMap<>();
    /** The widget ids of the cards on the user's workplace, top first. */
    private final List<Long> cards = new ArrayList<>();
    /** The workplace's tags of each configuration (and cards of each tag), and the ids of the user's own, in order. */
    private final Map<String, List<JsonObject>> tags = new LinkedHashMap<>();
    private final Map<String, List<String>> userTags = new LinkedHashMap<>();
    private HttpServer server;
    /** The paths that the app asked for, in the order they came. */
    public final List<String> asked = new CopyOnWriteArrayList<>();

    public synchronized AppCentreServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Another back end's routes on this host (those under the path), answered by its stand-in's handler. */
    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** Answers this server's routes and pages by their path, wherever it is mounted. */
    public HttpHandler handler() {
        return this::handle;
    }

    /** The feedback the users sent, oldest first: each one's uid, advise and files (their names). */
    private final List<JsonObject> feedback = new ArrayList<>();

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Publishes a module, or a new build of it. */
    public synchronized void publish(Module module) {
        Module earlier = modules.put(module.identifier, module);
        module.widgetId = earlier != null ? earlier.widgetId : modules.size();
        if (module.card && earlier == null) {
            cards.add(module.widgetId);
        }
    }

    /** The widget ids of the workplace's cards, top first. */
    public synchronized List<Long> cards() {
        return new ArrayList<>(cards);
    }

    /** Adds to the user's favourite modules, as the user chose them earlier in the app store. */
    public synchronized void addFavorites(String... identifiers) {
        favorites.addAll(List.of(identifiers));
    }

    /** The identifiers of the user's favourite modules. */
    public synchronized List<String> favorites() {
        return new ArrayList<>(favorites);
    }

    /** Adds a card to a workplace tag of a configuration, one of the user's own when mine. */
    public synchronized void tagCard(String configId, String tagIdentifier, String id, String name, boolean mine) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("name", name);
        card.addProperty("tagIdentifier", tagIdentifier);
        tags.computeIfAbsent(configId + "/" + tagIdentifier, k -> new ArrayList<>()).add(card);
        if (mine) {
            userTags.computeIfAbsent(configId + "/" + tagIdentifier, k -> new ArrayList<>()).add(id);
        }
    }

    /** The ids of the user's own cards of a workplace tag, in their order. */
    public synchronized List<String> userTagCards(String configId, String tagIdentifier) {
        return userTags(configId + "/" + tagIdentifier);
    }

    /** Adds a workplace tag to a configuration, one of the user's own when mine. */
    public synchronized void tag(String configId, String id, String name, boolean mine) {
        JsonObject tag = new JsonObject();
        tag.addProperty("id", id);
        tag.addProperty("name", name);
        tag.addProperty("configId", configId);
        tag.addProperty("tagType", 0);
        tags.computeIfAbsent(configId, k -> new ArrayList<>()).add(tag);
        if (mine) {
            userTags.computeIfAbsent(configId, k -> new ArrayList<>()).add(id);
        }
    }

    /** The ids of the user's own tags of a configuration, in their order. */
    public synchronized List<String> userTags(String configId) {
        return new ArrayList<>(userTags.getOrDefault(configId, new ArrayList<>()));
    }

    /** The builds of the app itself on offer, newest last, and each one's package by its path. */
    private final List<JsonObject> appBuilds = new ArrayList<>();
    private final Map<String, byte[]> appPackages = new LinkedHashMap<>();

    /** Offers a build of the app itself as its update (app/update), its package served at its bundle. */
    public synchronized void publishApp(int buildNo, String version, String releaseNote, boolean forceUpdate, byte[] apk) {
        String path = "/mam/v5/app/packages/" + buildNo + ".apk";
        appPackages.put(path, apk);
        JsonObject build = new JsonObject();
        build.addProperty("identifier", "app");
        build.addProperty("buildNo", buildNo);
        build.addProperty("version", version);
        build.addProperty("releaseNote", releaseNote);
        build.addProperty("forceUpdate", forceUpdate);
        build.addProperty("bundle", url() + path);
        build.addProperty("modifiedTime", String.valueOf(System.currentTimeMillis()));
        appBuilds.add(build);
    }

    /** Takes every build of the app itself off the offer. */
    public synchronized void withdrawApps() {
        appBuilds.clear();
        appPackages.clear();
    }

    /** The mail providers the company offers (the system service's mail settings), first the single account's. */
    private final List<JsonObject> mailConfigs = new ArrayList<>();
    private int mailConfigIds;

    /** Offers a mail provider: its kind ("Exchange", "IMAP") and its server's address. */
    public synchronized void offerMail(String name, String emailType, String url) {
        JsonObject config = new JsonObject();
        config.addProperty("id", String.valueOf(++mailConfigIds));
        config.addProperty("name", name);
        config.addProperty("emailType", emailType);
        config.addProperty("url", url);
        mailConfigs.add(config);
    }

    /** Takes the mail provider at this address off the offer. */
    public synchronized void withdrawMail(String url) {
        mailConfigs.removeIf(config -> config.get("url").getAsString().equals(url));
    }

    /** Serves a web page or Weex bundle at the path. */
    public synchronized void page(String path, String content) {
        pages.put(path, content);
    }

    /** The requests to erase the app's data on a device, by id: the device and the request's state. */
    private final Map<String, String[]> erasures = new LinkedHashMap<>();

    /** The console asks a device to erase the app's data; the request's id. */
    public synchronized String requestErase(String deviceId) {
        String id = "erase-" + (erasures.size() + 1);
        erasures.put(id, new String[]{deviceId, "waiting"});
        return id;
    }

    /** "waiting", "complete", or "error: " and what the device reported. */
    public synchronized String eraseState(String id) {
        return erasures.get(id)[1];
    }

    public synchronized List<String> commentsOf(String identifier) {
        List<String> texts = new ArrayList<>();
        for (JsonObject comment : comments.getOrDefault(identifier, new ArrayList<>())) {
            texts.add(comment.get("comment").getAsString());
        }
        return texts;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parts(body, type.substring(type.indexOf("boundary=") + 9), params);
            }
            synchronized (this) {
                Matcher pkg = PACKAGE.matcher(path);
                if (pkg.matches()) {
                    Module module = modules.get(pkg.group(1));
                    if (module == null || !module.buildNo.equals(pkg.group(2))) {
                        send(exchange, 404, "text/plain", new byte[0]);
                    } else {
                        send(exchange, 200, "application/zip", zip(module));
                    }
                    return;
                }
                Matcher icon = ICON.matcher(path);
                if (icon.matches() && modules.containsKey(icon.group(1))) {
                    send(exchange, 200, "image/png", ICON_PNG);
                    return;
                }
                if (appPackages.containsKey(path)) {
                    send(exchange, 200, "application/vnd.android.package-archive", appPackages.get(path));
                    return;
                }
                if (pages.containsKey(path)) {
                    String page = pages.get(path);
                    send(exchange, 200, path.endsWith(".js") ? "application/javascript" : "text/html",
                            page.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object data = answer(exchange, path, params, body);
                if (data == NOT_FOUND) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    JsonObject result = new JsonObject();
                    result.addProperty("code", 200);
                    result.addProperty("success", true);
                    result.addProperty("msg", "success");
                    result.add("data", gson.toJsonTree(data));
                    send(exchange, 200, "application/json", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static final Object NOT_FOUND = new Object();

    /** The identifiers of the apps each group shows, by group id, in their order. */
    private final Map<String, List<String>> groupApps = new LinkedHashMap<>();

    public synchronized List<String> groupApps(String groupId) {
        return new ArrayList<>(groupApps.getOrDefault(groupId, new ArrayList<>()));
    }

    /** A module as an app of a group: its widget and whether the group shows it. */
    private JsonObject groupApp(Module module, boolean added) {
        JsonObject app = new JsonObject();
        app.addProperty("id", module.identifier);
        app.addProperty("identifier", module.identifier);
        app.addProperty("widgetId", String.valueOf(module.widgetId));
        app.addProperty("isAdded", added);
        return app;
    }

    /** The group apps: those a group shows, its owner's view (shown and not), and the widgets by id. */
    private Object groupAppsAnswer(String path, Map<String, String> params, byte[] body) {
        List<String> shown = groupApps.getOrDefault(params.get("groupId"), new ArrayList<>());
        List<JsonObject> added = new ArrayList<>();
        List<JsonObject> notAdded = new ArrayList<>();
        for (Module module : modules.values()) {
            (shown.contains(module.identifier) ? added : notAdded).add(groupApp(module, shown.contains(module.identifier)));
        }
        switch (path) {
            case "/mam/v5/group/apps":
                return added;
            case "/mam/v5/group/apps/user":
                return notAdded;
            case "/mam/v5/group/apps/admin": {
                JsonObject admin = new JsonObject();
                admin.add("addedUserWidgets", gson.toJsonTree(added));
                admin.add("notAddedUserWidgets", gson.toJsonTree(notAdded));
                return admin;
            }
            case "/mam/v5/group/apps/save": {
                JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                List<String> apps = new ArrayList<>();
                for (com.google.gson.JsonElement rel : request.getAsJsonArray("rels")) {
                    apps.add(rel.getAsJsonObject().get("identifier").getAsString());
                }
                groupApps.put(request.get("groupId").getAsString(), apps);
                return true;
            }
            default: {
                List<String> ids = list(params.get("widgetIds"));
                List<JsonObject> found = new ArrayList<>();
                for (Module module : modules.values()) {
                    if (ids.contains(String.valueOf(module.widgetId))) {
                        found.add(widget(module));
                    }
                }
                return found;
            }
        }
    }

    private Object answer(HttpExchange exchange, String path, Map<String, String> params, byte[] body) {
        if (path.startsWith("/mam/v5/group/apps") || path.equals("/mam/v5/widgets/byIds")) {
            return groupAppsAnswer(path, params, body);
        }
        switch (path) {
            case "/mam/v5/feedback": {
                JsonObject advice = new JsonObject();
                advice.addProperty("uid", exchange.getRequestHeaders().getFirst("uid"));
                advice.addProperty("advise", params.get("advise"));
                advice.addProperty("files", params.getOrDefault("files", ""));
                feedback.add(advice);
                return true;
            }
            case "/mam/v5/sys/mail/config":
                return mailConfigs.isEmpty() ? null : mailConfigs.get(0);
            case "/mam/v5/sys/mail/configs":
                return mailConfigs;
            case "/mam/v5/widgets":
                return widgets();
            case "/mam/v5/widgets/ids": {
                List<JsonObject> found = new ArrayList<>();
                for (com.google.gson.JsonElement id : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    Module module = modules.get(id.getAsString());
                    if (module != null) {
                        found.add(widget(module));
                    }
                }
                return found;
            }
            case "/mam/v5/dataErase/waitingExecute": {
                List<JsonObject> waiting = new ArrayList<>();
                erasures.forEach((id, erase) -> {
                    if (erase[0].equals(params.get("deviceId")) && erase[1].equals("waiting")) {
                        JsonObject request = new JsonObject();
                        request.addProperty("id", id);
                        request.addProperty("deviceId", erase[0]);
                        request.addProperty("appKey", params.get("appKey"));
                        waiting.add(request);
                    }
                });
                return waiting;
            }
            case "/mam/v5/dataErase/complete":
            case "/mam/v5/dataErase/error": {
                String[] erase = erasures.get(params.get("requestId"));
                if (erase == null) {
                    return NOT_FOUND;
                }
                erase[1] = path.endsWith("complete") ? "complete" : "error: " + params.get("errorInfo");
                return true;
            }
            case "/mam/v5/favorites/add":
                favorites.addAll(list(params.get("identifiers")));
                return true;
            case "/mam/v5/favorites/remove":
                favorites.removeAll(list(params.get("identifiers")));
                return true;
            case "/mam/v5/cards/update":
                cards.clear();
                for (String id : list(params.get("cards"))) {
                    cards.add(Long.parseLong(id));
                }
                return true;
            // A favourite's card put onto the workplace (under its cards) or taken off it, by widget id.
            case "/mam/v5/cards/favorite/add":
                for (String id : list(params.get("widgetIds"))) {
                    if (!cards.contains(Long.parseLong(id))) {
                        cards.add(Long.parseLong(id));
                    }
                }
                return true;
            case "/mam/v5/cards/favorite/remove":
                for (String id : list(params.get("widgetIds"))) {
                    cards.remove(Long.valueOf(id));
                }
                return true;
            case "/mam/v5/workplace/cards/edit":
            case "/mam/v5/workplace/tags/edit": {
                JsonObject asked = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                boolean cardList = path.contains("/cards/");
                String configId = asked.get("configId").getAsString()
                        + (cardList ? "/" + asked.get("tagIdentifier").getAsString() : "");
                List<String> mine = userTags.getOrDefault(configId, new ArrayList<>());
                List<JsonObject> listed = new ArrayList<>();
                for (String id : mine) {
                    for (JsonObject tag : tags.getOrDefault(configId, new ArrayList<>())) {
                        if (tag.get("id").getAsString().equals(id)) {
                            listed.add(tag.deepCopy());
                        }
                    }
                }
                for (JsonObject tag : tags.getOrDefault(configId, new ArrayList<>())) {
                    if (!mine.contains(tag.get("id").getAsString())) {
                        listed.add(tag.deepCopy());
                    }
                }
                for (JsonObject tag : listed) {
                    tag.addProperty("auth", mine.contains(tag.get("id").getAsString()));
                }
                JsonObject info = new JsonObject();
                info.add(cardList ? "cards" : "tags", gson.toJsonTree(listed));
                return info;
            }
            case "/mam/v5/workplace/cards/save":
            case "/mam/v5/workplace/tags/save": {
                List<String> mine = new ArrayList<>();
                for (com.google.gson.JsonElement tag : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    mine.add(tag.getAsJsonObject().get("id").getAsString());
                }
                userTags.put(exchange.getRequestHeaders().getFirst("configId") + (path.contains("/cards/")
                        ? "/" + exchange.getRequestHeaders().getFirst("tagIdentifier") : ""), mine);
                return true;
            }
            case "/mam/v5/app/update": {
                JsonObject check = new JsonObject();
                check.addProperty("isLatest", appBuilds.isEmpty());
                check.add("latestVersion", appBuilds.isEmpty() ? null : appBuilds.get(appBuilds.size() - 1));
                return check;
            }
            case "/mam/v5/favorites/sort":
                List<String> sorted = list(params.get("identifiers"));
                sorted.retainAll(favorites);
                favorites.removeAll(sorted);
                List<String> rest = new ArrayList<>(favorites);
                favorites.clear();
                favorites.addAll(sorted);
                favorites.addAll(rest);
                return true;
            default:
                break;
        }
        Matcher widget = WIDGET.matcher(path);
        if (!widget.matches()) {
            return NOT_FOUND;
        }
        String identifier = widget.group(1);
        String what = widget.group(2) == null ? "" : widget.group(2);
        if (!modules.containsKey(identifier)) {
            // A module the centre doesn't hold is a success with no data; its other parts aren't found.
            return what.isEmpty() ? null : NOT_FOUND;
        }
        boolean post = "POST".equals(exchange.getRequestMethod());
        switch (what) {
            case "":
            case "/detail":
                return widget(modules.get(identifier));
            case "/score":
                if (post) {
                    scores.computeIfAbsent(identifier, k -> new ArrayList<>()).add(Integer.parseInt(params.get("score")));
                    return true;
                }
                JsonObject score = new JsonObject();
                List<Integer> marks = scores.getOrDefault(identifier, new ArrayList<>());
                int sum = 0;
                for (int mark : marks) {
                    sum += mark;
                }
                score.addProperty("score", marks.isEmpty() ? 0 : Math.round((float) sum / marks.size()));
                score.addProperty("commentNum", comments.getOrDefault(identifier, new ArrayList<>()).size());
                return score;
            case "/comments":
                List<JsonObject> list = comments.computeIfAbsent(identifier, k -> new ArrayList<>());
                if (post) {
                    JsonObject comment = new JsonObject();
                    comment.addProperty("comment", params.get("content"));
                    comment.addProperty("modifiedUserName", Boolean.parseBoolean(params.get("anonymous"))
                            ? "" : exchange.getRequestHeaders().getFirst("uid"));
                    comment.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
                    list.add(0, comment);
                    return true;
                }
                int pageSize = 10;
                int page = Math.max(1, params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1);
                int from = Math.min((page - 1) * pageSize, list.size());
                JsonObject result = new JsonObject();
                result.add("list", gson.toJsonTree(list.subList(from, Math.min(from + pageSize, list.size()))));
                result.addProperty("pageNum", page);
                result.addProperty("pageSize", pageSize);
                result.addProperty("total", list.size());
                result.addProperty("pages", (list.size() + pageSize - 1) / pageSize);
                result.addProperty("hasNextPage", from + pageSize < list.size());
                return result;
            case "/snapshots":
                return new JsonArray();
            default:
                return NOT_FOUND;
        }
    }

    private JsonObject widgets() {
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (Module module : modules.values()) {
            JsonObject category = categories.computeIfAbsent(module.category, name -> {
                JsonObject created = new JsonObject();
                created.addProperty("name", name);
                created.addProperty("alias", name);
                created.addProperty("seq", categories.size());
                created.add("widgets", new JsonArray());
                return created;
            });
            category.getAsJsonArray("widgets").add(widget(module));
        }
        JsonObject result = new JsonObject();
        result.add("categories", gson.toJsonTree(new ArrayList<>(categories.values())));
        return result;
    }

    private JsonObject widget(Module module) {
        JsonObject widget = new JsonObject();
        widget.addProperty("identifier", module.identifier);
        widget.addProperty("name", module.name);
        widget.addProperty("icon", url() + "/icons/" + module.identifier + ".png");
        // The centre keeps an empty summary for a module published without one.
        widget.addProperty("summary", "");
        widget.addProperty("categoryName", module.category);
        widget.addProperty("version", module.version);
        widget.addProperty("buildNo", module.buildNo);
        widget.addProperty("size", zip(module).length / 1024);
        widget.addProperty("bundle", "/packages/" + module.identifier + "/" + module.buildNo + ".zip");
        widget.addProperty("favorite", favorites.contains(module.identifier));
        widget.addProperty("displayType", favorites.contains(module.identifier) ? 2 : 3);
        // The favourites are listed by seq, highest first.
        int favorite = new ArrayList<>(favorites).indexOf(module.identifier);
        widget.addProperty("seq", favorite < 0 ? 0 : favorites.size() - favorite);
        widget.addProperty("deletable", true);
        widget.addProperty("widgetId", module.widgetId);
        widget.addProperty("modType", module.modType);
        widget.addProperty("foreignUrl", module.foreignUrl);
        if (module.card) {
            int at = cards.indexOf(module.widgetId);
            JsonObject card = new JsonObject();
            card.addProperty("show", true);
            card.addProperty("seq", at < 0 ? 0 : cards.size() - at);
            card.addProperty("status", at < 0 ? 0 : 1);
            widget.add("card", card);
            widget.addProperty("favCard", at >= 0);
        }
        return widget;
    }

    private static byte[] zip(Module module) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> file : module.files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> list(String values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (String value : values.split(",")) {
                if (!value.isEmpty()) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.merge(key, value, (a, b) -> a + "," + b);
        }
        return params;
    }

    /** A multipart body's text parts into the params by name, and its files' names under "files". */
    private static void parts(byte[] body, String boundary, Map<String, String> params) {
        // ISO-8859-1 keeps each byte as one char; text parts are decoded as UTF-8 again.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.replace("\"", "")))) {
            Matcher header = PART.matcher(part);
            if (!header.find()) {
                continue;
            }
            String content = part.substring(header.end(), Math.max(header.end(), part.length() - 2));
            if (header.group(2) != null) {
                params.merge("files", header.group(2), (a, b) -> a + "," + b);
            } else {
                params.put(header.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
