/*
 * Stand-in for the cloud disk back end (the mnd api), which can't be had: what
 * com.drarezo.lenovo's LenovoClient and TransmissionHelper call, on loopback, for the user whose
 * access token (issued by the user centre, stubs.im.Accounts) the request carries. Each file of the
 * disk is kept under a new neid in a space: its owner's own (pathType "self"), the company's
 * ("ent") or a group's (its team id). lenovo/upload/local/file and lenovo/upload/team/file take a
 * multipart "file" part with the request's settings beside it; lenovo/upload/im/file,
 * lenovo/upload/file/team and lenovo/online/edit/person|group/disk save a chat's file (by its file
 * key, from the run's file server store) or online document (by its id, from the online document
 * service); each answers the stored file's info as a Result. lenovo/download/file?neid=.. sends the
 * file stored under that neid, or the byte range asked for (404 when there is none).
 * lenovo/space/size answers what the user's own space holds of its quota. lenovo/forward/im/file
 * puts a disk file into the file server's store and answers the chat file message's body, which
 * the app sends; lenovo/forward/im/online/file sends a disk's online document to the chat itself,
 * as the online document service delivers one. lenovo/sign/in answers the address of the disk's
 * sign-in page, which sends a signed-in browser on to "lenovobox://" (where the app opens the file
 * that it previews).
 */
package stubs.files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.im.Accounts;

public class NetDiskServer {
    /** What each user's own space may hold: 1 GiB. */
    public static final long QUOTA = 1L << 30;
    private final HttpServer server;
    private final AtomicInteger nextId = new AtomicInteger(100);
    /** Files by neid. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Names of the files by neid. */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    /** The space of each file by neid: its owner's uid, "ent" (the company's) or a team id. */
    public final Map<String, String> spaces = new ConcurrentHashMap<>();
    /** The online document that a file is, by neid: its id at the online document service. */
    public final Map<String, String> documents = new ConcurrentHashMap<>();
    /** The chat message that the app's last forward of a file asked for (its msgSendBean), by neid. */
    public final Map<String, JsonObject> forwards = new ConcurrentHashMap<>();
    private final Accounts accounts;
    private final FileStore store;
    private final OnlineEditServer editServer;

    /** The disk of the run's accounts, beside its file server's store and online documents. */
    public NetDiskServer(Accounts accounts, FileStore store, OnlineEditServer editServer) throws IOException {
        this.accounts = accounts;
        this.store = store;
        this.editServer = editServer;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lenovo/upload/local/file", this::upload);
        server.createContext("/lenovo/upload/team/file", this::upload);
        server.createContext("/lenovo/upload/im/file", this::save);
        server.createContext("/lenovo/upload/file/team", this::save);
        server.createContext("/lenovo/online/edit/person/disk", this::save);
        server.createContext("/lenovo/online/edit/group/disk", this::save);
        server.createContext("/lenovo/forward/im/file", this::forward);
        server.createContext("/lenovo/forward/im/online/file", this::forward);
        server.createContext("/lenovo/download/file", this::download);
        server.createContext("/lenovo/space/size", this::capacity);
        server.createContext("/lenovo/sign/in", this::signIn);
        server.createContext("/lenovo/sso", this::ssoPage);
        server.start();
    }

    /** The base address the app's mnd_api setting takes, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Bytes kept in the space (a user's own space is the user's uid). */
    public long used(String space) {
        return spaces.entrySet().stream().filter(entry -> entry.getValue().equals(space))
                .mapToLong(entry -> files.get(entry.getKey()).length).sum();
    }

    /** Keeps the file in the space under a new neid, which it gives. */
    public String put(String space, String name, byte[] data) {
        String neid = String.valueOf(nextId.incrementAndGet());
        files.put(neid, data);
        names.put(neid, name);
        spaces.put(neid, space);
        return neid;
    }

    /** The user of the request's access token, or null. */
    private Accounts.User user(HttpExchange exchange) {
        return accounts.byToken(exchange.getRequestHeaders().getFirst("accessToken"));
    }

    /**
     * The space that a request's settings name: a group's (teamShareFile's teamId), the company's
     * (pathType "ent") or the user's own.
     */
    private static String space(JsonObject request, Accounts.User user) {
        String team = request.has("teamShareFile") ? text(request.getAsJsonObject("teamShareFile"), "teamId") : null;
        return team != null ? team : "ent".equals(text(request, "pathType")) ? "ent" : user.uid;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, Map.Entry<String, byte[]>> parts = parts(exchange);
        Map.Entry<String, byte[]> file = parts.get("file");
        Accounts.User user = user(exchange);
        if (user == null || file == null || file.getKey() == null) {
            reply(exchange, 400, "{\"success\":false,\"code\":400}");
            return;
        }
        Map.Entry<String, byte[]> settings = parts.getOrDefault("uploadFile2PersonalVo", parts.get("addShareFileExtVo"));
        JsonObject request = settings == null ? new JsonObject()
                : JsonParser.parseString(new String(settings.getValue(), StandardCharsets.UTF_8)).getAsJsonObject();
        reply(exchange, 200, info(put(space(request, user), file.getKey(), file.getValue())));
    }

    /** A chat's file or online document, saved to the space that the request names. */
    private void save(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject file = request.has("teamShareFile") ? request.getAsJsonObject("teamShareFile") : request;
        String wpsId = text(file, "wpsId");
        FileStore.StoredFile stored = text(file, "fileKey") == null ? null : store.get(text(file, "fileKey"));
        byte[] data = wpsId == null ? null : editServer.documents.get(wpsId);
        if (data == null && stored != null) data = stored.data;
        if (user == null || data == null || text(file, "fileName") == null) {
            reply(exchange, 200, "{\"success\":false,\"code\":" + (user == null ? 401 : 404) + ",\"msg\":\"no such file\"}");
            return;
        }
        String neid = put(space(request, user), text(file, "fileName"), data);
        if (wpsId != null) documents.put(neid, wpsId);
        reply(exchange, 200, info(neid));
    }

