package com.meldalio.iosho.nothought.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of today's thought: status 1 = found, with the thought in data.
 */
public class ThoughtResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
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
     * A thought: its id, its day number (which names its audio file) and its HTML text, and
     * whether the user has marked it as a favourite.
     */
    public static class Data {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("day")
        @Expose
        private String day;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("isFavourite")
        @Expose
        private boolean isFavourite;

        public String getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public String getDescription() {
            return description;
        }

        public boolean getIsFavourite() {
            return isFavourite;
        }
    }
}
