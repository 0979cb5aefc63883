// Stands in for the app's backend (REST servers of Play, TV, Radio, No-Thought, auth, subscription): HTTP, routing, JSON helpers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * One small HTTP server on 127.0.0.1 for every base URL of the app (Url.getServerUrl() + path).
 * Seed data: system property "iosho.seed", else stubs/server/seed.json under the working directory.
 */
public class Server {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer http;
    private static final List<Route> routes = new ArrayList<>();
    static JsonObject seed;
    private static byte[] png;

    /** A request as the handlers see it. */
    static class Req {
        String method, path, token;
        Map<String, String> query = new HashMap<>(), params = new HashMap<>();
        JsonElement body = JsonNull.INSTANCE;

        JsonObject obj() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
        String q(String name) { return query.get(name); }
        String p(String name) { return params.get(name); }
        String f(String name) { return str(obj(), name); }
    }

    /** A reply other than 200 JSON. */
    static class Res {
        final int code; final Object body; final String type;
        Res(int code, Object body, String type) { this.code = code; this.body = body; this.type = type; }
    }

    interface Handler { Object handle(Req r); }

    private static class Route {
        final String method; final String[] parts; final Handler handler;
        Route(String method, String pattern, Handler handler) {
            this.method = method; this.parts = pattern.substring(1).split("/"); this.handler = handler;
        }
        boolean matches(Req r, String[] segs) {
            if (!method.equals(r.method) || segs.length != parts.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return false;
            }
            r.params = found;
            return true;
        }
    }

    static void route(String method, String pattern, Handler handler) { routes.add(new Route(method, pattern, handler)); }

    public static synchronized int start(int port) {
        if (http != null) return http.getAddress().getPort();
        try {
            String seedPath = System.getProperty("iosho.seed", "stubs/server/seed.json");
            try (FileReader in = new FileReader(seedPath, StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(in).getAsJsonObject();
            }
            png = Files.readAllBytes(new File(new File(seedPath).getParentFile(), "placeholder.png").toPath());
            routes.clear();
            Accounts.register();
            Catalog.register();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", Server::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            http.start();
            log("listening on 127.0.0.1:" + http.getAddress().getPort());
            return http.getAddress().getPort();
        } catch (Exception e) {
            http = null;
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) { http.stop(0); http = null; }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(port);
    }

    /** This server's own address, for the addresses it hands out. */
    static String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    static void log(String s) { System.out.println("[backend] " + s); }

    private static void serve(HttpExchange ex) {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                r.query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) r.token = auth.substring(7).trim();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!text.isBlank()) r.body = JsonParser.parseString(text);
            Object out = dispatch(r);
            Res res = out instanceof Res ? (Res) out : new Res(200, out, "application/json");
            byte[] bytes = res.body instanceof byte[] ? (byte[]) res.body
                    : (res.body instanceof String && !res.type.equals("application/json") ? (String) res.body : GSON.toJson(res.body))
                    .getBytes(StandardCharsets.UTF_8);
            log(r.method + " " + r.path + (raw != null ? "?" + raw : "") + " -> " + res.code);
            ex.getResponseHeaders().set("Content-Type", res.type + (res.type.startsWith("text") || res.type.endsWith("json") ? "; charset=utf-8" : ""));
            ex.sendResponseHeaders(res.code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        } catch (Exception e) {
            log("error " + e);
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static Object dispatch(Req r) {
        String[] segs = r.path.substring(1).split("/");
        for (Route route : routes) if (route.matches(r, segs)) return route.handler.handle(r);
        if (r.method.equals("GET") && r.path.startsWith("/aod/mp3:") && r.path.endsWith("/playlist.m3u8")) return Catalog.aod(r);
        String lower = r.path.toLowerCase(Locale.ROOT);
        // Any GET whose path ends in png, jpg, jpeg, webp or gif, and that no route matched first,
        // gets the same placeholder bytes labelled image/png, whatever image the path names.
        if (r.method.equals("GET") && lower.matches(".*\\.(png|jpe?g|webp|gif)$")) return new Res(200, png, "image/png");
        JsonElement page = seed.getAsJsonObject("pages").get(r.path);
        // A GET for a path listed under "pages" in the seed gets a generated HTML page built only
        // from the seed's string for that path, not the content a real page would have.
        if (r.method.equals("GET") && page != null)
            return new Res(200, "<html><body><h1>" + page.getAsString() + "</h1><p>" + page.getAsString()
                    + " of the app.</p></body></html>", "text/html");
        return new Res(404, obj("status", 0, "message", "Not found: " + r.path), "application/json");
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- JSON helpers ----

    /** obj("a", 1, "b", "x") → {"a":1,"b":"x"}; values go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static List<JsonObject> list(String seedKey) {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray(seedKey).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    // ---- dates in the app's form ----

    static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Reads the date forms the app sends ("…SSSZ", "…SSS'Z'", plain "yyyy-MM-dd"); -1 when unreadable. */
    static long parseDate(String s) {
        if (s == null) return -1;
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", DATE, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(s).getTime();
            } catch (Exception ignored) { }
        }
        return -1;
    }
}
