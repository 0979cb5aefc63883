package com.meldalio.iosho.radio.models;

/**
 * Body of /auth/a. token is the JWT put into the stream URLs.
 */
public class RadioAuthResponse {
    private int status;
    private String token;

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
