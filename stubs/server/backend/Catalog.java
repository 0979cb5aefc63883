// Stands in for the app's backend: catalogue (Play, TV, Radio, No-Thought, evening meetings, comments, version) and per-user lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static backend.Server.arr;
import static backend.Server.empty;
import static backend.Server.list;
import static backend.Server.obj;
import static backend.Server.route;
import static backend.Server.str;

/**
 * Lists come from the seed data, filtered, sorted and paged as asked; playlists, saved series and
 * talks, favourite thoughts, reminder settings and comments are kept per user while it runs.
 */
class Catalog {

    static class Playlist {
        String id, name;
        final List<String> talks = new ArrayList<>();
    }

    /** Per Play user id. */
    private static final Map<String, List<Playlist>> playlists = new HashMap<>();
    private static final Map<String, Set<String>> savedSeries = new HashMap<>(), savedTalks = new HashMap<>();
    /** Per user id (pref "userId"). */
    private static final Map<String, Set<String>> favourites = new HashMap<>();
    private static final Map<String, JsonObject> reminders = new HashMap<>();
    private static final List<JsonObject> comments = new ArrayList<>();
    private static int nextPlaylist = 1, nextChat = 1;
    private static final byte[] urlKey = new byte[32];

    static void register() {
        synchronized (Catalog.class) {
            // Playlists, saved items, favourites and reminders live only in memory and are emptied
            // on each register call. The comment list is rebuilt from the seed copies, and
            // nextChat starts at their count, so the first added comment gets chatId count + 1.
            playlists.clear(); savedSeries.clear(); savedTalks.clear(); favourites.clear(); reminders.clear();
            comments.clear();
            list("comments").forEach(c -> comments.add(c.deepCopy()));
            nextChat = comments.size();
            new java.security.SecureRandom().nextBytes(urlKey);
        }
        // Play
        route("POST", "/api/getAllDetails", Catalog::allDetails);
        route("POST", "/api/getSeriesList", r -> seriesResponse(sorted(series(r.f("language"), false), r.f("sort")), "1".equals(r.f("seeAll"))));
        route("POST", "/api/getMusicAPI", r -> seriesResponse(series(r.f("language"), true), true));
        route("POST", "/api/getCategoryDetails", r -> seriesResponse(series(r.f("language"), false).stream()
                .filter(s -> s.get("category").getAsString().equals(r.f("categoryId"))).collect(Collectors.toList()), true));
        route("POST", "/api/getSeriesDetails", Catalog::seriesDetails);
        route("POST", "/api/getPublicPlaylistDetails", Catalog::publicPlaylistDetails);
        route("POST", "/api/getTalkDetails", Catalog::talkDetails);
        route("POST", "/api/searchContentAPI", Catalog::search);
        route("POST", "/api/getUserPlaylistObjects", Catalog::userPlaylists);
        route("POST", "/api/getUserPlaylistDetails", Catalog::userPlaylistDetails);
        route("POST", "/api/getUserSeriesForDevice", Catalog::userSeries);
        route("POST", "/api/getUserTalksForDevice", Catalog::userTalks);
        route("POST", "/api/addPlaylist", r -> assign(r, null));
        route("POST", "/api/assignTalkToPlaylistAPI", r -> assign(r, "talk"));
        route("POST", "/api/assignPPToUP", r -> assign(r, "publicPlaylist"));
        route("POST", "/api/assignSeriesToPlaylistAPI", r -> assign(r, "series"));
        route("POST", "/api/removeTalkFromUPAPI", Catalog::removeTalk);
        route("POST", "/api/renameUserPlaylist", Catalog::rename);
        route("POST", "/api/deleteUserPlaylistAPI", Catalog::deletePlaylist);
        // TV
        route("GET", "/api/osho-tvs", Catalog::tvList);
        route("GET", "/api/osho-tvs/home", Catalog::tvHome);
        route("POST", "/api/video/{videoId}", Catalog::signedUrl);
        route("GET", "/hls/{videoId}/index.m3u8", Catalog::hls);
        // Any talk that exists gets the same three seconds of silent audio, whatever duration its
        // seed record gives.
        route("GET", "/api/triggerPlay/{talkId}", r -> find("talks", r.p("talkId")) == null
                ? new Server.Res(404, "Talk not found", "text/plain") : new Server.Res(200, mp3(3), "audio/mpeg"));
        // Radio
        route("GET", "/api/osho-radios", Catalog::radio);
        // Only the single-letter languages "h" and "e" have a stream. With a token that verifies,
        // both play five seconds of silence.
        route("GET", "/stream/{lang}", r -> !r.p("lang").matches("[he]") ? new Server.Res(404, "No such stream", "text/plain")
                : Accounts.radioTokenProblem(r.q("t")) != null ? new Server.Res(401, Accounts.radioTokenProblem(r.q("t")), "text/plain")
                : new Server.Res(200, mp3(5), "audio/mpeg"));
        // Meditation tracks named by the Firestore seed (stubs/firebase-seed.json)
        route("GET", "/imeditate/audio/{file}", r -> r.p("file").endsWith(".mp3")
                ? new Server.Res(200, mp3(5), "audio/mpeg") : new Server.Res(404, "No such track", "text/plain"));
        // No-Thought
        route("GET", "/api/nothoughts/today", Catalog::today);
        route("GET", "/api/users/{userid}/nothoughts", Catalog::favouriteList);
        route("POST", "/api/users/{userid}/nothoughts/{thoughtid}", r -> favourite(r, true));
        route("DELETE", "/api/users/{userid}/nothoughts/{thoughtid}", r -> favourite(r, false));
        route("GET", "/api/nothought/notification/{userid}", Catalog::reminder);
        route("POST", "/api/nothought/notification", Catalog::setReminder);
        // Only "<day>.mp3" names that match a seeded thought are found, and each one plays the
        // same four seconds of silence.
        route("GET", "/nothoughts/{file}", r -> list("thoughts").stream().anyMatch(t -> (str(t, "day") + ".mp3").equals(r.p("file")))
                ? new Server.Res(200, mp3(4), "audio/mpeg") : new Server.Res(404, "No such day", "text/plain"));
        // iMeditate
        route("POST", "/iosho-api/api_EM_details.php", Catalog::eveningMeeting);
        route("GET", "/api/imeditate-comments", r -> commentTree());
        route("POST", "/api/imeditate-comments", Catalog::addComment);
        // Version
        route("GET", "/api/meta/version", r -> {
            JsonObject v = Server.seed.getAsJsonObject("version");
            return obj("android", obj("platform", str(v, "platform"), "supported", obj("number", v.get("supported").getAsInt()),
                    "latest", obj("number", v.get("latest").getAsInt())));
        });
    }

