// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): a local token, no push.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.StubSeed;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final String token = "local-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The same token for the whole process. */
    public Task<String> getToken() {
        return StubSeed.onMainLooper(() -> token);
    }
}
