/*
 * Reads app settings from the Firestore "settings" collection and passes them to callbacks: the
 * OTP resend countdown and which video player to use. getInstance creates one instance lazily and
 * reuses it. That instance holds the Firestore handle and the collection reference built in the
 * constructor. Both reads are asynchronous, so results arrive only through the callbacks.
 */
package com.meldalio.iosho.common.auth.services;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.meldalio.iosho.constants.Constants;

public class AuthFirebaseService {

    private final static String TAG = "AuthFirebaseService";
    private static volatile AuthFirebaseService instance;
    CollectionReference radioRef;

    FirebaseFirestore db;

    public AuthFirebaseService() {
        db = FirebaseFirestore.getInstance();
        radioRef = db.collection("settings");
    }

    public static AuthFirebaseService getInstance() {
        if (instance == null) {
            instance = new AuthFirebaseService();
        }
        return instance;
    }

    /**
     * Delivers the resend countdown in milliseconds, from the seconds in the "otp-seconds" field
     * of settings/otp-timer.
     */
    public void getOtpTimeFirebase(final AuthApiCallback.ResendOtpCallback callback) {
        radioRef
                .document("otp-timer")
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    // The field is read as a Long. A missing field gives null, and unboxing that
                    // null in the multiplication below throws NullPointerException when assertions
                    // are off.
                    Long otp_secods = (Long) documentSnapshot.get("otp-seconds");
                    assert otp_secods != null;
                    // Converts seconds to milliseconds; for example, 30 becomes 30000.
                    callback.onSuccess(otp_secods * 1000);
                })
                .addOnFailureListener(e -> {

                })
                .addOnCanceledListener(() -> {

                });
    }

    public void getVideoPlayerType(AuthApiCallback.PlayerTypeCallback callback) {
        radioRef.document("video-player-android")
                .get()
                .addOnSuccessListener(documentSnapshot -> {
                    String playerType = documentSnapshot.getString("player-type");
                    // TextUtils.isEmpty is true for both a missing field and an empty string, and
                    // either case falls back to BRIGHTCOVE_PLAYER.
                    if (TextUtils.isEmpty(playerType)) {
                        playerType = Constants.BRIGHTCOVE_PLAYER;
                        Log.w(TAG, "player-type was empty or null, defaulting to: " + playerType);
                    } else {
                        Log.d(TAG, "Fetched player-type: " + playerType);
                    }
                    callback.onSuccess(playerType);
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Failed to fetch video-player-android", e);
                    // A failed read also yields the default, so the caller receives a player type
                    // on both the success and failure paths. PlayerTypeCallback has no error
                    // method.
                    callback.onSuccess(Constants.BRIGHTCOVE_PLAYER);
                });
    }

}