    static synchronized void forget(Accounts.User u) {
        playlists.remove(u.playId); savedSeries.remove(u.playId); savedTalks.remove(u.playId);
        favourites.remove(String.valueOf(u.phpId)); reminders.remove(String.valueOf(u.phpId));
    }

    // ---- Play: JSON of the app's models ----

    private static JsonObject find(String seedKey, String id) {
        for (JsonObject o : list(seedKey)) if (o.get("id").getAsString().equals(id)) return o;
        return null;
    }

    private static JsonObject talk(JsonObject t) {
        return obj("_id", str(t, "id"), "title", str(t, "title"), "thumbnail", str(t, "thumbnail"),
                "seriesId", str(t, "series"), "filePath", str(t, "filePath"), "duration", t.get("duration").getAsDouble());
    }

    private static JsonObject talkWithSeries(JsonObject t) {
        JsonObject s = find("series", str(t, "series"));
        JsonObject o = talk(t);
        o.add("seriesId", obj("_id", str(s, "id"), "filePath", str(s, "filePath")));
        return o;
    }

    private static JsonObject talks(JsonObject t) { return obj("talk", talk(t), "isDownloaded", false, "progress", 0); }

    private static List<JsonObject> talksOf(String seriesId) {
        return list("talks").stream().filter(t -> str(t, "series").equals(seriesId)).collect(Collectors.toList());
    }

    private static JsonObject total(List<JsonObject> ts) {
        return obj("count", ts.size(), "duration", ts.stream().mapToDouble(t -> t.get("duration").getAsDouble()).sum());
    }

    private static JsonObject series(JsonObject s) {
        List<JsonObject> ts = talksOf(str(s, "id"));
        return obj("_id", str(s, "id"), "title", str(s, "title"), "description", str(s, "description"), "filePath", str(s, "filePath"),
                "talks", arr(ts.stream().map(Catalog::talks).collect(Collectors.toList())), "total", total(ts));
    }

