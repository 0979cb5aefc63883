package com.meldalio.iosho.nothought.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the reminder setting: status 1 = stored setting in data, 0 = none stored yet.
 */
public class NotificationResponse {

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
     * The reminder switch and its time of day, such as "08:00 AM".
     */
    public static class Data {

        @SerializedName("notification")
        @Expose
        private boolean notification;
        @SerializedName("notificationTime")
        @Expose
        private String notificationTime;

        public boolean getNotification() {
            return notification;
        }

        public String getNotificationTime() {
            return notificationTime;
        }
    }
}
