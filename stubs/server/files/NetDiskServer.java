/*
 * Stand-in for the cloud disk back end (the mnd api), which can't be had: what
 * com.drarezo.lenovo's LenovoClient and TransmissionHelper call, on loopback. POST
 * lenovo/upload/local/file takes a multipart "file" part and stores it under a new neid, answering
 * the stored file's info as a Result; lenovo/download/file?neid=.. sends the file stored under
 * that neid, or the byte range asked for (404 when there is none).
 */
package stubs.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NetDiskServer {
    private final HttpServer server;
    private final AtomicInteger nextId = new AtomicInteger(100);
    /** Files by neid. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Names of the files by neid. */
    public final Map<String, String> names = new ConcurrentHashMap<>();

    public NetDiskServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/lenovo/upload/local/file", this::upload);
        server.createContext("/lenovo/download/file", this::download);
        server.start();
    }

    /** The base address the app's mnd_api setting takes, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map.Entry<String, byte[]> file = filePart(exchange);
        if (file == null) {
            reply(exchange, 400, "{\"success\":false,\"code\":400}");
            return;
        }
        String neid = String.valueOf(nextId.incrementAndGet());
        files.put(neid, file.getValue());
        names.put(neid, file.getKey());
        reply(exchange, 200, "{\"success\":true,\"code\":0,\"data\":{\"neid\":\"" + neid
                + "\",\"nsid\":\"1\",\"path\":\"/" + file.getKey() + "\",\"size\":\"" + file.getValue().length + "\"}}");
    }

    /** The name and content of a POSTed multipart body's "file" part, or null. */
    static Map.Entry<String, byte[]> filePart(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) return null;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // Each part: boundary, headers, blank line, content, CRLF before the next boundary.
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) break;
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, Math.max(headersEnd, 0));
            int nameAt = headers.indexOf("filename=\"");
            if (headersEnd > 0 && headers.contains("name=\"file\"") && nameAt >= 0) {
                String name = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                return new AbstractMap.SimpleEntry<>(name, Arrays.copyOfRange(body, start + headersEnd + 4, next - 2));
            }
            start = next;
        }
        return null;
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
