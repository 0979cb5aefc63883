/*
 * Holds the verify reply's status, message and optional nested data, with getters only.
 */
package com.meldalio.iosho.radio.models;

/**
 * Body of /api/radio/token/verify. Status 1 carries the token in data.
 */
public class RadioVerifyResponse {
    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Declared static, so it can be built without an enclosing response.
     */
    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
