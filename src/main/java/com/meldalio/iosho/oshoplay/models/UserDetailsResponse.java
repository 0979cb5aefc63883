package com.meldalio.iosho.oshoplay.models;

import java.util.List;

/**
 * Reply of the user detail call; status 1 means found.
 */
public class UserDetailsResponse {
    private int status;
    private List<OshoPlayUserDetails> data;

    public int getStatus() {
        return status;
    }

    public List<OshoPlayUserDetails> getData() {
        return data;
    }
}