    private static JsonObject named(JsonObject o) {
        return obj("_id", str(o, "id"), "name", str(o, "name"), "filePath", str(o, "filePath"));
    }

    private static boolean inLanguage(JsonObject o, String language) {
        return empty(language) || "all".equals(language) || language.equals(str(o, "language"));
    }

    private static List<JsonObject> series(String language, boolean music) {
        return list("series").stream().filter(s -> s.get("music").getAsBoolean() == music && inLanguage(s, language)).collect(Collectors.toList());
    }

    /** sort: "1" title A-Z, "-1" Z-A, "2" spoken date ascending, "-2" descending; else as seeded. */
    private static List<JsonObject> sorted(List<JsonObject> in, String sort) {
        if (empty(sort)) return in;
        Comparator<JsonObject> c = Comparator.comparing(s -> str(s, sort.endsWith("2") ? "spokenDate" : "title"), String.CASE_INSENSITIVE_ORDER);
        in.sort(sort.startsWith("-") ? c.reversed() : c);
        return in;
    }

    /** Without seeAll only the first six. */
    private static JsonObject seriesResponse(List<JsonObject> in, boolean all) {
        JsonArray a = arr(in.stream().limit(all ? Long.MAX_VALUE : 6).map(Catalog::series).collect(Collectors.toList()));
        return obj("status", 1, "msg", a.size() + " series", "message", a.size() + " series", "seriesList", a, "series", a);
    }

    private static Object allDetails(Server.Req r) {
        String lang = r.f("language");
        Accounts.User u = Accounts.user(r.f("email"));
        return obj("status", 1, "msg", "Details", "message", "Details",
                "exploreList", arr(list("categories").stream().map(Catalog::named).collect(Collectors.toList())),
                "publicPlaylists", arr(list("publicPlaylists").stream().filter(p -> inLanguage(p, lang)).map(Catalog::named).collect(Collectors.toList())),
                "seriesList", seriesResponse(series(lang, false), false).get("seriesList"),
                "userDtl", u == null ? null : obj("_id", u.playId, "lastListenTalk", null),
                "userSessionId", u == null ? null : u.token);
    }

    private static Object seriesDetails(Server.Req r) {
        JsonObject s = find("series", r.f("seriesId"));
        if (s == null) return obj("status", 0, "message", "Series not found");
        return obj("status", 1, "message", "Series details", "series", series(s));
    }

    private static Object publicPlaylistDetails(Server.Req r) {
        JsonObject p = find("publicPlaylists", r.f("playlistId"));
        if (p == null) return obj("status", 0, "message", "Playlist not found");
        JsonObject d = named(p);
        List<JsonObject> ts = new ArrayList<>();
        p.getAsJsonArray("talks").forEach(id -> ts.add(obj("talk", talk(find("talks", id.getAsString())), "progress", 0)));
        d.add("talks", arr(ts));
        return obj("status", 1, "message", "Playlist details", "publicPlaylistDetail", d);
    }

    private static Object talkDetails(Server.Req r) {
        JsonObject t = find("talks", r.f("talkId"));
        if (t == null) return obj("status", 0, "message", "Talk not found");
        return obj("status", 1, "message", "Talk details", "talkDtl", talkWithSeries(t));
    }

    private static Object search(Server.Req r) {
        String q = r.f("q") == null ? "" : r.f("q").trim().toLowerCase(Locale.ROOT);
        // No records for an empty query: the app then shows its search prompt again.
        if (q.isEmpty()) return obj("status", 0, "msg", "Nothing to search");
        java.util.function.Predicate<JsonObject> hit = o -> (o.has("title") ? str(o, "title") : str(o, "name")).toLowerCase(Locale.ROOT).contains(q);
        JsonArray ts = arr(list("talks").stream().filter(hit).map(Catalog::talk).collect(Collectors.toList()));
        JsonArray ss = arr(list("series").stream().filter(hit).map(s -> obj("_id", str(s, "id"), "title", str(s, "title"),
                "filePath", str(s, "filePath"))).collect(Collectors.toList()));
        JsonArray ps = arr(list("publicPlaylists").stream().filter(hit).map(Catalog::named).collect(Collectors.toList()));
        return obj("status", 1, "msg", (ts.size() + ss.size() + ps.size()) + " results",
                "searchedRecords", obj("talks", ts, "seriesList", ss, "publicPlaylist", ps));
    }

