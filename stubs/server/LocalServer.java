// Stand-in for the app's remote servers (templates catalogue, music library, premium-offer prediction, YouTube feed): one local HTTP server on 127.0.0.1 that serves their paths from the data files in stubs/server/data.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths, as the app's Retrofit interfaces call them:
 * <ul>
 * <li>GET /template/templates_v1.json: templates catalogue (data/template/templates_v1.json);</li>
 * <li>GET /music/list.json and /music/tracks.json: music library (data/music/);</li>
 * <li>POST or GET /api/public/v3/rec/set: premium-offer placements (data/predict/rec_set.json);</li>
 * <li>GET /?count=N&amp;android_ad_id=...: the first N predicted orders (data/predict/orders.json);</li>
 * <li>GET /youtube/v3/playlistItems?playlistId=ID&amp;maxResults=N: a playlist (data/youtube/playlist_ID.json);</li>
 * <li>any other path: the file of that path under data/ (media: data/media/...), with byte ranges.</li>
 * </ul>
 * In JSON files, {{base}} becomes this server's address, so media links point back here. The data
 * folder is system property "localserver.data", else stubs/server/data found from the working
 * directory upwards.
 */
public final class LocalServer {
    private final HttpServer http;
    private final File data;
    private final String base;

    private LocalServer(HttpServer http, File data) {
        this.http = http;
        this.data = data;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on 127.0.0.1 at {@code port} (0 picks a free one). */
    public static LocalServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LocalServer server = new LocalServer(http, dataFolder());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = start(port);
        System.out.println("Serving " + server.data + " at " + server.getBaseUrl());
    }

    /** The address to put in the app's server settings, e.g. http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return base;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static File dataFolder() throws IOException {
        String setting = System.getProperty("localserver.data");
        if (setting != null) {
            return new File(setting);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IOException("No stubs/server/data above " + new File("").getAbsolutePath() + "; set -Dlocalserver.data");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            drain(exchange.getRequestBody());
            if (path.equals("/")) {
                sendJson(exchange, limit(read("predict/orders.json"), "data", intParam(query, "count", Integer.MAX_VALUE)));
            } else if (path.equals("/api/public/v3/rec/set")) {
                sendJson(exchange, read("predict/rec_set.json"));
            } else if (path.equals("/youtube/v3/playlistItems")) {
                String id = query.getOrDefault("playlistId", "");
                // Unlike the YouTube Data API, no API key or OAuth token is checked, and an
                // unknown playlist gives a flat error string instead of that API's error object
                // with code and reasons.
                if (!id.matches("[A-Za-z0-9_-]+") || !new File(data, "youtube/playlist_" + id + ".json").isFile()) {
                    send(exchange, 404, "application/json", "{\"error\":\"playlist not found\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    // With no maxResults, or one that is not a number, every item comes back,
                    // where YouTube gives 5 by default and 50 at most; a pageToken is ignored, so
                    // only the first items are ever served.
                    sendJson(exchange, limit(read("youtube/playlist_" + id + ".json"), "items", intParam(query, "maxResults", Integer.MAX_VALUE)));
                }
            } else {
                sendFile(exchange, path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Keeps the first {@code count} entries of the array under {@code key} in a JSON object. */
    private static String limit(String json, String key, int count) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        JsonArray all = root.getAsJsonArray(key);
        JsonArray kept = new JsonArray();
        for (int i = 0; i < all.size() && i < count; i++) {
            kept.add(all.get(i));
        }
        root.add(key, kept);
        return root.toString();
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.replace("{{base}}", base).getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(data, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
        if (!file.getPath().startsWith(data.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file.getName().endsWith(".json")) {
            sendJson(exchange, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = contentType(file.getName());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only single ranges of the form bytes=N- or bytes=N-M are served; a suffix range such as
        // bytes=-500 or a list of ranges gets the whole file with 200, which HTTP lets a server
        // do.
        Matcher matcher = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (matcher != null && matcher.matches()) {
            int from = Integer.parseInt(matcher.group(1));
            int to = matcher.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(matcher.group(2)), bytes.length - 1);
            if (from >= bytes.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                send(exchange, 416, type, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(bytes, from, part, 0, part.length);
            send(exchange, 206, type, part);
            return;
        }
        send(exchange, 200, type, bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.putIfAbsent(key, value);
        }
        return params;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void drain(InputStream body) throws IOException {
        byte[] buffer = new byte[4096];
        while (body.read(buffer) >= 0) {
            // the request body (device info) is not needed
        }
    }
}
