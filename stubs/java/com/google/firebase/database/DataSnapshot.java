// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot): plain values, models read with Gson.
package com.google.firebase.database;

import com.google.firebase.StubSeed;

import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Uses Gson's field mapping, not Firebase's own class mapper, which reads public fields and
     * getter/setter properties.
     */
    public <T> T getValue(Class<T> valueType) {
        try {
            return StubSeed.toObject(value, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Can't convert value at " + key + " to " + valueType.getName(), e);
        }
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String s : path.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node);
    }
}
