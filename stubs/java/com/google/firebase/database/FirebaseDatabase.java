// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): an in-process JSON tree seeded from stubs/firebase-seed.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StubSeed;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private Object root;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
        root = StubSeed.plain(StubSeed.section("database"));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    static String normalize(String path) {
        return String.join("/", Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new));
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(String path) {
        Object node = root;
        for (String s : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(s);
        }
        return node;
    }

    /** Writes plain values at path (null removes it). */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] s = segments(path);
        if (s.length == 0) {
            root = value;
        } else {
            if (!(root instanceof Map)) root = new LinkedHashMap<String, Object>();
            Map<String, Object> node = (Map<String, Object>) root;
            for (int i = 0; i < s.length - 1; i++) {
                Object next = node.get(s[i]);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(s[i], next);
                }
                node = (Map<String, Object>) next;
            }
            // Emptied parent maps stay and an empty map value is stored as is, so such paths read
            // as an existing empty map; Firebase keeps no empty nodes.
            if (value == null) node.remove(s[s.length - 1]); else node.put(s[s.length - 1], value);
        }
    }

    /** Posts the value at path to the listener on the main looper. */
    void deliver(String path, ValueEventListener listener) {
        Object value = StubSeed.plain(read(path));
        String[] s = segments(path);
        main.post(() -> listener.onDataChange(new DataSnapshot(s.length == 0 ? null : s[s.length - 1], value)));
    }
}
