// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseReference): one path of the in-process tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubSeed;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String pathString) {
        String sub = FirebaseDatabase.normalize(pathString);
        // Path characters Firebase rejects, such as '.', '#' or '$', are accepted here.
        return new DatabaseReference(database, path.isEmpty() ? sub : path + "/" + sub);
    }

    /** Models are stored the way Gson writes them. */
    public Task<Void> setValue(Object value) {
        Object plain = StubSeed.plain(value);
        return StubSeed.onMainLooper(() -> {
            database.write(path, plain);
            return null;
        });
    }

    /**
     * Never calls onCancelled.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(path, listener);
    }
}