    // ---- Play: per-user lists ----

    private static List<Playlist> playlistsOf(String playId) { return playlists.computeIfAbsent(playId, k -> new ArrayList<>()); }

    private static Playlist playlist(String playId, String id) {
        for (Playlist p : playlistsOf(playId)) if (p.id.equals(id)) return p;
        return null;
    }

    private static JsonObject userPlaylist(Playlist p) {
        return obj("_id", p.id, "name", p.name,
                "talks", arr(p.talks.stream().map(id -> talks(find("talks", id))).collect(Collectors.toList())));
    }

    private static JsonObject noUser() { return obj("status", 0, "msg", "User not found", "message", "User not found"); }

    private static synchronized Object userPlaylists(Server.Req r) {
        if (Accounts.byPlayId(r.f("oshoPlayUserId") + "") == null) return noUser();
        JsonArray a = arr(playlistsOf(r.f("oshoPlayUserId")).stream().map(Catalog::userPlaylist).collect(Collectors.toList()));
        return obj("status", 1, "msg", a.size() + " playlists", "userPlaylist", a);
    }

    private static synchronized Object userPlaylistDetails(Server.Req r) {
        Playlist p = playlist(r.f("oshoPlayUserId") + "", r.f("playlistId") + "");
        if (p == null) return obj("status", 0, "message", "Playlist not found");
        List<JsonElement> thumbs = new ArrayList<>();
        p.talks.stream().map(id -> str(find("series", str(find("talks", id), "series")), "filePath")).distinct().limit(4)
                .forEach(f -> thumbs.add(new com.google.gson.JsonPrimitive(f)));
        JsonArray a = new JsonArray();
        thumbs.forEach(a::add);
        // The app shows the first entry: an empty playlist gets the default image path.
        if (a.size() == 0) a.add("/modules/fronts/client/img/default_image.jpg");
        return obj("status", 1, "message", "Playlist details", "userPlaylistDetail", userPlaylist(p), "playlistThumbs", a);
    }

    private static synchronized Object userSeries(Server.Req r) {
        if (Accounts.byPlayId(r.f("oshoPlayUserId") + "") == null) return noUser();
        return seriesResponse(savedSeries.getOrDefault(r.f("oshoPlayUserId"), Set.of()).stream()
                .map(id -> find("series", id)).collect(Collectors.toList()), true);
    }

    private static synchronized Object userTalks(Server.Req r) {
        if (Accounts.byPlayId(r.f("oshoPlayUserId") + "") == null) return noUser();
        return obj("status", 1, "msg", "Saved talks", "talks", arr(savedTalks.getOrDefault(r.f("oshoPlayUserId"), Set.of()).stream()
                .map(id -> talkWithSeries(find("talks", id))).collect(Collectors.toList())));
    }

    private static JsonObject answer(int status, String msg) { return obj("status", status, "msg", msg); }

    /** Creates a playlist (what == null or isNewPlaylist "1") and adds a talk, a public playlist or a series to it. */
    private static synchronized Object assign(Server.Req r, String what) {
        String user = r.f("oshoPlayUserId") + "";
        if (Accounts.byPlayId(user) == null) return answer(0, "User not found");
        List<String> add = new ArrayList<>();
        if ("talk".equals(what)) {
            if (find("talks", r.f("talkId")) == null) return answer(0, "Talk not found");
            add.add(r.f("talkId"));
        } else if ("publicPlaylist".equals(what)) {
            JsonObject p = find("publicPlaylists", r.f("publicPlaylistId"));
            if (p == null) return answer(0, "Playlist not found");
            p.getAsJsonArray("talks").forEach(t -> add.add(t.getAsString()));
        } else if ("series".equals(what)) {
            if (find("series", r.f("seriesId")) == null) return answer(0, "Series not found");
            talksOf(r.f("seriesId")).forEach(t -> add.add(str(t, "id")));
        }
        Playlist p;
        if (what == null || "1".equals(r.f("isNewPlaylist"))) {
            String name = r.f("playlistName");
            if (empty(name)) return answer(0, "Playlist name missing");
            for (Playlist o : playlistsOf(user)) if (o.name.equalsIgnoreCase(name.trim())) return answer(0, "Playlist already exists");
            p = new Playlist();
            p.id = "up" + nextPlaylist++;
            p.name = name.trim();
            playlistsOf(user).add(p);
        } else {
            p = playlist(user, r.f("playlistId") + "");
            if (p == null) return answer(0, "Playlist not found");
        }
        int before = p.talks.size();
        for (String id : add) if (!p.talks.contains(id)) p.talks.add(id);
        if (!add.isEmpty() && p.talks.size() == before) return answer(0, "Already in " + p.name);
        if ("talk".equals(what)) savedTalks.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(r.f("talkId"));
        if ("series".equals(what)) savedSeries.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(r.f("seriesId"));
        JsonObject o = answer(1, what == null ? "Playlist created" : "Added to " + p.name);
        o.addProperty("playlistId", p.id);
        return o;
    }

