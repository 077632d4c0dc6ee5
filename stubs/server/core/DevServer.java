/*
 * Stand-in for the developers' server that the developer screens call (BuildConfigHelper.devHost,
 * and logHost for the IM demo screen's upload), which can't be had: the log service keeps each
 * upload (multipart uploadfile, with a tag naming the user and a logType) in memory and hands a
 * user's last IM log (the database the IM demo screen uploads) back; other paths answer the test
 * pages and Weex bundles that a test gives.
 */
package stubs.core;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DevServer implements AutoCloseable {

    /** One uploaded log: the user of its tag, its type ("" when none is given), file name and bytes. */
    public static class Upload {
        public final String username;
        public final String logType;
        public final String fileName;
        public final byte[] content;

        Upload(String username, String logType, String fileName, byte[] content) {
            this.username = username;
            this.logType = logType;
            this.fileName = fileName;
            this.content = content;
        }
    }

    private static final Pattern PART = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)", Pattern.DOTALL);

    /** The uploads, in the order they came. */
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    private final HttpServer server;

    public DevServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/packService/log/uploadLog", this::upload);
        server.createContext("/packService/log/lastIMLog", this::lastImLog);
        server.createContext("/", exchange -> send(exchange, pages.get(exchange.getRequestURI().getPath())));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Serves the text at the path, such as "/demo/index.html". */
    public void page(String path, String text) {
        pages.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String username = "";
        String logType = "";
        String fileName = null;
        byte[] content = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            Matcher matcher = PART.matcher(part);
            if (!matcher.find()) {
                continue;
            }
            String value = matcher.group(3).substring(0, matcher.group(3).lastIndexOf("\r\n"));
            if (matcher.group(2) != null) {
                fileName = matcher.group(2);
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (matcher.group(1).equals("tag")) {
                username = JsonParser.parseString(value).getAsJsonObject().get("username").getAsString();
            } else if (matcher.group(1).equals("logType")) {
                logType = value;
            }
        }
        if (content == null) {
            send(exchange, null);
            return;
        }
        uploads.add(new Upload(username, logType, fileName, content));
        send(exchange, "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** GET lastIMLog?username=..: the user's last upload of type "im", or 404. */
    private void lastImLog(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String username = query == null ? "" : query.replaceFirst(".*username=([^&]*).*", "$1");
        byte[] last = null;
        for (Upload upload : uploads) {
            if (upload.username.equals(username) && upload.logType.equals("im")) {
                last = upload.content;
            }
        }
        send(exchange, last);
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
