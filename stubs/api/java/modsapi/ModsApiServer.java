/*
 * Stand-in for the mods web API, which can't be reached here: a small working replacement on the
 * JDK's HTTP server. Every answer is computed from the catalogue (stubs/api/data/modsapi) and the
 * request. Compiled for the tests and the start only, not into the app.
 */
package modsapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ModsApiServer {
    private static final int PAGE_SIZE = 10;
    private final Gson gson = new Gson();
    private final List<Entry> catalogue;
    private final HttpServer server;

    /** One mod of the catalogue; its file names are those under files/. */
    static class Entry {
        int id;
        String name;
        String description;
        String thumbnail;
        List<String> screenshots;
        String file;
    }

    /** Listens on 127.0.0.1 at the given port, or an ephemeral one for 0. */
    public ModsApiServer(int port) throws IOException {
        catalogue = gson.fromJson(new String(read("catalogue.json"), StandardCharsets.UTF_8),
                new TypeToken<List<Entry>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/Mods/GetMods", this::getMods);
        server.createContext("/files/", this::getFile);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getMods(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<Entry> matches = new ArrayList<>();
        for (Entry entry : catalogue) {
            if (entry.name.toLowerCase(Locale.ROOT).contains(search)) {
                matches.add(entry);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, matches.size()); i++) {
            data.add(toMod(matches.get(i)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("totalPageNumber", (matches.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        send(exchange, 200, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> toMod(Entry entry) {
        List<String> screenshots = new ArrayList<>();
        for (String screenshot : entry.screenshots) {
            screenshots.add(fileUrl(screenshot));
        }
        Map<String, Object> datum = new LinkedHashMap<>();
        datum.put("id", entry.id);
        datum.put("modUrl", fileUrl(entry.file));
        datum.put("modImageUrl", fileUrl(entry.thumbnail));
        datum.put("modTitle", entry.name);
        datum.put("modDescription", entry.description);
        datum.put("modScreenshotsUrls", screenshots);
        return datum;
    }

    private String fileUrl(String name) {
        return url() + "/files/" + name;
    }

    private void getFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes = name.contains("/") ? null : read("files/" + name);
        if (bytes == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // -1 tells the JDK server that there is no body: it then sends Content-Length 0.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ModsApiServer.class.getResourceAsStream("/modsapi/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
