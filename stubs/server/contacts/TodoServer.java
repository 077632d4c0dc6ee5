/*
 * Stand-in for the IM REST back end's to-do list that com.drarezo.im.api.TodoClient calls: a
 * small HTTP server on loopback that keeps the ids of the user's to-do messages in memory.
 * POST pending/msg/rel/save and pending/msg/rel/remove take {mids, sid} as JSON and add or drop
 * those ids; replies use the IM REST envelope {code, msg, data} with code 0 for success, as
 * com.drarezo.im.rest.ImResult reads it.
 */
package stubs.contacts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TodoServer implements AutoCloseable {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Set<String> mids = new LinkedHashSet<>();

    public TodoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pending/msg/rel/save", exchange -> change(exchange, true));
        server.createContext("/pending/msg/rel/remove", exchange -> change(exchange, false));
        server.start();
    }

    /** The base URL to point the app at, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized Set<String> mids() {
        return new LinkedHashSet<>(mids);
    }

    private synchronized void change(HttpExchange exchange, boolean add) throws IOException {
        JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement mid : body.getAsJsonArray("mids")) {
            if (add) {
                mids.add(mid.getAsString());
            } else {
                mids.remove(mid.getAsString());
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", "ok");
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
