/*
 * Stand-in for the online document service (eom/online/edit on the app's api host), which can't be
 * had: what com.drarezo.onlinewps's OnLineWpsHelper calls, on loopback. file/upload takes a
 * multipart "file" part and keeps it under a new file key; file/send and file/transfer (a
 * forward) take {fileKey: [message]}, file/transfer/team (a share with a group) one message naming
 * its document by fileWpsId, and record those that name a known document (a forward of a file that
 * the file server keeps makes it a document under its file key); a send or a forward delivers each
 * message with its document to its chat, the sender's devices too, through the IM server
 * (deliver); file/edit and file/preview answer the address of a known document (fileWpsId = its
 * file key), and an error Result for an unknown one.
 * On the same api host, the screenshot reports of app.screenshot.ScreenshotReporter (mop/v5/app/
 * actions/screenshot): it records each report of the JSON array it takes while reports are
 * accepted, else answers a failed Result; its config answers no screens. Other back ends' paths on
 * the api host (the IM REST host's message search) are routed to their stand-ins (route).
 */
package stubs.files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.im.ImServer;

public class OnlineEditServer {
    private final HttpServer server;
    private final AtomicInteger nextKey = new AtomicInteger();
    /** Documents by file key. */
    public final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    /** The bodies of the send, forward and share requests that named a known document. */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    /** The screenshot reports accepted, each a JSON object as the app sent it. */
    public final List<String> screenshots = new CopyOnWriteArrayList<>();
    public volatile boolean acceptScreenshots = true;

    private final FileStore files;
    private final ImServer im;

    public OnlineEditServer(FileStore files, ImServer im) throws IOException {
        this.files = files;
        this.im = im;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/eom/online/edit/file/upload", this::upload);
        server.createContext("/eom/online/edit/file/send", this::send);
        server.createContext("/eom/online/edit/file/transfer", this::send);
        server.createContext("/eom/online/edit/file/edit", exchange -> open(exchange, "edit"));
        server.createContext("/eom/online/edit/file/preview", exchange -> open(exchange, "preview"));
        server.createContext("/mop/v5/app/actions/screenshot", this::screenshot);
        server.start();
    }

    /** The app's api setting, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Another back end's path on the api host, answered by its stand-in's handler. */
    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map.Entry<String, byte[]> file = NetDiskServer.filePart(exchange);
        if (file == null) {
            NetDiskServer.reply(exchange, 200, "{\"success\":false,\"code\":400,\"msg\":\"no file\"}");
            return;
        }
        String key = "wps-" + nextKey.incrementAndGet();
        documents.put(key, file.getValue());
        NetDiskServer.reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":{\"fileKey\":\"" + key + "\"}}");
    }

    private void send(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (exchange.getRequestURI().getPath().endsWith("/transfer")) {
            request.keySet().stream().filter(key -> files.get(key) != null).forEach(key -> documents.putIfAbsent(key, files.get(key).data));
        }
        boolean known = request.has("fileWpsId") ? documents.containsKey(request.get("fileWpsId").getAsString())
                : request.keySet().stream().anyMatch(documents::containsKey);
        if (known) sent.add(body);
        if (!request.has("fileWpsId")) {
            request.keySet().stream().filter(documents::containsKey).forEach(key -> request.getAsJsonArray(key).forEach(element -> {
                JsonObject message = element.getAsJsonObject();
                // The document as the chat's cell reads it (ElementOnlineWps), fName its sender's name.
                JsonObject document = new JsonObject();
                document.addProperty("fileName", message.get("fileName").getAsString());
                document.addProperty("fileSize", message.get("fileSize").getAsLong());
                document.addProperty("fName", message.get("fname").getAsString());
                document.addProperty("fileWpsId", key);
                document.addProperty("fileKey", key);
                document.addProperty("createTime", System.currentTimeMillis());
                deliver(message, document);
            }));
        }
        NetDiskServer.reply(exchange, 200, known ? "{\"success\":true,\"code\":0}" : "{\"success\":false,\"code\":404}");
    }

    /**
     * The app's message (fid, toId, type, subType, as MsgSendBean gives them) with the online
     * document's body, sent to its chat, the sender included, through the IM server.
     */
    void deliver(JsonObject message, JsonObject document) {
        im.sendForUser(message.get("fid").getAsString(), message.get("toId").getAsString(), message.get("type").getAsInt(),
                message.get("subType").getAsInt(), new JsonPrimitive(document.toString()));
    }

    private void open(HttpExchange exchange, String mode) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String id = form.startsWith("fileWpsId=") ? URLDecoder.decode(form.substring(10), "UTF-8") : "";
        NetDiskServer.reply(exchange, 200, documents.containsKey(id)
                ? "{\"success\":true,\"code\":0,\"data\":\"" + url() + "office/" + id + "?mode=" + mode + "\"}"
                : "{\"success\":false,\"code\":404,\"msg\":\"no such document\"}");
    }

    private void screenshot(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/config")) {
            NetDiskServer.reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":[]}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!acceptScreenshots) {
            NetDiskServer.reply(exchange, 200, "{\"success\":false,\"code\":500,\"msg\":\"not saved\"}");
            return;
        }
        JsonParser.parseString(body).getAsJsonArray().forEach(report -> screenshots.add(report.toString()));
        NetDiskServer.reply(exchange, 200, "{\"success\":true,\"code\":0}");
    }
}
