/*
 * Holds the No-Thought notification on/off flag and its time. Each write through the constructor
 * or a setter is also pushed into the iOSHO app settings, whose isNothoughtEnable flag
 * AlarmReceiver checks.
 */
package com.meldalio.iosho.nothought.model;

import com.meldalio.iosho.iOSHO;

public class NotificationModel {
    public boolean Notification;
    public String NotificationTime;

    /**
     * Passing a null notification throws NullPointerException when it is unboxed into the boolean
     * field.
     */
    public NotificationModel(Boolean notification, String time) {
        this.Notification = notification;
        this.NotificationTime = time;

        iOSHO.getInstance().setNothoughtEnable(notification);
        iOSHO.getInstance().setNothoughtTime(time);
    }

    public boolean isNotification() {
        return Notification;
    }

    public void setNotification(boolean notification) {
        Notification = notification;

        iOSHO.getInstance().setNothoughtEnable(notification);
    }

    public String getNotificationTime() {
        return NotificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        NotificationTime = notificationTime;

        iOSHO.getInstance().setNothoughtTime(notificationTime);
    }
}