    private static synchronized Object removeTalk(Server.Req r) {
        Playlist p = playlist(r.f("oshoPlayUserId") + "", r.f("playlistId") + "");
        if (p == null) return answer(0, "Playlist not found");
        return p.talks.remove(r.f("talkId")) ? answer(1, "Removed from " + p.name) : answer(0, "Talk not in playlist");
    }

    private static synchronized Object rename(Server.Req r) {
        String user = r.f("oshoPlayUserId") + "", name = r.f("playlistName");
        Playlist p = playlist(user, r.f("playlistId") + "");
        if (p == null) return answer(0, "Playlist not found");
        if (empty(name)) return answer(0, "Playlist name missing");
        for (Playlist o : playlistsOf(user)) if (o != p && o.name.equalsIgnoreCase(name.trim())) return answer(0, "Playlist already exists");
        p.name = name.trim();
        return answer(1, "Playlist renamed");
    }

    private static synchronized Object deletePlaylist(Server.Req r) {
        Playlist p = playlist(r.f("oshoPlayUserId") + "", r.f("playlistId") + "");
        if (p == null) return answer(0, "Playlist not found");
        playlistsOf(r.f("oshoPlayUserId")).remove(p);
        return answer(1, "Playlist deleted");
    }

    // ---- TV ----

    private static List<JsonObject> videos() {
        List<JsonObject> v = list("tv");
        v.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
        return v;
    }

    private static JsonObject video(JsonObject v, int id) {
        JsonObject o = v.deepCopy();
        o.remove("date");
        o.addProperty("id", id);
        return o;
    }

