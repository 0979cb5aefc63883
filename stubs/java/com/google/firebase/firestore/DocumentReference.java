// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentReference).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    /** A missing document gives a snapshot that does not exist, as Firestore does. */
    public Task<DocumentSnapshot> get() {
        // Reads seeded data on the main looper; no server, cache or offline failure as in
        // Firestore.
        return com.google.firebase.StubSeed.onMainLooper(() -> {
            synchronized (firestore) {
                Map<String, Object> data = firestore.documents(collection).get(id);
                return new DocumentSnapshot(id, data == null ? null : new LinkedHashMap<>(data));
            }
        });
    }
}
