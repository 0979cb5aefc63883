// Stand-in helper for the Firebase servers (Firestore, Realtime Database): loads their seed data from stubs/firebase-seed.json.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalio.iosho.constants.Url;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The seed file is the system property "firebase.seed", else stubs/firebase-seed.json under the
 * working directory. Its top keys "firestore" (collection -> document id -> fields) and "database"
 * (the JSON tree) seed the two servers.
 * "${iosho.server}" in it stands for the app's server setting (Url.getServerUrl()). Values become
 * plain Java: objects LinkedHashMap, arrays ArrayList, whole numbers Long, other numbers Double.
 */
public final class StubSeed {

    public static final Gson GSON = new Gson();
    private static JsonObject seed;

    private StubSeed() {}

    public static synchronized JsonObject section(String name) {
        if (seed == null) seed = load();
        return seed.has(name) ? seed.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonObject load() {
        File file = new File(System.getProperty("firebase.seed", "stubs/firebase-seed.json"));
        if (!file.isFile()) return new JsonObject();
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            return JsonParser.parseString(text.toString().replace("${iosho.server}", Url.getServerUrl())).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Firebase seed unreadable: " + file, e);
        }
    }

    /** A JSON tree as plain Java values. */
    public static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) element).entrySet()) map.put(e.getKey(), plain(e.getValue()));
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) element) list.add(plain(e));
            return list;
        }
        if (element.getAsJsonPrimitive().isBoolean()) return element.getAsBoolean();
        if (element.getAsJsonPrimitive().isString()) return element.getAsString();
        double d = element.getAsDouble();
        return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) element.getAsLong() : (Object) d;
    }

    /** Any object (model, map, string, number) as plain Java values, the way Gson writes it. */
    public static Object plain(Object value) {
        return value == null ? null : plain(GSON.toJsonTree(value));
    }

    /** Plain values read into a model class with Gson. */
    public static <T> T toObject(Object plainValue, Class<T> valueType) {
        return plainValue == null ? null : GSON.fromJson(GSON.toJsonTree(plainValue), valueType);
    }

    /** Numbers compare by value, other values with equals. */
    public static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    /** A task that the main looper completes with the callable's result or its exception. */
    public static <T> Task<T> onMainLooper(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
