// Stand-in for Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore): an in-process store seeded from stubs/firebase-seed.json.
package com.google.firebase.firestore;

import com.google.firebase.StubSeed;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    /** collection -> document id -> fields */
    final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private FirebaseFirestore() {
        for (Map.Entry<String, JsonElement> c : StubSeed.section("firestore").entrySet()) {
            Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> d : c.getValue().getAsJsonObject().entrySet()) {
                docs.put(d.getKey(), (Map<String, Object>) StubSeed.plain(d.getValue()));
            }
            collections.put(c.getKey(), docs);
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Any string is accepted; Firestore rejects paths with an even number of segments.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Map<String, Object>> documents(String collectionPath) {
        return collections.computeIfAbsent(collectionPath, k -> new LinkedHashMap<>());
    }
}