    /**
     * A disk file sent to a chat: a plain file is put into the file server's store, and the file
     * message's body answered for the app to send; an online document is sent by the IM server.
     */
    private void forward(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        String neid = text(request, "neid");
        byte[] data = neid == null ? null : files.get(neid);
        boolean online = exchange.getRequestURI().getPath().endsWith("/online/file");
        JsonObject message = request.getAsJsonObject("msgSendBean");
        if (user(exchange) == null || data == null || message == null || (online && !documents.containsKey(neid))) {
            reply(exchange, 200, "{\"success\":false,\"code\":" + (user(exchange) == null ? 401 : 404) + ",\"msg\":\"no such file\"}");
            return;
        }
        forwards.put(neid, message);
        JsonObject body = new JsonObject();
        // A file's name, or an online document's sender (the app's fname), as the chat's cell reads it.
        body.addProperty("fName", online ? text(message, "fname") : names.get(neid));
        body.addProperty("fSize", data.length);
        if (online) {
            body.addProperty("fileWpsId", documents.get(neid));
            body.addProperty("fileKey", documents.get(neid));
            // The document as the chat's cell reads it (ElementOnlineWps).
            body.addProperty("fileName", names.get(neid));
            body.addProperty("fileSize", data.length);
            body.addProperty("createTime", System.currentTimeMillis());
            editServer.deliver(message, body);
        } else {
            String key = "/lenovo/" + neid + "/" + names.get(neid);
            store.put(key, data, names.get(neid));
            body.addProperty("fileKey", key);
            body.addProperty("protocol", "file5");
        }
        JsonObject answer = new JsonObject();
        answer.add("body", body);
        reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":" + answer + "}");
    }

    private void capacity(HttpExchange exchange) throws IOException {
        Accounts.User user = user(exchange);
        JsonObject space = new JsonObject();
        if (user != null) {
            space.addProperty("used", used(user.uid));
            space.addProperty("quota", QUOTA);
            space.addProperty("userName", user.name);
        }
        reply(exchange, 200, user == null ? "{\"success\":false,\"code\":401}" : "{\"success\":true,\"code\":0,\"data\":" + space + "}");
    }

    private void signIn(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("accessToken");
        reply(exchange, 200, user(exchange) == null ? "{\"success\":false,\"code\":401}"
                : "{\"success\":true,\"code\":0,\"data\":\"" + url() + "lenovo/sso?token=" + token + "\"}");
    }

    /** The sign-in page: a known token goes on to the app's "lenovobox://". */
    private void ssoPage(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        boolean known = query.startsWith("token=") && accounts.byToken(query.substring(6)) != null;
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + (known ? "<meta http-equiv=\"refresh\" content=\"0;url=lenovobox://\">" : "")
                + "<title>Disk</title></head><body>" + (known ? "Signed in" : "Sign-in failed") + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(known ? 200 : 401, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    /** The stored file's info as the app reads it (FileInfo), in a Result. */
    private String info(String neid) {
        JsonObject file = new JsonObject();
        file.addProperty("neid", neid);
        file.addProperty("nsid", "1");
        file.addProperty("path", "/" + names.get(neid));
        file.addProperty("size", String.valueOf(files.get(neid).length));
        return "{\"success\":true,\"code\":0,\"data\":" + file + "}";
    }

    /** The name and content of a POSTed multipart body's "file" part, or null. */
    static Map.Entry<String, byte[]> filePart(HttpExchange exchange) throws IOException {
        Map.Entry<String, byte[]> file = parts(exchange).get("file");
        return file == null || file.getKey() == null ? null : file;
    }

    /** A POSTed multipart body's parts by name, each with its file name (or null) and content. */
    static Map<String, Map.Entry<String, byte[]>> parts(HttpExchange exchange) throws IOException {
        Map<String, Map.Entry<String, byte[]>> parts = new LinkedHashMap<>();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) return parts;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // Each part: boundary, headers, blank line, content, CRLF before the next boundary.
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) break;
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, Math.max(headersEnd, 0));
            int nameAt = headers.indexOf(" name=\"");
            int fileNameAt = headers.indexOf("filename=\"");
            if (headersEnd > 0 && nameAt >= 0) {
                String name = headers.substring(nameAt + 7, headers.indexOf('"', nameAt + 7));
                String fileName = fileNameAt < 0 ? null : headers.substring(fileNameAt + 10, headers.indexOf('"', fileNameAt + 10));
                parts.put(name, new AbstractMap.SimpleEntry<>(fileName, Arrays.copyOfRange(body, start + headersEnd + 4, next - 2)));
            }
            start = next;
        }
        return parts;
    }

    private void download(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String neid = null;
        for (String pair : query.split("&")) {
            if (pair.startsWith("neid=")) neid = pair.substring(5);
        }
        byte[] data = neid == null ? null : files.get(neid);
        if (data == null) {
            reply(exchange, 404, "{\"success\":false,\"code\":404}");
        } else {
            // A "bytes=from-to" range is answered with that part (206); HEAD gets the headers only.
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = data.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) to = Math.min(to, Integer.parseInt(ends[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            int length = to - from + 1;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(range == null ? 200 : 206, head ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(data, from, length);
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
