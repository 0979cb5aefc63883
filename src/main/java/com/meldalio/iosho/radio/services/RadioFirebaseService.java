/*
 * Reads radio settings from the Firestore settings collection through one shared instance.
 * getRadioFlagFromFirebase fetches the radio document asynchronously and reports either a boolean
 * or an error to the caller's callback.
 */
package com.meldalio.iosho.radio.services;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.oguzdev.circularfloatingactionmenu.library.Config;

public class RadioFirebaseService {

    private static volatile RadioFirebaseService instance;
    CollectionReference radioRef;

    FirebaseFirestore db;

    public RadioFirebaseService() {
        db = FirebaseFirestore.getInstance();
        radioRef = db.collection("settings");
    }

    public static RadioFirebaseService getInstance() {
        if (instance == null) {
            instance = new RadioFirebaseService();
        }
        return instance;
    }

    /**
     * Delivers the "series-upload" field of settings/radio: true while a new series is being
     * uploaded to the radio. A missing field counts as false.
     */
    public void getRadioFlagFromFirebase(final RadioAPICallback.RadioFirebaseCallback callback) {
        // Both listeners run after this method has returned; a failure reports UNKNOWN_ERROR with
        // the exception's message.
        radioRef.document("radio")
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    // A missing document also yields null here. A stored value of another type
                    // would throw ClassCastException inside the listener.
                    Boolean flag = (Boolean) documentSnapshot.get("series-upload");
                    callback.onLoad(flag != null && flag);
                })
                .addOnFailureListener(e -> callback.onError(Config.ErrorType.UNKNOWN_ERROR, e.getMessage()));
    }
}