    private static Object tvList(Server.Req r) {
        int page, limit;
        try {
            page = Math.max(1, Integer.parseInt(r.q("page")));
            limit = Math.max(1, Integer.parseInt(r.q("limit")));
        } catch (Exception e) {
            return new Server.Res(400, obj("status", 0, "message", "page and limit must be numbers"), "application/json");
        }
        List<JsonObject> all = videos(), out = new ArrayList<>();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) out.add(video(all.get(i), i + 1));
        JsonArray a = arr(out);
        return obj("status", 1, "message", a.size() + " videos", "page", page, "limit", limit, "total", all.size(), "data", a);
    }

    private static Object tvHome(Server.Req r) {
        return obj("status", 1, "message", "Home videos", "data", arr(videos().stream().filter(v -> "1".equals(str(v, "recentTag")))
                .map(v -> obj("videoId", str(v, "videoId"), "videoTitle", str(v, "videoTitle"), "videoThumbnail", str(v, "videoThumbnail")))
                .collect(Collectors.toList())));
    }

    private static String mac(String data) {
        try {
            Mac m = Mac.getInstance("HmacSHA256");
            m.init(new SecretKeySpec(urlKey, "HmacSHA256"));
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(m.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A signed, expiring stream address for a video id (as the video host signs any id of its account). */
    private static Object signedUrl(Server.Req r) {
        String id = r.p("videoId");
        if (!id.matches("[A-Za-z0-9_-]{3,64}")) return new Server.Res(404, obj("status", 0, "message", "Video not found"), "application/json");
        // The caller's expires_in is used as sent, with no upper or lower limit; without it the
        // address lasts 3600 seconds.
        long seconds = r.obj().has("expires_in") ? r.obj().get("expires_in").getAsLong() : 3600;
        long expires = System.currentTimeMillis() / 1000 + seconds;
        String url = Server.base() + "/hls/" + id + "/index.m3u8?expires=" + expires + "&signature=" + mac(id + ":" + expires);
        return obj("status", 1, "message", "Signed url", "data", obj("signedUrl", url, "expires", expires));
    }

    private static Object hls(Server.Req r) {
        String id = r.p("videoId"), expires = r.q("expires");
        if (expires == null || !mac(id + ":" + expires).equals(r.q("signature"))) return new Server.Res(403, "bad signature", "text/plain");
        if (Long.parseLong(expires) < System.currentTimeMillis() / 1000) return new Server.Res(403, "expired", "text/plain");
        // Every signed id gets this same one-entry, ten-second playlist. Nothing in it depends on
        // the video beyond the segment name built from the id.
        return new Server.Res(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n" + id + "-0.ts\n#EXT-X-ENDLIST\n",
                "application/vnd.apple.mpegurl");
    }

    /** Audio of the Play talk at /aod/mp3:<filePath>/playlist.m3u8: one segment, the talk's download address. */
    static Object aod(Server.Req r) {
        String filePath = r.path.substring("/aod/mp3:".length(), r.path.length() - "/playlist.m3u8".length());
        for (JsonObject t : list("talks"))
            if (str(t, "filePath").equals(filePath))
                return new Server.Res(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXTINF:3.0,\n" + Server.base()
                        + "/api/triggerPlay/" + str(t, "id") + "\n#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl");
        return new Server.Res(404, "Talk not found", "text/plain");
    }

    /** Silent MPEG-1 Layer III audio (128 kbit/s, 44.1 kHz, mono) of about the given seconds. */
    static byte[] mp3(int seconds) {
        // Each frame is 417 bytes, and only its four header bytes are set; the rest stay zero. For
        // 5 seconds: 5 × 44100 / 1152 = 191 whole frames, and 191 × 417 = 79647 bytes.
        int frames = seconds * 44100 / 1152, size = 417;
        byte[] out = new byte[frames * size];
        for (int i = 0; i < frames; i++) {
            out[i * size] = (byte) 0xFF; out[i * size + 1] = (byte) 0xFB; out[i * size + 2] = (byte) 0x90; out[i * size + 3] = (byte) 0xC0;
        }
        return out;
    }

    // ---- Radio ----

    private static Object radio(Server.Req r) {
        String lan = empty(r.q("lan")) ? "eng" : r.q("lan");
        List<JsonObject> out = list("radio").stream().filter(t -> lan.equals(str(t, "lan")))
                .sorted(Comparator.comparing((JsonObject t) -> t.get("date").getAsLong()).reversed())
                .map(t -> obj("title", str(t, "title"), "description", str(t, "description"), "url", str(t, "url"),
                        "artist", str(t, "artist"), "album", str(t, "album"), "isActive", true, "isFavorite", false, "date", t.get("date").getAsLong()))
                .collect(Collectors.toList());
        return arr(out);
    }

    // ---- No-Thought ----

    private static JsonObject thought(JsonObject t) {
        return obj("id", str(t, "id"), "day", str(t, "day"), "description", str(t, "description"));
    }

    private static Object today(Server.Req r) {
        List<JsonObject> ts = list("thoughts");
        // All users see the same thought on a given date, picked by day of year. For example, on
        // day 45 with 30 thoughts: (45 − 1) % 30 = 14.
        JsonObject t = thought(ts.get((LocalDate.now().getDayOfYear() - 1) % ts.size()));
        synchronized (Catalog.class) {
            t.addProperty("isFavourite", favourites.getOrDefault(r.q("userId") + "", Set.of()).contains(str(t, "id")));
        }
        return obj("status", 1, "message", "Today's thought", "data", t);
    }

    private static synchronized Object favouriteList(Server.Req r) {
        if (Accounts.byPhpId(r.p("userid")) == null) return obj("status", 0, "message", "User not found", "data", new JsonArray());
        return obj("status", 1, "message", "Favourites", "data", arr(favourites.getOrDefault(r.p("userid"), Set.of()).stream()
                .map(id -> obj("quoteId", id, "quoteDetail", thought(find("thoughts", id)))).collect(Collectors.toList())));
    }

    private static synchronized Object favourite(Server.Req r, boolean add) {
        if (Accounts.byPhpId(r.p("userid")) == null) return obj("status", 0, "message", "User not found");
        if (find("thoughts", r.p("thoughtid")) == null) return obj("status", 0, "message", "Thought not found");
        Set<String> f = favourites.computeIfAbsent(r.p("userid"), k -> new LinkedHashSet<>());
        if (add) return f.add(r.p("thoughtid")) ? obj("status", 1, "message", "Added to favourites") : obj("status", 0, "message", "Already a favourite");
        return f.remove(r.p("thoughtid")) ? obj("status", 1, "message", "Removed from favourites") : obj("status", 0, "message", "Not a favourite");
    }

    private static synchronized Object reminder(Server.Req r) {
        JsonObject s = reminders.get(r.p("userid"));
        return s == null ? obj("status", 0, "message", "No reminder set", "data", JsonNull.INSTANCE)
                : obj("status", 1, "message", "Reminder", "data", s);
    }

    private static synchronized Object setReminder(Server.Req r) {
        String user = r.f("userId"), time = r.f("notificationTime");
        if (Accounts.byPhpId(user) == null) return obj("status", 0, "message", "User not found");
        if (time == null || !time.matches("(0?[1-9]|1[0-2]) ?: ?[0-5]?[0-9] (AM|PM)")) return obj("status", 0, "message", "Invalid time");
        reminders.put(user, obj("notification", r.obj().has("notification") && r.obj().get("notification").getAsBoolean(), "notificationTime", time));
        return obj("status", 1, "message", "Reminder saved");
    }

    // ---- iMeditate ----

    /** The meeting of the visitor's date: one per day, in turn. */
    private static Object eveningMeeting(Server.Req r) {
        LocalDate day;
        try {
            day = LocalDate.parse(r.q("visitordate"));
        } catch (Exception e) {
            return obj("status", false, "message", "Invalid visitor date", "evening_meeting", new JsonArray());
        }
        List<JsonObject> ms = list("eveningMeetings");
        JsonArray a = new JsonArray();
        // The meeting depends only on the date sent: with 7 meetings, epoch day 20000 gives index
        // 20000 % 7 = 1. A missing or unparsable visitordate gets status false and an empty list.
        a.add(ms.get((int) (day.toEpochDay() % ms.size())));
        return obj("status", true, "message", "Evening meeting of " + day, "evening_meeting", a);
    }

    private static synchronized JsonObject commentTree() {
        Map<String, JsonObject> nodes = new HashMap<>();
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject c : comments) {
            JsonObject n = c.deepCopy();
            n.add("replies", new JsonArray());
            nodes.put(str(c, "chatId"), n);
        }
        for (JsonObject c : comments) {
            JsonObject parent = str(c, "parentId") == null ? null : nodes.get(str(c, "parentId"));
            if (parent != null) parent.getAsJsonArray("replies").add(nodes.get(str(c, "chatId")));
            else roots.add(0, nodes.get(str(c, "chatId")));
        }
        return obj("status", 1, "message", comments.size() + " comments", "comments", arr(roots));
    }

    private static synchronized Object addComment(Server.Req r) {
        Accounts.User u = Accounts.byToken(r);
        if (u == null) return obj("status", 0, "message", Accounts.refusal(r));
        if (!r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) return obj("status", 0, "message", "Comment missing");
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            String parent = str(c, "parentId");
            if (empty(str(c, "message"))) return obj("status", 0, "message", "Comment missing");
            if (parent != null && comments.stream().noneMatch(o -> parent.equals(str(o, "chatId")))) return obj("status", 0, "message", "Comment not found");
            long ts;
            // A missing or non-numeric timestamp is replaced by the server's current time in
            // seconds rather than refused.
            try { ts = Long.parseLong(str(c, "timestamp")); } catch (Exception ex) { ts = System.currentTimeMillis() / 1000; }
            comments.add(obj("chatId", String.valueOf(++nextChat), "chatUserName", u.name, "chatMessage", str(c, "message"),
                    "timestamp", ts, "parentId", parent));
        }
        return obj("status", 1, "message", "Comment added");
    }
}
