/*
 * Stand-in for the app's translation service (BuildConfigHelper.translateApi): a small HTTP server
 * on loopback that translates word by word from a glossary per target language, keeping words it
 * doesn't know, and replies in the app's envelope {success, code, msg, data}. It records the
 * requests it got, and lists the languages it has a glossary for.
 */
package stubs.translate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TranslateServer implements AutoCloseable {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> glossaries = new ConcurrentHashMap<>();
    /** The bodies of the translation requests, in the order they came. */
    public final List<JsonObject> requests = new CopyOnWriteArrayList<>();

    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getTransRes", this::translate);
        server.createContext("/getSupportLan", this::languages);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addWord(String language, String word, String translation) {
        glossaries.computeIfAbsent(language, l -> new ConcurrentHashMap<>()).put(word.toLowerCase(), translation);
    }

    /** POST /getTransRes {body, targetLanguage}: data {translated}. */
    private void translate(HttpExchange exchange) throws IOException {
        JsonObject request = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8), JsonObject.class);
        requests.add(request);
        Map<String, String> glossary = glossaries.get(request.get("targetLanguage").getAsString());
        JsonObject reply = new JsonObject();
        if (glossary == null) {
            reply.addProperty("success", false);
            reply.addProperty("code", 40010);
            reply.addProperty("msg", "language not supported");
        } else {
            StringBuilder translated = new StringBuilder();
            for (String word : request.get("body").getAsString().split(" ")) {
                if (translated.length() > 0) {
                    translated.append(' ');
                }
                translated.append(glossary.getOrDefault(word.toLowerCase(), word));
            }
            JsonObject data = new JsonObject();
            data.addProperty("translated", translated.toString());
            reply.addProperty("success", true);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data);
        }
        send(exchange, reply);
    }

    /** POST /getSupportLan (form: target): data [{entype: the language's English name, type: its code}]. */
    private void languages(HttpExchange exchange) throws IOException {
        JsonArray data = new JsonArray();
        for (String language : new TreeSet<>(glossaries.keySet())) {
            JsonObject item = new JsonObject();
            item.addProperty("entype", Locale.forLanguageTag(language).getDisplayLanguage(Locale.ENGLISH));
            item.addProperty("type", language);
            data.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        reply.add("data", data);
        send(exchange, reply);
    }

    private void send(HttpExchange exchange, JsonObject reply) throws IOException {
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
