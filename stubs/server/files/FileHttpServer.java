/*
 * Stand-in for the file server's HTTP side, which can't be had: the uploads and downloads of
 * app.filetransfer.OkHttpTransfer on loopback. POST file/v5/app/uploadfile takes the file as the
 * raw body and stores it under X-KEY once X-SIZE and X-MD5 match it; GET file/v5/app/download
 * sends the file stored under X-KEY. Both must be signed (X-BID, X-BR, X-ACCESS-TIME, X-SIGN) for a
 * bucket of the FileStore; they answer 403 when not, 404 for an unknown key, 400 for a bad upload.
 */
package stubs.files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FileHttpServer {
    private final FileStore store;
    private final HttpServer server;

    public FileHttpServer(FileStore store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file/v5/app/uploadfile", this::upload);
        server.createContext("/file/v5/app/download", this::download);
        server.start();
    }

    /** The host the app's HTTP_HOST setting takes, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private boolean signed(HttpExchange exchange) {
        String time = exchange.getRequestHeaders().getFirst("X-ACCESS-TIME");
        return time != null && store.verify(exchange.getRequestHeaders().getFirst("X-BID"),
                exchange.getRequestHeaders().getFirst("X-BR"), exchange.getRequestHeaders().getFirst("X-KEY"),
                Long.parseLong(time), exchange.getRequestHeaders().getFirst("X-SIGN"));
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String key = exchange.getRequestHeaders().getFirst("X-KEY");
        if (!"POST".equals(exchange.getRequestMethod()) || !signed(exchange)) {
            reply(exchange, 403, "{\"code\":" + FileServer.BUCKET_ERROR + "}");
        } else if (!String.valueOf(data.length).equals(exchange.getRequestHeaders().getFirst("X-SIZE"))
                || !FileStore.md5(data).equalsIgnoreCase(exchange.getRequestHeaders().getFirst("X-MD5"))) {
            reply(exchange, 400, "{\"code\":" + FileServer.MD5_ERROR + "}");
        } else {
            store.put(key, data, key.substring(key.lastIndexOf('/') + 1));
            reply(exchange, 200, "{\"code\":0,\"fileKey\":\"" + key + "\"}");
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        FileStore.StoredFile file = store.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-KEY")));
        if (!signed(exchange)) {
            reply(exchange, 403, "{\"code\":" + FileServer.BUCKET_ERROR + "}");
        } else if (file == null) {
            reply(exchange, 404, "{\"code\":" + FileServer.NOT_FOUND + "}");
        } else {
            exchange.sendResponseHeaders(200, file.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file.data);
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
