package com.meldalio.iosho.oshoplay.models;

/**
 * The user's last played track as kept in Firebase.
 */
public class LastTrackModel {

    public LastTrackModel() {
    }
}
