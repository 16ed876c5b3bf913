/*
 * Stand-in for the app's API server, which can't be had here. It answers VideoStatusService's
 * calls on this machine from its data folder: effects.json, paged by skip and limit, filtered by a
 * search in the name, ordered by order_by (1: the most created first; else the file's order);
 * release.json; and the thumbnails and clips under files/, whose addresses it makes whole. While it
 * runs it counts the videos made per effect id and keeps the feedback it is sent.
 * Alone: mvn test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=apistub.ApiServer
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    /** The port of the app's base_url setting. */
    public static final int PORT = 8089;
    public final Map<String, Integer> createdCounts = new ConcurrentHashMap<>();
    /** Each entry: device id, feedback. */
    public final List<String[]> feedback = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private final Path data;
    private final HttpServer server;

    public ApiServer(Path data) throws IOException {
        this.data = data.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("API server stand-in on http://127.0.0.1:" + PORT + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        Object answer;
        if (path.equals("/videos")) {
            answer = effects(query, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } else if (path.equals("/latest-release")) {
            answer = read("release.json");
        } else if (post && path.matches("/videos/[^/]+/created")) {
            answer = createdCounts.merge(path.split("/")[2], 1, Integer::sum);
        } else if (post && path.equals("/feedback")) {
            feedback.add(new String[]{query.get("device_id"), query.get("feedback")});
            answer = feedback.size();
        } else {
            Path file = data.resolve(path.substring(1)).normalize();
            if (file.startsWith(data.resolve("files")) && Files.isRegularFile(file)) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(path), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        JsonObject envelope = new JsonObject();
        envelope.add("data", gson.toJsonTree(answer));
        send(exchange, 200, "application/json", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray effects(Map<String, String> query, String base) throws IOException {
        List<JsonObject> effects = new ArrayList<>();
        for (JsonElement effect : gson.fromJson(Files.readString(data.resolve("effects.json")), JsonArray.class)) {
            effects.add(effect.getAsJsonObject());
        }
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        effects.removeIf(effect -> !effect.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search));
        if ("1".equals(query.get("order_by"))) {
            effects.sort(Comparator.comparing(effect -> -createdCounts.getOrDefault(effect.get("id").getAsString(), 0)));
        }
        int skip = Math.min(Integer.parseInt(query.getOrDefault("skip", "0")), effects.size());
        int end = Math.min(skip + Integer.parseInt(query.getOrDefault("limit", "" + effects.size())), effects.size());
        JsonArray page = new JsonArray();
        for (JsonObject effect : effects.subList(skip, end)) {
            effect.addProperty("image_url", base + effect.get("image_url").getAsString());
            effect.addProperty("video_url", base + effect.get("video_url").getAsString());
            page.add(effect);
        }
        return page;
    }

    private JsonObject read(String name) throws IOException {
        return gson.fromJson(Files.readString(data.resolve(name)), JsonObject.class);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
