package com.google.firebase.firestore;

import java.util.LinkedHashMap;

/** Test code only: changes a field of the in-process Firestore as its console would. */
public final class FirestoreAdmin {

    private FirestoreAdmin() {
    }

    public static void set(String collection, String document, String field, Object value) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        synchronized (db) {
            db.documents(collection).computeIfAbsent(document, k -> new LinkedHashMap<>()).put(field, value);
        }
    }
}
