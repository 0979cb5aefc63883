// Stand-in for Cloud Firestore (com.google.firebase.firestore.DocumentSnapshot): fields read as stored, models read with Gson.
package com.google.firebase.firestore;

import com.google.firebase.StubSeed;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * A dotted name is one literal key here, where Firestore reads it as a nested field path.
     */
    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        Object value = get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }

    public <T> T toObject(Class<T> valueType) {
        return StubSeed.toObject(data, valueType);
    }
}
