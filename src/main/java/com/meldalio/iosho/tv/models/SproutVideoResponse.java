package com.meldalio.iosho.tv.models;

/**
 * Body of api/video/{videoId}. status stays null when the key is missing.
 */
public class SproutVideoResponse {
    private Integer status;
    private String message;
    private Data data;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String signedUrl;

        public String getSignedUrl() {
            return signedUrl;
        }
    }
}
